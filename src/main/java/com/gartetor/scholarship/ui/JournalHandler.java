/*
 * Handles one message from LoadingJournalActivity: it shows a short toast and then finishes that
 * activity.
 */
package com.gartetor.scholarship.ui;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.gartetor.scholarship.R;

/**
 * Tells why a journal could not be opened (0 no page information, 1 unreadable pages) and closes
 * the loading screen.
 */
class JournalHandler extends Handler {

	final LoadingJournalActivity activity;

	JournalHandler(LoadingJournalActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		// Any message other than 0 is reported as a load error.
		int text = msg.what == 0 ? R.string.journal_no_info : R.string.journal_load_error;
		Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
		activity.finish();
	}
}
