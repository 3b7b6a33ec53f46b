/*
 * Exercises the newspaper article viewer, whose WebView sits inside a pull-to-refresh container.
 * Tests open it either with a direct reader URL plus title, dxid and detail URL, or with only a
 * JSON URL that it must fetch first; the shadow WebView just records what is loaded, since no page
 * is rendered. Page-finished callbacks are fired by hand, after which the back key, the favourites
 * button and the share dialog are checked against the shadow's history, the favourites database
 * and the share the Weixin helper recorded.
 */
package com.gartetor.scholarship.ui;

import static com.gartetor.scholarship.ui.JournalDetailActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import com.gartetor.AppConfig;
import com.gartetor.scholarship.FavoriteManager;
import com.gartetor.refresh.PullToRefreshWebView;
import com.gartetor.scholarship.R;
import com.gartetor.stub.ContentServer;
import com.gartetor.weixin.WeixinHelper;

@RunWith(RobolectricTestRunner.class)
public class NewsPaperWebViewerTest {

	private static final String URL = AppConfig.SERVER + "/newspaper/read?dxid=500110";

	private NewsPaperWebViewer activity;
	private WebView webView;

	@Before
	public void setUp() throws Exception {
		ContentServer.start();
	}

	private void open(Intent intent) {
		activity = Robolectric.buildActivity(NewsPaperWebViewer.class, intent).setup().get();
		// The activity's WebView is the refreshable view inside the pull-to-refresh container, not
		// the container itself.
		webView = ((PullToRefreshWebView) activity.findViewById(R.id.refresh_container)).getRefreshableView();
	}

	private void openArticle() {
		open(new Intent().putExtra("url", URL).putExtra("title", "世界读书日：全民阅读在行动")
				.putExtra("dxid", "500110").putExtra("durl", AppConfig.SERVER + "/newspaper/detail?dxid=500110&d=20250423"));
		// The shadow only records loadUrl, so the page-finished callback is invoked directly to
		// let the activity run its end-of-load handling.
		shadowOf(webView).getWebViewClient().onPageFinished(webView, URL);
	}

	@Test
	public void loadsTheArticleAndBackWalksTheHistory() {
		openArticle();
		assertEquals(URL, shadowOf(webView).getLastLoadedUrl());
		assertEquals("世界读书日：全民阅读在行动", ((TextView) activity.findViewById(R.id.tvTitle)).getText().toString());
		// Two history entries make canGoBack true once; the shadow's goBack drops one, so the
		// second back press has no history left and finishes the screen.
		shadowOf(webView).pushEntryToHistory(URL);
		shadowOf(webView).pushEntryToHistory(URL + "#p2");
		activity.onBackPressed();
		assertEquals(1, shadowOf(webView).getGoBackInvocations());
		assertFalse(activity.isFinishing());
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void collectStoresAndRemovesTheFavourite() {
		openArticle();
		View collect = activity.findViewById(R.id.rss_read_collect);
		assertTrue(collect.isEnabled());
		collect.performClick();
		Cursor c = FavoriteManager.getInstance().getReadableDatabase()
				.rawQuery("SELECT insertTime, resourceType FROM favorites WHERE newsId = ?", new String[] { "500110" });
		assertTrue(c.moveToFirst());
		// insertTime is stored in seconds and compared with the current time within a 60-second
		// margin.
		assertEquals(System.currentTimeMillis() / 1000, c.getLong(0), 60);
		assertEquals(13, c.getInt(1));
		c.close();
		// A second click on the same article turns the favourite off again.
		collect.performClick();
		assertFalse(FavoriteManager.getInstance().contains("500110"));
	}

	@Test
	public void shareHandsThePageToWeixin() {
		openArticle();
		View share = activity.findViewById(R.id.rss_read_share);
		assertTrue(share.isEnabled());
		share.performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Item 1 of the share dialog sends the page to the timeline; the helper's last URL carries
		// the dxid and the d value taken from the detail URL.
		shadowOf(dialog).clickOnItem(1);
		WeixinHelper weixin = WeixinHelper.getInstance(activity);
		assertEquals("shareMediaType=6&dxNumber=500110&d=20250423&languageType=0&source=", weixin.lastUrl);
		assertEquals("世界读书日：全民阅读在行动", weixin.lastTitle);
		assertTrue(weixin.lastToTimeline);
	}

	@Test
	public void jsonUrlIsFetchedAndItsReaderPageLoaded() throws Exception {
		open(new Intent().putExtra("jsonurl", AppConfig.SERVER + "/newspaper/article?dxid=500104"));
		// Only the JSON URL is given, so the viewer has to fetch it, take the reader URL and title
		// from the response and load that URL; the wait polls until the loaded URL matches.
		waitFor(() -> (AppConfig.SERVER + "/newspaper/read?dxid=500104").equals(shadowOf(webView).getLastLoadedUrl()));
		assertEquals("新年书单：年度十大好书发布", ((TextView) activity.findViewById(R.id.tvTitle)).getText().toString());
	}
}
