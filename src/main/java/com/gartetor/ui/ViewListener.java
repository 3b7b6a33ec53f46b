/*
 * The WebClient's host implements these to hear about page starts and finishes, errors,
 * certificate failures, history updates, titles and back or forward moves. BaseWebViewActivity is
 * one host and supplies defaults.
 */
package com.gartetor.ui;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

/**
 * What a WebClient reports to its host.
 */
public interface ViewListener {

	boolean onOverridUrlLoading(WebView view, String url);

	void onPageStarted(WebView view, String url, Bitmap favicon);

	void onPageFinished(WebView view, String url);

	void onReceivedError(WebView view, int errorCode, String description, String failingUrl);

	/**
	 * The implementer settles the outcome through handler, either proceeding or cancelling.
	 */
	void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error);

	void onUpdateVisitedHistory(WebView view, String url, boolean isReload);

	void onReceivedTitle(WebView view, String title);

	void onGoBackOrForward(int steps);
}
