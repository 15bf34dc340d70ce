/*
 * Runs work on TestResultActivity by message code. Code 0 refreshes the wave form and then the
 * seek bar maximum, 1 stops playback, 2 shows the result, and 3 hides the test layout and passes
 * bpm and age to the chart.
 */
package com.torbelio.heartsound.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class ResultHandler extends Handler {
    final TestResultActivity activity;

    ResultHandler(TestResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch(msg.what) {
            case 0:
                activity.updateWaveForm();
                activity.updateSeekBarMax();
                break;
            case 1:
                activity.stopPlayback();
                break;
            case 2:
                activity.showResult();
                break;
            case 3:
                // INVISIBLE keeps the layout's space. Codes without a case, such as 4, reach only
                // the base handler.
                activity.testLayout.setVisibility(View.INVISIBLE);
                activity.bpmLineChart.setBpmAgeValue(activity.userBpm, activity.userAge);
        }

        // Every message, whether or not it has a case, is also passed on to the base Handler
        // afterwards.
        super.handleMessage(msg);
    }
}
