package com.gartetor.scholarship.ui;

import android.app.Activity;
import android.view.animation.Animation;

/**
 * Slide-in of a panel; the panel is already visible, so nothing is left to do.
 */
public class SlideInListener implements Animation.AnimationListener {

	private final Activity activity;

	public SlideInListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
