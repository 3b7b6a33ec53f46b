package com.gartetor.scholarship.ui;

import android.app.Activity;
import android.content.Context;

import com.gartetor.util.ActivityUtils;
import com.gartetor.util.SimpleContextTask;

class BookDetailCloseTask extends SimpleContextTask {
	
	final BookDetailActivity.BookDetailFragment bookDetailState;
	
	BookDetailCloseTask(BookDetailActivity.BookDetailFragment bookDetailState, Context context) {
		super(context);
		this.bookDetailState = bookDetailState;
	}

	@Override
	public void perform() {
		// The fragment's context is cast to Activity, so any other Context type throws
		// ClassCastException.
		ActivityUtils.close((Activity) bookDetailState.context);
	}
	
}
