/*
 * Click listener that holds the heart rate test activity but does nothing when a view is clicked.
 */
package com.torbelio.heartsound.activity;

import android.view.View;

class EmptyClickListener implements View.OnClickListener {

	final HeartRateTestActivity activity;

	EmptyClickListener(HeartRateTestActivity activity){
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
	}

}
