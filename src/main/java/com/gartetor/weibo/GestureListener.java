package com.gartetor.weibo;

import android.app.Activity;
import android.content.Context;

/**
 * The share screen's swipe-close gesture.
 */
class GestureListener extends WeiboGestureListener {

	GestureListener(Context context, Activity activity) {
		super(context, activity);
	}
}
