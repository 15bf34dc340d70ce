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
        activity.waveReader.setChunkSize(activity.waveForm.getWidth());
        activity.waveReader.setListener(activity.analysisListener);
        activity.waveReader.prepare(activity.filePath);
        activity.waveReader.startReading(activity.filePath);
        Log.e(TestResultActivity.TAG, "----setWaveFormData");
        Log.e(TestResultActivity.TAG, "----upDataWaveForm1------------" + (activity.waveReader != null) + "--------" + (activity.waveForm != null));
    }
}
