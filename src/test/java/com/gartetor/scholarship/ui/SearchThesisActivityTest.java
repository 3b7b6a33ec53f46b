/*
 * Covers thesis search. Each test starts the search screen with a keyword and waits for its
 * loading flag to clear before it reads the count label and the adapter. Results arrive five at a
 * time through the more button or loadPage. Depending on the item, tapping a result leads to the
 * PDF reader, the journal loading screen, a transfer dialog, a toast, or a path request whose
 * failed result is reported by toast.
 */
package com.gartetor.scholarship.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import com.chaoxing.pathserver.PathRequestActivity;
import com.gartetor.AppConfig;
import com.gartetor.document.SearchResultInfo;
import com.gartetor.scholarship.R;
import com.gartetor.stub.ContentServer;
import com.gartetor.stub.ScholarshipContent;

@RunWith(RobolectricTestRunner.class)
public class SearchThesisActivityTest {

	@Before
	public void setUp() throws Exception {
		ContentServer.start();
	}

	/**
	 * Returns only after the first page has loaded, signalled by the activity's loading field
	 * turning false.
	 */
	private static SearchThesisActivity search(String keyword) throws Exception {
		final SearchThesisActivity a = Robolectric
				.buildActivity(SearchThesisActivity.class, new Intent().putExtra("keyword", keyword)).setup().get();
		JournalDetailActivityTest.waitFor(() -> !a.loading);
		return a;
	}

	private static String count(Activity a) {
		return ((TextView) a.findViewById(R.id.tvCount)).getText().toString();
	}

	/**
	 * Finds the result with this dxid among the adapter's current rows, clicks a freshly built row
	 * view, and idles the main looper so that handlers posted by the click run. It returns the
	 * next started activity, or null when the tap started none, and throws AssertionError when the
	 * dxid is absent.
	 */
	private static Intent tap(SearchThesisActivity a, String dxid) {
		for (int i = 0; i < a.adapter.getCount(); i++) {
			if (dxid.equals(((SearchResultInfo) a.adapter.getItem(i)).getDxid())) {
				a.adapter.getView(i, null, a.listView).performClick();
				ShadowLooper.idleMainLooper();
				return shadowOf(a).getNextStartedActivity();
			}
		}
		throw new AssertionError(dxid);
	}

	@Test
	public void resultsShowWithCountAndPages() throws Exception {
		final SearchThesisActivity a = search("图书馆");
		assertEquals("论文", ((TextView) a.findViewById(R.id.tvTitle)).getText().toString());
		// Six matches in total, yet only five rows fill the first page.
		assertEquals(a.getString(R.string.search_result_count, 6), count(a));
		assertEquals(5, a.adapter.getCount());
		// The stub logs each search URL it serves, and the latest one must end with count=6.
		assertTrue(ScholarshipContent.searchLog.get(ScholarshipContent.searchLog.size() - 1).endsWith("&count=6"));
		View more = a.findViewById(R.id.btnMore);
		assertEquals(View.VISIBLE, more.getVisibility());
		more.performClick();
		JournalDetailActivityTest.waitFor(() -> !a.loading);
		assertEquals(6, a.adapter.getCount());
		assertEquals(View.GONE, more.getVisibility());
	}

	@Test
	public void tappedResultReadsOrOffersTransfer() throws Exception {
		SearchThesisActivity a = search("图书馆");
		Intent started = tap(a, "100001");
		assertEquals(ReadOnlinePdf.class.getName(), started.getComponent().getClassName());
		assertEquals(AppConfig.SERVER + "/journal/pdf?dxNumber=100001", started.getStringExtra("url"));
		started = tap(a, "100002");
		assertEquals(LoadingJournalActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("100002", started.getStringExtra("dxid"));
		// 100004 starts nothing but opens the transfer dialog, recognised by its email field;
		// 100005 also starts nothing and only shows the journal_cannot_read toast.
		assertEquals(null, tap(a, "100004"));
		assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.etEmail));
		assertEquals(null, tap(a, "100005"));
		assertEquals(a.getString(R.string.journal_cannot_read), ShadowToast.getTextOfLatestToast());

		// 100006 is on the second page, so that page is loaded before the tap.
		a.loadPage(2);
		JournalDetailActivityTest.waitFor(() -> !a.loading);
		started = tap(a, "100006");
		assertEquals(PathRequestActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("book://read?ssid=11000006&usestyle=1", started.getStringExtra("bookProtocal"));
		// Feeding result code 2 back for the path request must produce the failure toast checked
		// below.
		shadowOf(a).receiveResult(started, 2, null);
		ShadowLooper.idleMainLooper();
		assertEquals("无法连接路径服务器", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void noResultSaysSo() throws Exception {
		SearchThesisActivity a = search("没有这个词");
		assertEquals(a.getString(R.string.no_search_result_try_other_keyword), count(a));
		assertEquals(0, a.adapter.getCount());
	}
}
