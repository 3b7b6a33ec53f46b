/*
 * Closes the activity that shows the detail fragment, then plays the exit animations;
 * overridePendingTransition has to follow finish to apply to it. A detached fragment has no
 * activity, so then nothing happens.
 */
package com.gartetor.bookstore.ui;

import android.content.Context;
import android.support.v4.app.FragmentActivity;

import com.gartetor.bookstore.R;
import com.gartetor.bookstore.ui.OpdsBookDetailActivity.BookDetailFragment;
import com.gartetor.util.SimpleContextTask;

class BookGestureListener extends SimpleContextTask {

	final BookDetailFragment detail;

	BookGestureListener(BookDetailFragment detail, Context context) {
		super(context);
		this.detail = detail;
	}

	@Override
	public void perform() {
		FragmentActivity activity = detail.getActivity();
		if (activity != null) {
			activity.finish();
			activity.overridePendingTransition(R.anim.scale_in_left, R.anim.slide_out_right);
		}
	}
}
