package com.torbelio.heartsound.activity;

import android.util.Log;
import android.view.ViewTreeObserver;

class WaveFormLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final TestResultActivity activity;

    WaveFormLayoutListener(TestResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGlobalLayout() {
        // Unregistered first, so this setup runs only on the first layout pass.
        activity.waveForm.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        System.out.println("\n\n高：" + activity.waveForm.getHeight() + ",宽：" + activity.waveForm.getWidth());
        activity.handler.sendEmptyMessage(4);
        // The pixel width is only known after layout; it is the number of wave form columns.
        // The listener is set and the file prepared before reading starts.
        activity.index = activity.waveForm.getWidth();
        activity.audioPlayer.setChunkSize(activity.index);
        activity.audioPlayer.setListener(activity.analysisListener);
        activity.audioPlayer.prepare(activity.filePath);
        activity.audioPlayer.startReading(activity.filePath);
        Log.e(TestResultActivity.TAG, "----setWaveFormData");
        Log.e(TestResultActivity.TAG, "----upDataWaveForm1------------" + (activity.audioPlayer != null) + "--------" + (activity.waveForm != null));
    }
}
