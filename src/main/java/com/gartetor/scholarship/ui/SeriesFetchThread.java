/*
 * Fetches a count for url off the UI thread and stores it in the activity's totalCount. It then
 * posts MSG_COUNT so the handler can read the stored count.
 */
package com.gartetor.scholarship.ui;

class SeriesFetchThread extends Thread {

	final SearchVideoActivity searchActivity;
	final String url;

	SeriesFetchThread(SearchVideoActivity searchActivity, String url) {
		this.searchActivity = searchActivity;
		this.url = url;
	}

	@Override
	public void run() {
		searchActivity.totalCount = searchActivity.fetchDataCount(url);
		searchActivity.handler.obtainMessage(SearchVideoActivity.UiHandler.MSG_COUNT).sendToTarget();
	}

}
