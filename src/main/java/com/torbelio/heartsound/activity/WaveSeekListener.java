package com.torbelio.heartsound.activity;

import android.widget.SeekBar;

import com.torbelio.heartsound.measure.PlayState;
import com.torbelio.heartsound.measure.Player;

class WaveSeekListener implements SeekBar.OnSeekBarChangeListener {

    final TestResultActivity activity;

    WaveSeekListener(TestResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if(activity.waveForm != null) {
            try {
                // Progress is in bytes; dividing by the bytes per column gives the waveform
                // index.
                // Exceptions are printed and the drag carries on.
                activity.waveForm.setPlayIndex(progress / activity.waveReader.getChunkCount());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Touch start toggles playback unless it is already paused (RESUME); release seeks to
        // the final progress before resuming.
        if (Player.state != PlayState.RESUME) {
            activity.togglePlayback();
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        activity.playbackController.seek(seekBar.getProgress());
        activity.resumePlayback();
    }
}
