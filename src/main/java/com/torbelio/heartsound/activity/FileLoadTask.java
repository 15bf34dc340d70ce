/*
 * Background job that loads the home page fragments from a file and, if a record list is already
 * present, loads today's records from the audio directory, then sends message 1 so the handler
 * sets up pager and record list.
 */
package com.torbelio.heartsound.activity;

import com.torbelio.heartsound.app.AppConfig;

import java.io.File;

class FileLoadTask implements Runnable {

	final HomePageActivity activity;
	final File file;

	FileLoadTask(HomePageActivity activity, File file){
		this.activity = activity;
		this.file = file;
	}
	@Override
	public void run() {
		// Any exception is printed and swallowed, so a failed load sends no message.
		try {
			activity.fragments = activity.loadFragments(file);
			if (activity.recordList != null) {
				activity.startRecordLoad(AppConfig.audioDir + activity.today);
				activity.handler.sendEmptyMessage(1);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
