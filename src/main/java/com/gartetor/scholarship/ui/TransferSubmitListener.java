/*
 * Confirm handler for the newspaper transfer dialog. It reads the captcha from the activity's
 * transferDialog and passes it to sendTransfer with the url stored at construction.
 */
package com.gartetor.scholarship.ui;

import android.content.DialogInterface;
import android.util.Patterns;
import android.widget.EditText;

import com.gartetor.util.NetworkNotifier;

/**
 * Submits the transfer dialog: a valid email sends the document there.
 */
public class TransferSubmitListener implements DialogInterface.OnClickListener {

	private final NewspaperOneCategoryInfoActivity activity;
	private final EditText emailInput;
	private final String url;

	public TransferSubmitListener(NewspaperOneCategoryInfoActivity activity, EditText emailInput,
			String url) {
		this.activity = activity;
		this.emailInput = emailInput;
		this.url = url;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		String email = emailInput.getText().toString().trim();
		// An invalid address shows a toast and returns before dismiss and sendTransfer, so nothing
		// is sent.
		if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
			NetworkNotifier.showToast(activity, "请输入正确的邮箱地址");
			return;
		}
		dialog.dismiss();
		activity.sendTransfer(url, email, activity.transferDialog.getVerifyCode());
	}
}
