/*
 * Stand-in for the host reader's path-server screen: a screen without UI whose handleIntent runs
 * off the main thread; a non-zero result is handed back to the caller, then the screen closes.
 */
package com.chaoxing.pathserver;

import android.content.Intent;

import roboguice.activity.RoboActivity;

public abstract class PathServerActivity extends RoboActivity {

	/** Does the request's work (on a worker thread); 0 when done, else an error code. */
	protected abstract int handleIntent(Intent intent);

	protected void setupContent() {
		new Thread() {
			@Override
			public void run() {
				final int result = handleIntent(getIntent());
				runOnUiThread(new Runnable() {
					public void run() {
						if (result != 0) {
							setResult(result);
						}
						finish();
					}
				});
			}
		}.start();
	}
}
