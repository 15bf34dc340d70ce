/*
 * Relays the end of playback to the activity. When the listener reports playing as false, message
 * 1 is posted on the activity's handler, and true is ignored.
 */
package com.torbelio.heartsound.activity;

import com.torbelio.heartsound.measure.PlaybackListener;

class TestStateCallback implements PlaybackListener {
    final TestResultActivity activity;

    TestStateCallback(TestResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPlaybackFinished(boolean playing) {
        if(!playing) {
            activity.handler.sendEmptyMessage(1);
        }

    }
}
