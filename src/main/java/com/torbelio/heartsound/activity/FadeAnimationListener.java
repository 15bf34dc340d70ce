/*
 * Chains the heart image's pulse animations: when the animation this listener watches ends and the
 * test activity's testCompleted flag is set, the first pulse animation starts on the heart image.
 */
package com.torbelio.heartsound.activity;

import android.view.animation.Animation;

class FadeAnimationListener implements Animation.AnimationListener {

	final HeartRateTestActivity activity;

	FadeAnimationListener(HeartRateTestActivity activity){
		this.activity = activity;
	}

	@Override
	public void onAnimationStart(Animation animation) {

	}

	@Override
	public void onAnimationEnd(Animation animation) {
		if (activity.testCompleted) {
			activity.heartImage.startAnimation(activity.pulseAnimationFirst);
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}

}
