/*
 * Context task whose perform step closes the category activity it was given, through
 * ActivityUtils.close.
 */
package com.gartetor.scholarship.ui;

import android.content.Context;

import com.gartetor.util.ActivityUtils;
import com.gartetor.util.SimpleContextTask;

class CategoryCloseTask extends SimpleContextTask {
	
	final CategoryActivity categoryActivity;
	
	CategoryCloseTask(CategoryActivity categoryActivity, Context context) {
		super(context);
		this.categoryActivity = categoryActivity;
	}

	@Override
	public void perform() {
		ActivityUtils.close(categoryActivity);
	}
	
}
