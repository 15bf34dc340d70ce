/*
 * Counts down a recording on the session timer, one run per second.
 */
package com.torbelio.heartsound.measure;

import android.os.Message;
import android.util.Log;

import java.util.TimerTask;

/**
 * 倒计时
 */
class CountdownTask extends TimerTask {
    final AnalysisSession session;
    int secondsLeft = 30;

    CountdownTask(AnalysisSession session) {
        this.session = session;
    }

    @Override
    public void run() {
        // The first 30 runs post 0x02 with 30 down to 1; the 31st clears recording, cancels this
        // task and posts 0x03.
        if (secondsLeft > 0) {
            if (secondsLeft == 30){
            }
            Message msg = Message.obtain();
            msg.what = 0x02;
            msg.obj = secondsLeft;
            session.handler.sendMessage(msg);
            Log.d("timeTask", "run: " + secondsLeft);
            // The checks below see the decremented value: the run posting 30 leaves 29, so 0x05
            // follows, and the run posting 26 leaves 25, so 0x05 and 0x06 follow.
            secondsLeft--;
        } else {
            session.recording = false;
            cancel();
            session.handler.sendEmptyMessage(0x03);
            Log.d("timeTask", ": 已取消");
        }

        // 按剩余秒数奇偶交替发送消息
        if (secondsLeft % 2 == 0)
            session.handler.sendEmptyMessage(0x04);
        else
            session.handler.sendEmptyMessage(0x05);

        // 每5秒发送一次消息
        if (secondsLeft % 5 == 0)
            session.handler.sendEmptyMessage(0x06);
    }
}
