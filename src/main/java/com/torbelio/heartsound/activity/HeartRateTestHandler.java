package com.torbelio.heartsound.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

/**
 * Applies messages from the test to the activity's views on this handler's thread.
 */
class HeartRateTestHandler extends Handler {

	final HeartRateTestActivity activity;

	HeartRateTestHandler(HeartRateTestActivity activity){
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 2:
			Integer second = (Integer) msg.obj;
			activity.stopwatchView.setText(second + "'");
			break;

		case 7:
			Integer bpm = (Integer) msg.obj;
			// A BPM of -3 is shown as "--" instead of a number.
			if (bpm.intValue() == -3) {
				activity.analysisView.setText("--");
			} else {
				activity.analysisView.setText(bpm + "");
			}
			break;

		case 3:
			// The countdown has ended: the session stops, and the recording's path becomes the
			// result screen's filePath, which must end in the 18-character name that
			// TestResultActivity slices.
			String path = activity.heartRateMeasurer.getFilePath();
			activity.heartRateMeasurer.stopRecording();
			Intent intent = new Intent(activity, TestResultActivity.class);
			intent.putExtra("filePath", path);
			intent.putExtra("taskType", activity.taskType);
			activity.startActivity(intent);
			activity.finish();
			break;

		case 4:
			activity.heartImage.startAnimation(activity.pulseAnimationSecond);
			break;
		// Messages 4 and 5 both start the second pulse animation.
		case 5:
			activity.heartImage.startAnimation(activity.pulseAnimationSecond);
			break;
		default:
			break;
		}

	}
}
