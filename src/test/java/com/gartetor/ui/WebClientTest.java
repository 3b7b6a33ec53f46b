package com.gartetor.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import com.gartetor.core.R;
import com.gartetor.refresh.PullToRefreshWebView;
import com.gartetor.scholarship.ui.NewsPaperWebViewer;

@RunWith(RobolectricTestRunner.class)
public class WebClientTest {

	private static final String URL = "http://127.0.0.1:1/page.html";

	private NewsPaperWebViewer open() {
		return Robolectric.buildActivity(NewsPaperWebViewer.class, new Intent().putExtra("url", URL)).setup().get();
	}

	private static WebView webView(NewsPaperWebViewer activity) {
		return ((PullToRefreshWebView) activity.findViewById(R.id.refresh_container)).getRefreshableView();
	}

	@Test
	public void offlineShowsNoNetworkAndReloadRetries() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		NewsPaperWebViewer activity = open();
		ShadowLooper.idleMainLooper();
		WebView webView = webView(activity);
		assertNull(shadowOf(webView).getLastLoadedUrl());
		assertEquals(activity.getString(R.string.exception_network_error), ShadowToast.getTextOfLatestToast());
		TextView reload = (TextView) activity.findViewById(R.id.reload);
		assertEquals(View.VISIBLE, reload.getVisibility());
		assertEquals(activity.getString(R.string.message_no_network), reload.getText().toString());

		shadowOf(cm).setActiveNetworkInfo(online);
		reload.performClick();
		assertEquals(URL, shadowOf(webView).getLastLoadedUrl());
	}

	@Test
	public void reloadStaysAfterAPageError() {
		NewsPaperWebViewer activity = open();
		WebView webView = webView(activity);
		WebViewClient client = shadowOf(webView).getWebViewClient();
		client.onPageStarted(webView, URL, null);
		client.onReceivedError(webView, WebViewClient.ERROR_CONNECT, "refused", URL);
		client.onPageStarted(webView, "about:blank", null);
		client.onPageFinished(webView, "about:blank");
		assertEquals(View.VISIBLE, activity.findViewById(R.id.reload).getVisibility());
	}
}
