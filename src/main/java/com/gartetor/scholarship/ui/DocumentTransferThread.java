/*
 * Requests a document transfer on a background thread and posts the result to the transfer
 * screen's handler: message 1 for success, message 2 for failure. The transfer URL, once found, is
 * stored on the transfer object and reused.
 */
package com.gartetor.scholarship.ui;

import com.chaoxing.core.util.TextUtil;
import com.gartetor.scholarship.FavoriteManager;
import com.gartetor.scholarship.api.JournalApi;
import com.gartetor.scholarship.document.DocumentResult;
import com.gartetor.util.NetworkNotifier;

class DocumentTransferThread extends Thread {
	
	final BookDocumentTransfer transfer;
	final String documentId;
	final String bookId;
	final String classId;
	final String sourceTag;
	
	DocumentTransferThread(BookDocumentTransfer transfer, String documentId, String bookId, String classId, String sourceTag) {
		this.transfer = transfer;
		this.documentId = documentId;
		this.bookId = bookId;
		this.classId = classId;
		this.sourceTag = sourceTag;
	}

	@Override
	public void run() {
		if (TextUtil.isEmpty(transfer.transferUrl)) {
			// With no URL yet, a stored result for this document with code 0 is shown as a notice
			// and ends the request.
			DocumentResult documentResult = FavoriteManager.getInstance().get(documentId);
			if (documentResult != null && documentResult.getCode() == 0) {
				NetworkNotifier.show(transfer, documentResult.getMessage());
				transfer.progressDialog.dismiss();
				return;
			} else {
				// Otherwise the URL comes from the intent's detailUrl extra; an empty answer posts
				// a failure and dismisses the dialog.
				transfer.transferUrl = JournalApi.getTransferUrl(transfer.getIntent().getStringExtra("detailUrl"));
				if (TextUtil.isEmpty(transfer.transferUrl)) {
					transfer.handler.obtainMessage(2, "获取文献传递地址失败").sendToTarget();
					transfer.progressDialog.dismiss();
					return;
				}
			}
		}
		transfer.transferUrl = BookDocumentTransfer.resolveUrl(transfer.transferUrl);
		
		// The third format value is 1 when the transfer is chargeable and 0 otherwise.
		DocumentResult documentResult = JournalApi.requestTransfer(transfer.transferUrl + String.format(transfer.formatPattern,bookId,classId,(transfer.isChargeable ? 1 : 0),sourceTag));
		int resultCode = documentResult.getCode();
		// Codes 0 and 1 both count as success.
		if (resultCode == 0 || resultCode == 1) {
			transfer.handler.obtainMessage(1, documentResult.getMessage()).sendToTarget();
		} else {
			transfer.handler.obtainMessage(2, documentResult.getMessage()).sendToTarget();
		}
	}
	
}
