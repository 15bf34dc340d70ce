/*
 * Waits one second, then finishes the sound analysis of the activity's recorded file. It copies
 * the bpm, arrhythmia index and cardiac cycle into the activity and saves them under keys built
 * from the file key. It sets the first-test and analysis flags, then posts message 2 once all of
 * these writes have been committed.
 */
package com.torbelio.heartsound.activity;

import java.text.SimpleDateFormat;
import java.util.Date;

class DataProcessTask implements Runnable {
    final TestResultActivity activity;

    DataProcessTask(TestResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            // Blocks the calling thread; if the thread is interrupted, the wait ends early and
            // processing still goes ahead.
            Thread.sleep(1000L);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        activity.soundAnalysis.stopDataProcessed(activity.filePath, activity.soundAnalysisParameter);
        // The cast truncates, so a bpm of 72.9 is stored as 72.
        activity.userBpm = (int) activity.soundAnalysisParameter.bpm;
        activity.heartRateIndex = activity.soundAnalysisParameter.arrhythmiasIDXOne;
        // Systole plus diastole, for example 300 and 500, gives a cycle of 800.
        activity.cardiacCycle = activity.soundAnalysisParameter.systole + activity.soundAnalysisParameter.diastole;
        // With fileKey "rec1", the keys are "rec1" (bpm as text), "rec1userBpm",
        // "rec1userHeartRateIndex" and "rec1userCardiacCycle".
        activity.preferences.putString(activity.fileKey, "" + activity.userBpm);
        activity.preferences.putInt(activity.fileKey + "userBpm", activity.userBpm);
        activity.preferences.putInt(activity.fileKey + "userHeartRateIndex", activity.heartRateIndex);
        activity.preferences.putInt(activity.fileKey + "userCardiacCycle", activity.cardiacCycle);
        // -1 is also the value PreferenceHelper.getInt returns for a missing key.
        if (activity.userAge == -1) {
            activity.userAge = 0;
        }

        if (!activity.firstTest) {
            activity.preferences.putBoolean("isFirstTest", true);
            // The pattern gives a four-digit year followed by a two-digit month and a two-digit
            // day, with no separators.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd");
            String currentTime = simpleDateFormat.format(new Date().getTime());
            activity.preferences.putString("firstTime", currentTime);
        }

        activity.preferences.putBoolean("isAnalysis", true);
        activity.handler.sendEmptyMessage(2);
    }
}
