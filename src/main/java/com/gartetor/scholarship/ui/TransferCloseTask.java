/*
 * Context task whose perform step dismisses the transfer screen's dialog rather than closing an
 * activity.
 */
package com.gartetor.scholarship.ui;

import android.content.Context;

import com.gartetor.util.SimpleContextTask;

class TransferCloseTask extends SimpleContextTask {
	
	final BookDocumentTransfer transfer;
	
	TransferCloseTask(BookDocumentTransfer transfer, Context context) {
		super(context);
		this.transfer = transfer;
	}

	@Override
	public void perform() {
		transfer.dismissDialog();
	}
	
}
