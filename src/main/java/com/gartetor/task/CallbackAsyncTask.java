/*
 * The action and the listener are both optional, and each phase skips a null one. Set both before
 * execute, because the worker thread reads the action as soon as the task runs. The result passed
 * to the listener is always null.
 */
package com.gartetor.task;

import android.os.AsyncTask;

/** Runs its BackgroundAction off the UI thread and tells its SimpleTaskListener on the UI thread. */
public class CallbackAsyncTask extends AsyncTask<Object, Object, Object> {

	public interface BackgroundAction {
		void execute();
	}

	private BackgroundAction backgroundAction;
	private SimpleTaskListener taskListener;

	public void setBackgroundAction(BackgroundAction backgroundAction) {
		this.backgroundAction = backgroundAction;
	}

	public void setTaskListener(SimpleTaskListener taskListener) {
		this.taskListener = taskListener;
	}

	public boolean isFinished() {
		// True once the task has completed. Pending and running tasks both give false.
		return getStatus() == Status.FINISHED;
	}

	@Override
	protected void onPreExecute() {
		if (taskListener != null) {
			taskListener.onPreExecute();
		}
	}

	@Override
	protected Object doInBackground(Object... params) {
		if (backgroundAction != null) {
			backgroundAction.execute();
		}
		// No value is produced, so onPostExecute always hands the listener null.
		return null;
	}

	@Override
	protected void onProgressUpdate(Object... values) {
		if (taskListener != null) {
			// Only the first published value reaches the listener. Publishing with no values
			// passes null.
			taskListener.onUpdateProgress(values.length > 0 ? values[0] : null);
		}
	}

	@Override
	protected void onPostExecute(Object result) {
		if (taskListener != null) {
			taskListener.onPostExecute(result);
		}
	}
}
