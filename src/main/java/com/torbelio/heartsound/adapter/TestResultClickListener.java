package com.torbelio.heartsound.adapter;

import android.content.Intent;
import android.view.View;

import com.torbelio.heartsound.activity.ReportInfo;
import com.torbelio.heartsound.activity.TestResultActivity;

/**
 * Opens the result page for a tested row. The item's file path is passed as filePath and its test
 * type as taskType.
 */
class TestResultClickListener implements View.OnClickListener{
    final ReportInfo item;
    final RecordInfoAdapter adapter;

    TestResultClickListener(RecordInfoAdapter adapter, ReportInfo item) {
        this.adapter = adapter;
        this.item = item;
    }

    public void onClick(View v) {
        Intent intent;

        intent = new Intent(adapter.context, TestResultActivity.class);
        intent.putExtra("filePath", item.getFilePath());
        intent.putExtra("taskType", item.getTestType());
        adapter.context.startActivity(intent);
        }
}
