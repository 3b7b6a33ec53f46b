/*
 * Thesis search screen built on the shared search-results base: onCreate forms the search URL from
 * the GBK-encoded keyword, and loadResults appends the page query, fills the result list through
 * JournalApi and reports the hit count to a log URL. A selected result opens in one of three ways:
 * a book protocol link goes through openBook to PathRequestActivity, a readurl link to
 * ReadOnlinePdf, and a journal link to LoadingJournalActivity. A result with only a first-pages
 * link offers an email transfer dialog instead. onActivityResult routes replies by request code:
 * reader failures go to pathHandler, and titles returned by the PDF and journal screens are
 * reported through ShareUtil.
 */
package com.gartetor.scholarship.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.chaoxing.core.util.PopupRegistry;
import com.chaoxing.core.util.TextUtil;
import com.chaoxing.core.util.ToastUtil;
import com.chaoxing.core.widget.AlertDialogBuilder;
import com.chaoxing.dao.ShelfDao;
import com.chaoxing.pathserver.PathRequestActivity;
import com.chaoxing.pathserver.PathResultHandler;
import com.chaoxing.util.IntentActions;
import com.gartetor.util.HttpUtils;
import com.gartetor.util.ShareUtil;
import com.gartetor.document.SearchResultInfo;
import com.gartetor.scholarship.FavoriteManager;
import com.gartetor.scholarship.R;
import com.gartetor.scholarship.ScholarshipConstants;
import com.gartetor.scholarship.api.JournalApi;
import com.google.inject.Inject;
import com.google.inject.name.Named;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

public class SearchThesisActivity extends SearchResultsActivity {
	
	/**
	 * Request code for PathRequestActivity; onActivityResult forwards any non-OK result under it
	 * to pathHandler.
	 */
	protected static final int REQUEST_READER = 1026561;
	/**
	 * Set in onResultSelected just before showTransferDialog, which disables the email field when
	 * it is true.
	 */
	boolean emailReadOnly;
	VerifyCodeHelper transferPanel;
	
	@Inject
	protected ShelfDao shelfDao;
	
	@Inject
	@Named("uniqueId")
	private String uniqueId;
	private PathResultHandler pathHandler;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The keyword is GBK-encoded before it is formatted into the template; loadResults later
		// adds the page query to this base URL.
		searchUrl = String.format(ScholarshipConstants.THESIS_SEARCH_URL, HttpUtils.encode(keyword, "GBK"));
		
		filterEnabled = false;
		// Created before any result can start the reader, so REQUEST_READER replies in
		// onActivityResult have a handler to go to.
		pathHandler = new PathResultHandler(this);
		initHeader();
	}

	@Override
	protected ArrayList<Map<String, Object>> loadResults() {
		ArrayList<Map<String, Object>> results = new ArrayList<Map<String, Object>>();
		String url = searchUrl + pageQuery;
		// JournalApi.search fills results in place and returns the total hit count, which is kept
		// in totalCount.
		totalCount = JournalApi.search(url, results);
		
		String logKey = HttpUtils.encode(keyword, "GBK");
		// The same encoded keyword fills two slots of the log template and the total count is
		// appended after it, so one log request goes out for every call to loadResults.
		String log = String.format(ScholarshipConstants.SEARCH_LOG_URL, ScholarshipConstants.LOG_SOURCE, 16, logKey, logKey);
		String logUrl = log + totalCount;
		HttpUtils.sendRequest(logUrl);
		
		return results;
	}
	
	@Override
	protected void initAdapter() {
		adapter = new JournalListAdapter(this, resultList, R.layout.search_results_journal_list_item);
		adapter.setListener(listener);
	}
	
	@Override
	protected void initHeader() {
		
		titleView.setText("论文");
		
		filterView.setVisibility(View.GONE);
	}
	
	@Override
	protected void onResultSelected(SearchResultInfo resultInfo) {
		String readerUrl = resultInfo.getReaderUrl();
		firstUrl = resultInfo.getFirsturl();
		// A reader link wins over a first-pages link; a result with neither posts message 8 to
		// handler.
		if (readerUrl != null && !readerUrl.equals("")) {
			openReader(readerUrl);
		} else if (!TextUtils.isEmpty(firstUrl) || resultInfo.isHasFirst()) {
			// Read-only exactly when FavoriteManager already holds a non-empty email.
			emailReadOnly = !TextUtil.isEmpty(FavoriteManager.getInstance().getEmail());
			showTransferDialog();
		} else {
			handler.obtainMessage(8).sendToTarget();
		}
	}
	
	String firstUrl;
	String searchUrl;
	
	private void showTransferDialog() {
		AlertDialogBuilder builder = new AlertDialogBuilder(this);
		
		LayoutInflater inflater = LayoutInflater.from(this);
		View view = inflater.inflate(R.layout.document_transfer, null);
		final EditText receiver = (EditText) view.findViewById(R.id.etEmail);

		// A new helper is made for each dialog and bound to this inflated layout; its code is
		// refreshed only after the dialog is shown.
		transferPanel = new VerifyCodeHelper();
		transferPanel.bindViews(view);
		
		FavoriteManager manager = FavoriteManager.getInstance();
		// A stored email is filled in and made unfocusable; emailReadOnly additionally disables
		// the field.
		if (!TextUtils.isEmpty(manager.getEmail())) {
			receiver.setText(manager.getEmail());
			receiver.setFocusable(false);
		}
		
		if (emailReadOnly) {
			receiver.setEnabled(false);
		}
		
		builder.setView(view);
		builder.setPositiveButton(R.string.submit, new SubmitEmailListener(SearchThesisActivity.this, receiver)).setNegativeButton(R.string.cancel, null);
		builder.show();
		transferPanel.refreshVerifyCode();
	}

	/**
	 * Shows the progress dialog and registers it with PopupRegistry before starting
	 * EmailSendThread with this activity, the email and the code.
	 */
	void sendEmail(String email, String verifyCode) {
		progressDialog.setMessage(getString(R.string.transmiting));
		progressDialog.show();
		PopupRegistry.getInstance().register(progressDialog);
		
		new EmailSendThread(this, email, verifyCode).start();
	}

	
	private void openReader(String readerUrl) {
		if (readerUrl.startsWith(ScholarshipConstants.READER_URL_PREFIX)) {
			int sign = readerUrl.indexOf("book://");
			if (sign > -1) {
				String bookUrl = readerUrl.substring(sign);
				openBook(bookUrl);
			} else {
				
				sign = readerUrl.indexOf("readurl=") + 8;
				String readUrl = readerUrl.substring(sign);
				Intent intent = new Intent(SearchThesisActivity.this, ReadOnlinePdf.class);
				intent.putExtra("url", readUrl);
				startActivityForResult(intent, 2);
			}
		} else if (readerUrl.contains(ScholarshipConstants.JOURNAL_URL_KEY)) {
			// Only the dxid query parameter is passed on; a URL matching neither branch opens
			// nothing.
			String dxid = HttpUtils.getParam(HttpUtils.parseQuery(readerUrl), "dxid");
			Intent intent = new Intent(this, LoadingJournalActivity.class);
			intent.putExtra("dxid", dxid);
			startActivityForResult(intent, 3);
		}
	}
	
	private boolean openBook(String bookUrl) {
		boolean isOK = false;
		String ssid = null;
		int usestyle = -1;
		
		List<NameValuePair> queryParams = null;
		try {
			// Query parameters are decoded as GBK; a URL that fails to parse makes openBook return
			// false without opening anything.
			queryParams = URLEncodedUtils.parse(new URI(bookUrl), "gbk");
		} catch (Exception e) {
			return isOK;
		}
		
		for (NameValuePair pair : queryParams) {
			String name = pair.getName();
			if (name.equals("ssid")) {
				ssid = pair.getValue();
			} else if (name.equals("usestyle")) {
				usestyle = TextUtil.toInt(pair.getValue());
			} 
		}
		
		if (TextUtils.isEmpty(ssid)) {
			isOK = false;
		} else if (usestyle == 2 && shelfDao.isExist(ssid)) {
			// The toast uses the parent activity when there is one, else this activity.
			Activity context = this.getParent();
			if (context == null) {
				context = this;
			}
			
			ToastUtil.show(context, "这本书已经存在!");
			isOK = false;
		} else {
			try {
				Intent intent = new Intent();
				// NO_HISTORY keeps PathRequestActivity off the back stack; its result still comes
				// back under REQUEST_READER.
				intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
				intent.setClass(this, PathRequestActivity.class);
				intent.putExtra("bookProtocal", bookUrl);
				intent.putExtra("readerAction", IntentActions.BOOK_ONLINE);
				intent.putExtra("userName", FavoriteManager.getInstance().getUserName());
				intent.putExtra("uniqueId", uniqueId);
				startActivityForResult(intent, REQUEST_READER);
			} catch (ActivityNotFoundException e) {
			}
			
			// true is returned once the start has been attempted, even when no activity handled
			// the intent.
			isOK = true;
		}
		
		return isOK;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_READER) {
			if (resultCode != RESULT_OK && pathHandler != null) {
				// The non-OK result code itself becomes the message's what value.
				pathHandler.sendEmptyMessage(resultCode);
			}
		} else if (requestCode == channelRequest) {
			if (data != null) {
				boolean isFinish = data.getBooleanExtra("isFinish", false);
				if (isFinish)
						finish();
			}
		} else if(requestCode == 2) {
			// -1 is RESULT_OK; the PDF reply (2) and the journal reply (3) both report the
			// returned title as a one-parameter query through ShareUtil.
			if(resultCode==-1 && data != null){
				String  title = data.getStringExtra("title");
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("title", title));
				ShareUtil.report(this, HttpUtils.buildQuery(params));
			}
		} else if(requestCode == 3) {
			if(resultCode==RESULT_OK && data != null){
				String  title = data.getStringExtra("title");
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("title", title));
				ShareUtil.report(this, HttpUtils.buildQuery(params));
			}
		} 
	}
}
