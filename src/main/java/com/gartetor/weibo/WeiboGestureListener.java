/*
 * Finishes the activity it was given when SimpleContextTask calls perform; the context argument
 * only goes to the superclass.
 */
package com.gartetor.weibo;

import android.app.Activity;
import android.content.Context;

import com.gartetor.util.SimpleContextTask;

/**
 * A fling to the right closes the screen.
 */
class WeiboGestureListener extends SimpleContextTask {

	private final Activity activity;

	WeiboGestureListener(Context context, Activity activity) {
		super(context);
		this.activity = activity;
	}

	@Override
	public void perform() {
		activity.finish();
	}
}
