/*
 * Receives the viewer's WebView events. Only a finished page and an SSL error act; the other
 * callbacks are empty.
 */
package com.gartetor.scholarship.ui;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

import com.gartetor.ui.ViewListener;

/**
 * The newspaper viewer's page events: once a page has loaded it can be collected and shared.
 */
public class WebViewListener implements ViewListener {

	private final NewsPaperWebViewer activity;

	public WebViewListener(NewsPaperWebViewer activity) {
		this.activity = activity;
	}

	@Override
	public boolean onOverridUrlLoading(WebView view, String url) {
		// Returns false for every URL and takes over no navigation here.
		return false;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		// Collect and share become enabled only here, once a page has finished loading.
		activity.collectButton.setEnabled(true);
		activity.shareButton.setEnabled(true);
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
	}

	@Override
	public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
		// An SSL error cancels the load instead of proceeding, so such a page is not shown.
		handler.cancel();
	}

	@Override
	public void onUpdateVisitedHistory(WebView view, String url, boolean isReload) {
	}

	@Override
	public void onReceivedTitle(WebView view, String title) {
	}

	@Override
	public void onGoBackOrForward(int steps) {
	}
}
