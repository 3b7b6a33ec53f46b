/*
 * Only stores a GestureDetector for subclasses. Nothing here creates it or passes touches to it,
 * so the getter returns null until one is set.
 */
package com.gartetor.ui;

import android.app.Activity;
import android.view.GestureDetector;

/**
 * An Activity holding the gesture detector its subclass feeds touches to.
 */
public class BaseActivity extends Activity {

	private GestureDetector gestureDetector;

	public GestureDetector getGestureDetector() {
		return gestureDetector;
	}

	public void setGestureDetector(GestureDetector gestureDetector) {
		this.gestureDetector = gestureDetector;
	}
}
