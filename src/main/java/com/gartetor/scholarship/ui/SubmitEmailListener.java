/*
 * Handles the confirm button of the thesis transfer dialog. It validates the email, then dismisses
 * the dialog and passes the email and the panel's captcha to the activity.
 */
package com.gartetor.scholarship.ui;

import android.content.DialogInterface;
import android.util.Patterns;
import android.widget.EditText;

/**
 * Checks the typed email (unless it is locked) and sends the transfer with the typed captcha.
 */
class SubmitEmailListener implements DialogInterface.OnClickListener {

	final SearchThesisActivity activity;
	final EditText emailEdit;

	SubmitEmailListener(SearchThesisActivity activity, EditText emailEdit) {
		this.activity = activity;
		this.emailEdit = emailEdit;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		String email = emailEdit.getText().toString().trim();
		// With emailReadOnly set, the address skips the pattern check. An invalid one returns
		// before dismiss, with an error on the field.
		if (!activity.emailReadOnly && !Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
			emailEdit.setError("邮箱非法");
			emailEdit.requestFocus();
			return;
		}
		dialog.dismiss();
		activity.sendEmail(email, activity.transferPanel.getVerifyCode());
	}
}
