/*
 * Checks the shared web-viewing behaviour through the newspaper viewer and the titled viewer: what
 * happens without a network, the reload view after a page error, and the settings and chrome
 * client given to the WebView. The loopback URL is never fetched, because the shadow WebView only
 * records loaded URLs. Network state, page callbacks and file-chooser results are injected through
 * Robolectric shadows and through the clients the activity installed.
 */
package com.gartetor.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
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

	private static WebView webView(Activity activity) {
		return ((PullToRefreshWebView) activity.findViewById(R.id.refresh_container)).getRefreshableView();
	}

	@Test
	public void offlineShowsNoNetworkAndReloadRetries() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The current network info is kept so it can be restored for the retry; setting it to null
		// makes the device look offline.
		NetworkInfo online = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		NewsPaperWebViewer activity = open();
		ShadowLooper.idleMainLooper();
		WebView webView = webView(activity);
		// While offline nothing is loaded; instead a network-error toast appears and the reload
		// view shows the no-network message.
		assertNull(shadowOf(webView).getLastLoadedUrl());
		assertEquals(activity.getString(R.string.exception_network_error), ShadowToast.getTextOfLatestToast());
		TextView reload = (TextView) activity.findViewById(R.id.reload);
		assertEquals(View.VISIBLE, reload.getVisibility());
		assertEquals(activity.getString(R.string.message_no_network), reload.getText().toString());

		shadowOf(cm).setActiveNetworkInfo(online);
		// Once the network is back, clicking reload loads the original URL.
		reload.performClick();
		assertEquals(URL, shadowOf(webView).getLastLoadedUrl());
	}

	@Test
	public void reloadStaysAfterAPageErrorAndRetriesThatPage() {
		NewsPaperWebViewer activity = open();
		WebView webView = webView(activity);
		WebViewClient client = shadowOf(webView).getWebViewClient();
		client.onPageStarted(webView, URL, null);
		client.onReceivedError(webView, WebViewClient.ERROR_CONNECT, "refused", URL);
		// A later about:blank page must not hide the reload view, so it stays visible after the
		// error on the real URL.
		client.onPageStarted(webView, "about:blank", null);
		client.onPageFinished(webView, "about:blank");
		assertEquals(View.VISIBLE, activity.findViewById(R.id.reload).getVisibility());

		// TitledWebViewer is checked the same way: its reload view must retry the URL that failed.
		TitledWebViewer titled = Robolectric.buildActivity(TitledWebViewer.class, new Intent().putExtra("url", URL))
				.setup().get();
		webView = webView(titled);
		client = shadowOf(webView).getWebViewClient();
		client.onPageStarted(webView, URL, null);
		client.onReceivedError(webView, WebViewClient.ERROR_CONNECT, "refused", URL);
		titled.findViewById(R.id.reload).performClick();
		assertEquals(URL, shadowOf(webView).getLastLoadedUrl());
	}

	@Test
	public void pagesGetNoMixedContentNorLocationAndCanChooseAFile() {
		NewsPaperWebViewer activity = open();
		WebView webView = webView(activity);
		assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, webView.getSettings().getMixedContentMode());
		WebChromeClient chrome = shadowOf(webView).getWebChromeClient();
		// The flag starts at true, so the assertion fails unless the prompt's callback is called
		// and passes false.
		boolean[] allowed = { true };
		chrome.onGeolocationPermissionsShowPrompt("http://a.test", (origin, allow, retain) -> allowed[0] = allow);
		assertFalse(allowed[0]);

		Uri[][] chosen = new Uri[1][];
		// Returning true tells the WebView the chooser is handled, and the activity starts a
		// chooser for a result.
		assertTrue(chrome.onShowFileChooser(webView, uris -> chosen[0] = uris, null));
		assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
		Uri file = Uri.parse("content://files/1");
		// A single Uri delivered through the activity's file callback must reach the page's
		// callback as a one-element array.
		activity.webView.getFileCallback().onReceiveValue(file);
		assertArrayEquals(new Uri[] { file }, chosen[0]);
	}
}
