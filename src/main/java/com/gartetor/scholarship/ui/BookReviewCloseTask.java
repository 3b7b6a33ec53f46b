/*
 * Context task whose perform step closes the review activity given at construction through
 * ActivityUtils.close.
 */
package com.gartetor.scholarship.ui;

import android.content.Context;

import com.gartetor.util.ActivityUtils;
import com.gartetor.util.SimpleContextTask;

class BookReviewCloseTask extends SimpleContextTask {
	
	final BookReviewActivity reviewActivity;
	
	BookReviewCloseTask(BookReviewActivity reviewActivity, Context context) {
		super(context);
		this.reviewActivity = reviewActivity;
	}

	@Override
	public void perform() {
		ActivityUtils.close(reviewActivity);
	}
	
}
