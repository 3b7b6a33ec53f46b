/*
 * Runs the activity's page load off the UI thread and posts the outcome to its handler. A negative
 * totalCount after loading means failure; otherwise the rows are sent.
 */
package com.gartetor.scholarship.ui;

import java.util.ArrayList;
import java.util.Map;

class SearchLoadThread extends Thread {

	final SearchResultsActivity activity;

	SearchLoadThread(SearchResultsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		ArrayList<Map<String, Object>> results = activity.loadResults();
		if (activity.totalCount < 0) {
			activity.handler.obtainMessage(SearchResultsActivity.MSG_FAILED).sendToTarget();
		} else {
			activity.handler.obtainMessage(SearchResultsActivity.MSG_RESULTS, results).sendToTarget();
		}
	}
}
