/*
 * Runnable that calls initViews on the instructions activity when it runs.
 */
package com.torbelio.heartsound.activity;

class InstructionsStartTask implements Runnable {

	final InstructionsPageActivity activity;

	InstructionsStartTask(InstructionsPageActivity activity){
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.initViews();
	}

}
