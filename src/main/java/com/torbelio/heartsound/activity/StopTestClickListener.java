/*
 * Aborts a running test on click: it stops recording, clears saveEndTime, deletes the record files
 * and closes the test activity, so no result screen is opened.
 */
package com.torbelio.heartsound.activity;

import android.view.View;

class StopTestClickListener implements View.OnClickListener {

	final HeartRateTestActivity activity;

	StopTestClickListener(HeartRateTestActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.heartRateMeasurer.stopRecording();
		activity.saveEndTime = false;
		activity.deleteRecordFiles();
		activity.finish();
	}
}
