/*
 * Runnable that keeps a reference to the instructions activity and does nothing when run.
 */
package com.torbelio.heartsound.activity;

class EmptyRunnable implements Runnable {

	final InstructionsPageActivity activity;

	EmptyRunnable(InstructionsPageActivity activity){
		this.activity = activity;

	}
	@Override
	public void run() {

	}

}
