/*
 * Click listener that treats a click on its view like the system back key by calling the
 * activity's onBackPressed.
 */
package com.gartetor.scholarship.ui;

import android.view.View;

class NationwideBackClickListener implements View.OnClickListener {
	
	final BookNationwideCollected collectedActivity;
	
	NationwideBackClickListener(BookNationwideCollected collectedActivity) {
		this.collectedActivity = collectedActivity;
	}

	@Override
	public void onClick(View v) {
		collectedActivity.onBackPressed();
	}
	
}
