/*
 * Appends the URL-encoded email and captcha to the activity's firstUrl, fetches it, and posts the
 * reply text as MSG_MESSAGE to the activity's handler.
 */
package com.gartetor.scholarship.ui;

import com.gartetor.util.HttpUtils;

/**
 * Sends the transfer request (first URL, email and captcha, in the captcha's cookie session) and
 * hands the reply to the screen's handler.
 */
class EmailSendThread extends Thread {

	final SearchThesisActivity activity;
	final String email;
	final String verifyCode;

	EmailSendThread(SearchThesisActivity activity, String email, String verifyCode) {
		this.activity = activity;
		this.email = email;
		this.verifyCode = verifyCode;
	}

	@Override
	public void run() {
		// The pairs are joined with "&", so firstUrl must already contain a query string.
		String url = activity.firstUrl + "&" + JournalDetailActivity.EMAIL_FIELD + "=" + HttpUtils.encode(email, "UTF-8")
				+ "&verifyCode=" + HttpUtils.encode(verifyCode, "UTF-8");
		String result = HttpUtils.getContent(url, true);
		// A null or empty reply is replaced by the fixed "未知错误。" text, so the handler always
		// receives a message.
		activity.handler.obtainMessage(SearchResultsActivity.MSG_MESSAGE, result == null || result.length() == 0 ? "未知错误。" : result)
				.sendToTarget();
	}
}
