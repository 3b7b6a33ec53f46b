package com.gartetor.scholarship.ui;

import android.view.View;

class MoreResultsListener implements View.OnClickListener {

	final SearchResultsActivity activity;

	MoreResultsListener(SearchResultsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.loadPage(activity.page + 1);
	}
}
