/*
 * Only adds the first load: once the base onCreate has built the WebClient, the page named by the
 * "url" extra is opened.
 */
package com.gartetor.ui;

import android.os.Bundle;

/**
 * A web page (extra "url") under a title bar (extra "title").
 */
public class TitledWebViewer extends BaseWebViewActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// If the "url" extra is missing, getStringExtra gives null and that is what reaches
		// loadUrl.
		webHelper.loadUrl(getIntent().getStringExtra("url"));
	}
}
