/*
 * Runs the transfer request on its own thread and reports back on the UI thread. There it
 * dismisses the activity's progress dialog and toasts the reply.
 */
package com.gartetor.scholarship.ui;

import com.gartetor.util.HttpUtils;
import com.gartetor.util.NetworkNotifier;

/**
 * Asks for the document at url to be sent to the email, with the captcha of the same session,
 * and shows the server's reply.
 */
public class TransferTask extends Thread {

	private final NewspaperOneCategoryInfoActivity activity;
	private final String url;
	private final String email;
	private final String captcha;

	public TransferTask(NewspaperOneCategoryInfoActivity activity, String url, String email,
			String captcha) {
		this.activity = activity;
		this.url = url;
		this.email = email;
		this.captcha = captcha;
	}

	@Override
	public void run() {
		String reply;
		try {
			// Parameters are joined with & when url already has a query, otherwise with ?. For
			// example, a?x=1 becomes a?x=1&email=…&verifyCode=….
			String request = url + (url.contains("?") ? "&" : "?") + "email="
					+ HttpUtils.encode(email, "UTF-8") + "&verifyCode=" + HttpUtils.encode(captcha, "UTF-8");
			reply = HttpUtils.get(request, true);
		} catch (Exception e) {
			reply = null;
		}
		// Any exception or a null reply toasts the fixed failure text instead.
		final String message = reply == null ? "文献传递失败" : reply;
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				activity.progressDialog.dismiss();
				NetworkNotifier.showToast(activity, message);
			}
		});
	}
}
