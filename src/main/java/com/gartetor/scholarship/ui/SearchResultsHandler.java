/*
 * Runs on the UI thread, where SearchResultsActivity.onCreate creates it. It turns worker messages
 * into screen updates on the activity.
 */
package com.gartetor.scholarship.ui;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.chaoxing.core.widget.AlertDialogBuilder;
import com.gartetor.scholarship.R;

import java.util.ArrayList;
import java.util.Map;

class SearchResultsHandler extends Handler {

	final SearchResultsActivity activity;

	SearchResultsHandler(SearchResultsActivity activity) {
		this.activity = activity;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case SearchResultsActivity.MSG_RESULTS:
			// obj is the list of rows sent by SearchLoadThread.
			activity.showResults((ArrayList<Map<String, Object>>) msg.obj);
			break;
		case SearchResultsActivity.MSG_FAILED:
			activity.showFailure();
			break;
		case SearchResultsActivity.MSG_CANNOT_READ:
			Toast.makeText(activity, R.string.journal_cannot_read, Toast.LENGTH_SHORT).show();
			break;
		case SearchResultsActivity.MSG_MESSAGE:
			// The progress dialog is dismissed first, then the message text is shown in an alert
			// with an OK button.
			activity.progressDialog.dismiss();
			AlertDialogBuilder builder = new AlertDialogBuilder(activity);
			builder.setMessage((String) msg.obj);
			builder.setPositiveButton(R.string.ok_button, null);
			builder.show();
			break;
		default:
			break;
		}
	}
}
