/*
 * Forwards taps on result rows to the owning results screen.
 */
package com.gartetor.scholarship.ui;

import android.view.View;

import com.gartetor.document.SearchResultInfo;

/** A tapped row (tagged with its SearchResultInfo) goes to onResultSelected. */
class ResultClickListener implements View.OnClickListener {

	final SearchResultsActivity activity;

	ResultClickListener(SearchResultsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// A null tag passes null through, and a tag of any other type throws ClassCastException.
		activity.onResultSelected((SearchResultInfo) v.getTag());
	}
}
