/*
 * Handles the splash screen's message 0. It opens the home page when the activity's firstTest flag
 * is true and the guide page otherwise, then finishes the welcome activity so it leaves the back
 * stack.
 */
package com.torbelio.heartsound.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

class WelcomeHandler extends Handler {
    final WelcomeActivity activity;

    WelcomeHandler(WelcomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch(msg.what) {
            case 0:
                if(activity.firstTest) {
                    Intent intent = new Intent(activity, HomePageActivity.class);
                    activity.startActivity(intent);
                } else {
                    Intent intent = new Intent(activity, GuidePageActivity.class);
                    activity.startActivity(intent);
                }

                activity.finish();
            default:
        }
    }
}
