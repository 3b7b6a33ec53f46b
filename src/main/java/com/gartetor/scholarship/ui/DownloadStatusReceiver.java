/*
 * Broadcast receiver that marks the detail fragment's download control as finished and disables it
 * when the broadcast's ssid extra equals the fragment's ssNumber.
 */
package com.gartetor.scholarship.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.gartetor.scholarship.R;

class DownloadStatusReceiver extends BroadcastReceiver {
	
	final BookDetailActivity.BookDetailFragment detailFragment;

	DownloadStatusReceiver(BookDetailActivity.BookDetailFragment detailFragment) {
		this.detailFragment = detailFragment;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String ssid = intent.getStringExtra("ssid");
		Log.e("dbg", "接受ssid = " + ssid);
		// A null value on either side means no match, so the control is left unchanged.
		if (ssid != null && detailFragment.ssNumber != null
				&& detailFragment.ssNumber.equals(ssid)) {
			detailFragment.downloadText.setText("已下载　");
			detailFragment.downloadLayout
					.setBackgroundResource(R.color.dark_blue);
			detailFragment.downloadLayout.setEnabled(false);
		}
	}
	
}
