/*
 * An animation listener that overrides nothing, so every callback keeps AnimationListenerAdapter's
 * behaviour.
 */
package com.gartetor.scholarship.ui;

import android.app.Activity;

import com.gartetor.utils.AnimationListenerAdapter;

/**
 * Slide-in of a panel; the panel is already visible, so nothing is left to do.
 */
public class SlideInListener extends AnimationListenerAdapter {

	public SlideInListener(Activity activity) {
	}
}
