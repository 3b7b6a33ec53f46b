/*
 * When the transfer dialog is dismissed, the screen's helper loads a new verify code image and
 * clears the typed code.
 */
package com.gartetor.scholarship.ui;

import android.content.DialogInterface;

class TransferDismissListener implements DialogInterface.OnDismissListener {
	
	final BookDocumentTransfer transfer;
	
	TransferDismissListener(BookDocumentTransfer transfer) {
		this.transfer = transfer;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		transfer.verifyCodeHelper.refreshVerifyCode();
	}
	
}
