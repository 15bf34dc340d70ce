/*
 * Thread that lists the records under the given path into the home activity's recordList and, only
 * when that result is not null, sends message 0 so the handler fills the record list.
 */
package com.torbelio.heartsound.activity;

class HomePageLoadThread extends Thread {

	final HomePageActivity activity;
	final String path;

	HomePageLoadThread(HomePageActivity activity, String path){
		this.activity = activity;
		this.path = path;
	}

	@Override
	public void run() {
		activity.recordList = activity.listRecords(path);
		if (activity.recordList != null) {
			activity.handler.sendEmptyMessage(0);
		}
	}
}
