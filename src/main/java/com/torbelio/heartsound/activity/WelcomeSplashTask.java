/*
 * Waits 1.25 seconds, then deletes the audio directory on external storage through FileUtils. Only
 * after that does it post message 0 on the welcome activity's handler, so the deletion has
 * finished before the screen changes.
 */
package com.torbelio.heartsound.activity;

import com.torbelio.heartsound.app.AppConfig;
import com.torbelio.heartsound.util.FileUtils;

import java.io.File;

class WelcomeSplashTask implements Runnable {
    final WelcomeActivity activity;

    WelcomeSplashTask(WelcomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            Thread.sleep(1250L);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        FileUtils.delete(new File(AppConfig.audioDir));
        activity.handler.sendEmptyMessage(0);
    }
}
