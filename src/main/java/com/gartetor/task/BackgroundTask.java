/*
 * Thin entry point that sets a listener and calls execute; start ignores its arguments.
 */
package com.gartetor.task;

public class BackgroundTask extends CallbackAsyncTask {

	public void setListener(SimpleTaskListener listener) {
		setTaskListener(listener);
	}

	public void start(Void... params) {
		execute();
	}
}
