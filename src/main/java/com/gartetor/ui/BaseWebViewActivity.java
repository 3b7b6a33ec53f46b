/*
 * onCreate has to run before any other method here, because it creates the title view and the
 * WebClient they use. The system back key first walks the WebClient's history and closes the
 * activity only when there is none left. The title-bar button always finishes. A title given in
 * the intent wins, and the page's own title fills the bar only when no extra was given.
 * Certificate errors cancel the load.
 */
package com.gartetor.ui;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.widget.TextView;

import com.gartetor.core.R;

/**
 * A page in a WebClient (webHelper) under a title bar showing the "title" extra; the WebClient's
 * events come to this activity, whose subclasses override the ones they need.
 */
public class BaseWebViewActivity extends BaseActivity implements ViewListener, View.OnClickListener {

	protected WebClient webHelper;
	protected TextView titleView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout has to contain tvWebTitle and btnWebBack, because both lookups are used
		// without a null check.
		setContentView(R.layout.base_web_view);
		titleView = (TextView) findViewById(R.id.tvWebTitle);
		String title = getIntent().getStringExtra("title");
		if (title != null) {
			titleView.setText(title);
		}
		findViewById(R.id.btnWebBack).setOnClickListener(this);
		webHelper = new WebClient(this);
		// From here on, the WebClient's page events arrive at the ViewListener methods below.
		webHelper.setListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btnWebBack) {
			// This closes even when the page has history, unlike the system back key.
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		if (webHelper.canGoBack()) {
			webHelper.goBack();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onDestroy() {
		// Releases the WebClient's WebView before the activity itself is torn down.
		webHelper.destroyWebView();
		super.onDestroy();
	}

	/**
	 * ViewListener does not declare this method; it is an empty hook for subclasses.
	 */
	public void onLoadResource(WebView view, String url) {
	}

	@Override
	public boolean onOverridUrlLoading(WebView view, String url) {
		return false;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
	}

	@Override
	public void onPageFinished(WebView view, String url) {
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
	}

	@Override
	public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
		// Cancelling stops the load on any certificate error instead of proceeding.
		handler.cancel();
	}

	@Override
	public void onUpdateVisitedHistory(WebView view, String url, boolean isReload) {
	}

	@Override
	public void onReceivedTitle(WebView view, String title) {
		// The extra is read again each time, so a title given by the caller is never replaced by
		// the page title.
		if (getIntent().getStringExtra("title") == null) {
			titleView.setText(title);
		}
	}

	@Override
	public void onGoBackOrForward(int steps) {
	}
}
