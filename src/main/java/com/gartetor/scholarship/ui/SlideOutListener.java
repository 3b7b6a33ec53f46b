package com.gartetor.scholarship.ui;

import android.app.Activity;
import android.view.View;
import android.view.animation.Animation;

/**
 * Hides the panel when its slide-out ends.
 */
public class SlideOutListener implements Animation.AnimationListener {

	private final Activity activity;
	private final View panel;

	public SlideOutListener(Activity activity, View panel) {
		this.activity = activity;
		this.panel = panel;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		panel.setVisibility(View.GONE);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
