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
        // The pixel width is only known after layout; it becomes the player's starting advance.
        // The listener and path are set before loadFile.
        activity.index = activity.waveForm.getWidth();
        activity.audioPlayer.advance(activity.index);
        activity.audioPlayer.setAnalysisListener(activity.analysisListener);
        activity.audioPlayer.setFilePath(activity.filePath);
        activity.audioPlayer.loadFile(activity.filePath);
        Log.e(TestResultActivity.TAG, "----setWaveFormData");
        Log.e(TestResultActivity.TAG, "----upDataWaveForm1------------" + (activity.audioPlayer != null) + "--------" + (activity.waveForm != null));
    }
}
