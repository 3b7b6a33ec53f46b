/*
 * A SimpleContextTask whose perform step finishes the category activity it was given; the context
 * is passed to SimpleContextTask and the activity is kept apart from it.
 */
package com.gartetor.bookstore.ui;

import android.content.Context;

import com.gartetor.util.SimpleContextTask;

class BookStoreCategoryCloseTask extends SimpleContextTask {

	final BookStoreCategoryActivity activity;

	BookStoreCategoryCloseTask(BookStoreCategoryActivity activity, Context context) {
		super(context);
		this.activity = activity;
	}

	@Override
	public void perform() {
		activity.finish();
	}
}
