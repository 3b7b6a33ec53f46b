/*
 * Every method is empty, so a subclass overrides only the CallbackAsyncTask phases it needs.
 */
package com.gartetor.task;

public class SimpleTaskListener {

	public void onPreExecute() {
	}

	public void onUpdateProgress(Object progress) {
	}

	public void onPostExecute(Object result) {
	}
}
