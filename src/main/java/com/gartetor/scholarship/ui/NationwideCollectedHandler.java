/*
 * Handler for the BookNationwideCollected screen. Message 1 shows the progress view and refreshes
 * the list; message 2 hides the progress view and passes the list in obj to one of two display
 * methods.
 */
package com.gartetor.scholarship.ui;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import java.util.ArrayList;

class NationwideCollectedHandler extends Handler {
	
	final BookNationwideCollected collectedActivity;
	
	NationwideCollectedHandler(BookNationwideCollected collectedActivity) {
		this.collectedActivity = collectedActivity;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
			case 1:
				collectedActivity.progressView.setVisibility(View.VISIBLE);
				collectedActivity.adapter.notifyDataSetChanged();
				break;
			case 2:
				collectedActivity.progressView.setVisibility(View.GONE);
				// When arg1 and arg2 are both 1, showCollected is called; when both are 2,
				// showOther is called. Any other pair only refreshes the adapter.
				if (msg.arg1 == 1 && msg.arg2 == 1) {
					ArrayList resultSet = (ArrayList) msg.obj;
					collectedActivity.showCollected(resultSet);
				} else if (msg.arg1 == 2 && msg.arg2 == 2) {
					ArrayList carriers = (ArrayList) msg.obj;
					collectedActivity.showOther(carriers);
				}
				collectedActivity.adapter.notifyDataSetChanged();
				break;
		}
	}
	
}
