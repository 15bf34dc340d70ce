/*
 * Posts message 0 on the activity's handler when the end-of-stream listener reports that decoding
 * has stopped. A true state is only logged.
 */
package com.torbelio.heartsound.activity;

import android.util.Log;

import com.torbelio.heartsound.util.EndOfStreamListener;

class ProcessingCallback implements EndOfStreamListener {
    final TestResultActivity activity;

    ProcessingCallback(TestResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStateChanged(boolean isDecoding) {
        if(!isDecoding) {
            activity.handler.sendEmptyMessage(0);
            Log.e(TestResultActivity.TAG, "----processing------------1");
        }
        Log.e(TestResultActivity.TAG, "----processing------------2");
    }
}
