package com.gartetor.ui;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.gartetor.core.R;

/**
 * A web page (extra "url") under a title bar (extra "title").
 */
public class TitledWebViewer extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.titled_web_viewer);
		((TextView) findViewById(R.id.tvTitle)).setText(getIntent().getStringExtra("title"));
		WebView webView = (WebView) findViewById(R.id.wvContent);
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getIntent().getStringExtra("url"));
	}
}
