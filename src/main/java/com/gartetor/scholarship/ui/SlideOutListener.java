/*
 * Attached to a slide-out animation, it sets the panel to GONE when the animation ends, so the
 * panel no longer takes layout space.
 */
package com.gartetor.scholarship.ui;

import android.app.Activity;
import android.view.View;
import android.view.animation.Animation;

import com.gartetor.utils.AnimationListenerAdapter;

/**
 * Hides the panel when its slide-out ends.
 */
public class SlideOutListener extends AnimationListenerAdapter {

	private final View panel;

	public SlideOutListener(Activity activity, View panel) {
		this.panel = panel;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		panel.setVisibility(View.GONE);
	}
}
