/*
 * A SimpleContextTask bound to a search result activity; perform finishes that activity and sets
 * its exit animations.
 */
package com.gartetor.bookstore.ui;

import android.content.Context;

import com.gartetor.bookstore.R;
import com.gartetor.util.SimpleContextTask;

class ResultGestureListener extends SimpleContextTask {

	final SearchOpdsResultActivity activity;

	ResultGestureListener(SearchOpdsResultActivity activity, Context context) {
		super(context);
		this.activity = activity;
	}

	@Override
	public void perform() {
		activity.finish();
		// Called right after finish so the scale-in-left and slide-out-right animations apply to
		// this exit.
		activity.overridePendingTransition(R.anim.scale_in_left, R.anim.slide_out_right);
	}
}
