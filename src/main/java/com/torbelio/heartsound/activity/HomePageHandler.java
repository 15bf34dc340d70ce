/*
 * Applies home page loading results on the handler's thread: message 0 refreshes the record list,
 * message 1 builds the pager first and then the record list, and any other code is ignored.
 */
package com.torbelio.heartsound.activity;

import android.os.Handler;
import android.os.Message;

class HomePageHandler extends Handler{

	final HomePageActivity activity;

	HomePageHandler(HomePageActivity activity){
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
			case 0:
				activity.setupRecordList();
				break;
			case 1:
				activity.setupPager();
				activity.setupRecordList();
				break;
			default:
				break;
		}
	}
}
