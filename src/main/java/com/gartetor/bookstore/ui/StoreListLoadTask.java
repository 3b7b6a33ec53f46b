/*
 * Wraps one HTTP fetch in an AsyncTask; construct it with a Listener, then execute it once with
 * the URL.
 */
package com.gartetor.bookstore.ui;

import android.os.AsyncTask;

import com.gartetor.util.HttpUtils;

/**
 * Fetches a store list (params[0]) off the UI thread and hands the text, null on failure, to the
 * listener on the UI thread.
 */
class StoreListLoadTask extends AsyncTask<String, Void, String> {
	interface Listener {
		void onListLoaded(String json);
	}

	final Listener listener;

	StoreListLoadTask(Listener listener) {
		this.listener = listener;
	}

	@Override
	protected String doInBackground(String... params) {
		return HttpUtils.getContent(params[0]);
	}

	@Override
	protected void onPostExecute(String json) {
		// AsyncTask skips this after cancel, so the listener of a cancelled task hears nothing.
		listener.onListLoaded(json);
	}
}
