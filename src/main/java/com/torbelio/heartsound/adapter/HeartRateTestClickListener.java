/*
 * Starts a heart-rate test for a row that has no result yet, choosing the task type from the row
 * and the "isFirstTest" preference.
 */
package com.torbelio.heartsound.adapter;

import android.content.Intent;
import android.view.View;

import com.torbelio.heartsound.activity.HeartRateTestActivity;
import com.torbelio.heartsound.activity.ReportInfo;

class HeartRateTestClickListener implements View.OnClickListener {
    final ReportInfo item;
    final RecordInfoAdapter adapter;

    HeartRateTestClickListener(RecordInfoAdapter adapter, ReportInfo item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(adapter.context, HeartRateTestActivity.class);
        String taskType;
        // Traced together with initMeasurer: with the flag set, "首次测试" is passed and the test
        // screen turns it into "静息心率测试". With the flag unset, "静息心率测试" is passed directly.
        if (item.getTestType().equals("首次测试")) {
            if(adapter.prefs.getBoolean("isFirstTest", false)) {  //已经完成首次检测
                taskType = item.getTestType();
            }
            else {
                taskType = "静息心率测试";
            }
        } else {
            taskType = item.getTestType();
        }
        intent.putExtra("taskType", taskType);


        adapter.context.startActivity(intent);
    }
}
