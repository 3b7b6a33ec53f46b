/*
 * Lets one GestureDetector watch every touch in the layout while the children keep receiving
 * events as usual.
 */
package com.gartetor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/** A RelativeLayout whose touches, its children's included, also go to a GestureDetector. */
public class GestureRelativeLayout extends RelativeLayout {

	private GestureDetector gestureDetector;

	public GestureRelativeLayout(Context context) {
		super(context);
	}

	public GestureRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GestureRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setGestureDetector(GestureDetector gestureDetector) {
		this.gestureDetector = gestureDetector;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		if (gestureDetector == null) {
			return super.dispatchTouchEvent(event);
		}
		// The detector sees each event first, even one a child consumes; returning true every time
		// keeps the rest of the gesture coming to this layout, even when no child handles it.
		gestureDetector.onTouchEvent(event);
		super.dispatchTouchEvent(event);
		return true;
	}
}
