/*
 * Collects an email and a captcha, turns them into a query tail, and starts DocumentTransferThread
 * with the book ids from the intent. The thread reports back through TransferHandler; messages 1
 * and 2 close the progress dialog and show the reply in a dialog, whose dismiss listener comes
 * from TransferDismissListener.
 */
package com.gartetor.scholarship.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.View;
import android.widget.EditText;

import com.chaoxing.core.CoreActivity;
import com.chaoxing.core.util.TextUtil;
import com.gartetor.scholarship.R;
import com.gartetor.scholarship.ScholarshipConstants;
import com.gartetor.util.HttpUtils;
import com.gartetor.util.NetworkNotifier;
import com.gartetor.widget.GestureRelativeLayout;

/**
 * Document delivery: sends a part of the book to an email address, with a captcha. Extras:
 * "detailUrl", "transferUrl" (optional), "documentId", "bookId", "classId", "sourceTag",
 * "isChargeable".
 */
public class BookDocumentTransfer extends CoreActivity implements View.OnClickListener, ResultCallback {

	String transferUrl;
	ProgressDialog progressDialog;
	Handler handler = new TransferHandler();
	String formatPattern;
	boolean isChargeable;
	VerifyCodeHelper verifyCodeHelper = new VerifyCodeHelper();

	private EditText emailInput;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.book_document_transfer);
		transferUrl = getIntent().getStringExtra("transferUrl");
		isChargeable = getIntent().getBooleanExtra("isChargeable", false);
		emailInput = (EditText) findViewById(R.id.etEmail);
		findViewById(R.id.btnSubmit).setOnClickListener(this);
		GestureRelativeLayout container = (GestureRelativeLayout) findViewById(R.id.grlContainer);
		container.setGestureDetector(new GestureDetector(this, new TransferCloseTask(this, this)));
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getString(R.string.schbooks_sending));
		verifyCodeHelper.bindViews(this);
		// A captcha is requested as soon as the screen opens, so the user can type it straight
		// away.
		verifyCodeHelper.refreshVerifyCode();
	}

	@Override
	public void onClick(View v) {
		String email = emailInput.getText().toString().trim();
		String code = verifyCodeHelper.getVerifyCode().trim();
		// Both fields are required; if either is blank only a toast is shown and no request is
		// sent.
		if (TextUtil.isEmpty(email) || TextUtil.isEmpty(code)) {
			NetworkNotifier.showToast(this, getString(R.string.schbooks_fill_email_and_code));
			return;
		}
		formatPattern = "&bookId=%s&classId=%s&charge=%s&source=%s&email="
				+ HttpUtils.encode(email, "UTF-8").replace("%", "%%") + "&verifyCode="
				+ HttpUtils.encode(code, "UTF-8").replace("%", "%%");
		progressDialog.show();
		new DocumentTransferThread(this, getIntent().getStringExtra("documentId"),
				getIntent().getStringExtra("bookId"), getIntent().getStringExtra("classId"),
				getIntent().getStringExtra("sourceTag")).start();
	}

	/** Makes a transfer address absolute on the content server, ready for "&name=value" pairs. */
	static String resolveUrl(String url) {
		if (url.startsWith("/")) {
			url = ScholarshipConstants.SERVER + url;
		}
		return url.indexOf('?') < 0 ? url + "?" : url;
	}

	void dismissDialog() {
		finish();
	}

	@Override
	public void onResult(String result) {
		AlertDialog dialog = new AlertDialog.Builder(this).setMessage(result)
				.setPositiveButton(R.string.schbooks_ok, null).create();
		dialog.setOnDismissListener(new TransferDismissListener(this));
		dialog.show();
	}

	class TransferHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			// The progress dialog is dismissed for every message, but only messages 1 and 2 show
			// their text as a result.
			progressDialog.dismiss();
			if (msg.what == 1 || msg.what == 2) {
				onResult((String) msg.obj);
			}
		}
	}
}
