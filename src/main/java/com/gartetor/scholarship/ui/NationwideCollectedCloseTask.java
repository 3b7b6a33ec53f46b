/*
 * Context task whose perform step closes the BookNationwideCollected activity it was given,
 * through ActivityUtils.close.
 */
package com.gartetor.scholarship.ui;

import android.content.Context;

import com.gartetor.util.ActivityUtils;
import com.gartetor.util.SimpleContextTask;

class NationwideCollectedCloseTask extends SimpleContextTask {
	
	final BookNationwideCollected collectedActivity;
	
	NationwideCollectedCloseTask(BookNationwideCollected collectedActivity, Context context) {
		super(context);
		this.collectedActivity = collectedActivity;
	}

	@Override
	public void perform() {
		ActivityUtils.close(collectedActivity);
	}
	
}
