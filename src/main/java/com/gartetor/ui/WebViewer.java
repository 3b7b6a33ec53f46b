/*
 * onCreate fixes the order: the subclass layout, its view binding, a WebClient, a reload listener,
 * and then the first load. The reload listener reads the url field when it fires, so a reload
 * opens whatever url holds at that moment. Both the first load and reloads go through loadPage, so
 * overriding it changes both.
 */
package com.gartetor.ui;

import android.app.Activity;
import android.os.Bundle;

/**
 * Shows the page of the "url" extra in a WebClient; subclasses give the layout, which holds the
 * WebClient's views.
 */
public abstract class WebViewer extends Activity {

	protected WebClient webView;
	protected String url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setLayout();
		// This runs before webView exists, so a subclass must not touch webView inside bindViews.
		bindViews();
		webView = new WebClient(this);
		webView.setOnReloadListener(new WebClient.OnReloadListener() {
			@Override
			public void onReload() {
				loadPage(url);
			}
		});
		url = getIntent().getStringExtra("url");
		loadPage(url);
	}

	protected abstract void setLayout();

	protected void bindViews() {
	}

	protected abstract void hideBottomBar();

	protected void loadPage(String url) {
		webView.loadUrl(url);
	}
}
