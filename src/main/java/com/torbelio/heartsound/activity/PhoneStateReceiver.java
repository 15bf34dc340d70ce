package com.torbelio.heartsound.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * A call, the home key or the headset plug interrupts the test the way the dialog's quit button
 * does. The headset state replayed at registration (sticky) is not an interruption.
 */
class PhoneStateReceiver extends BroadcastReceiver {

	final HeartRateTestActivity activity;

	PhoneStateReceiver(HeartRateTestActivity activity){
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (isInitialStickyBroadcast() || activity.isFinishing()) {
			return;
		}
		new StopTestClickListener(activity).onClick(null);
	}
}
