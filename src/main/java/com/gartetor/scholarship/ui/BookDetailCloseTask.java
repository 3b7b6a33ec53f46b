/*
 * Context task whose perform step closes the fragment's context through ActivityUtils.close; that
 * context must be an Activity, or the cast throws.
 */
package com.gartetor.scholarship.ui;

import android.app.Activity;
import android.content.Context;

import com.gartetor.util.ActivityUtils;
import com.gartetor.util.SimpleContextTask;

class BookDetailCloseTask extends SimpleContextTask {
	
	final BookDetailActivity.BookDetailFragment detailFragment;
	
	BookDetailCloseTask(BookDetailActivity.BookDetailFragment detailFragment, Context context) {
		super(context);
		this.detailFragment = detailFragment;
	}

	@Override
	public void perform() {
		ActivityUtils.close((Activity) detailFragment.context);
	}
	
}
