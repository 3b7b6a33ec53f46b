package com.gartetor.scholarship.ui;

import android.view.View;

class ChannelSearchListener implements View.OnClickListener {

	final SearchResultsActivity activity;

	ChannelSearchListener(SearchResultsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.openChannelSearch();
	}
}
