/*
 * TimerTask that sets the home activity's exitPressed flag back to false when the timer fires.
 */
package com.torbelio.heartsound.activity;

import java.util.TimerTask;

class ResetFlagTask extends TimerTask {

	final HomePageActivity activity;

	ResetFlagTask(HomePageActivity activity){
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.exitPressed = false;
	}

}
