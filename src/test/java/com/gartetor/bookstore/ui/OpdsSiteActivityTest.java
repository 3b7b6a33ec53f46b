/*
 * Browses an OPDS catalogue from ContentServer through OpdsSiteActivity, checking the root
 * entries, sub-catalogue navigation on a page stack, paging, book actions and the login of a
 * protected feed. setUp stores the library in OpdsLibraryDao, opens the activity with it, and
 * waits until the activity is no longer busy. Each page on the stack has its own title view, list
 * view and OpdsBookOperations adapter. The helpers always read the current page, so assertions
 * follow navigation, and tap waits for the load it starts, so steps run strictly in order.
 */
package com.gartetor.bookstore.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.chaoxing.dao.SqliteShelfDao;
import com.chaoxing.document.Book;
import com.chaoxing.util.BookFileUtil;
import com.gartetor.AppConfig;
import com.gartetor.bookstore.BookStoreUrls;
import com.gartetor.bookstore.R;
import com.gartetor.bookstore.dao.OpdsLibraryDao;
import com.gartetor.bookstore.dao.OpdsLoginDao;
import com.gartetor.bookstore.document.BookInfo;
import com.gartetor.bookstore.document.OpdsLibraryInfo;
import com.gartetor.stub.ContentServer;
import com.gartetor.util.HashUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/** Issue 4: browsing an OPDS catalogue of the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class OpdsSiteActivityTest {

	private OpdsSiteActivity activity;

	@Before
	public void setUp() throws Exception {
		ContentServer.start();
		// Stored before the activity starts; after the root feed loads, this row holds the feed's
		// search URL and summary.
		OpdsLibraryInfo library = new OpdsLibraryInfo("Store OPDS catalogue", "", BookStoreUrls.OPDSURL,
				HashUtils.hash(BookStoreUrls.OPDSURL), null, 0);
		new OpdsLibraryDao(org.robolectric.RuntimeEnvironment.getApplication()).insertLibrary(library);
		activity = Robolectric.buildActivity(OpdsSiteActivity.class, new Intent().putExtra("library", library))
				.setup().get();
		idle();
	}

	private void idle() throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !activity.isBusy();
			}
		});
	}

	/**
	 * Sleeps and drains the looper before the first check, so work that has been triggered but not
	 * yet marked busy is not mistaken for finished work; fails after 10 s.
	 */
	private void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		do {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
			ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
		} while (!condition.call());
	}

	private OpdsBookOperations rows() {
		return activity.currentPage().bookList;
	}

	private String title() {
		return activity.currentPage().titleView.getText().toString();
	}

	private void tap(int position) throws Exception {
		// The item click is sent with a null view and the position as id.
		activity.currentPage().listView.performItemClick(null, position, position);
		idle();
	}

	@Test
	public void rootShowsEntriesAndKeepsSearchLinkAndEmptyFeedSaysSo() throws Exception {
		assertEquals("Store OPDS catalogue", title());
		// The root feed has five entries; entry 4 is an empty feed, which leaves no rows and shows
		// the opds_no_book toast.
		assertEquals(5, rows().getCount());
		assertEquals("All books", rows().getItem(0).getTitle());
		OpdsLibraryInfo saved = new OpdsLibraryDao(activity).getLibraries().get(0);
		assertEquals(AppConfig.SERVER + "/opds/search?q={searchTerms}", saved.getSearchUrl());
		assertEquals("Books ofthe stand-inserver", saved.getSummary());

		tap(4);
		assertEquals(0, rows().getCount());
		assertEquals(activity.getString(R.string.opds_no_book), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void subCatalogueOpensAndBackOrSwipeLeaves() throws Exception {
		tap(1);
		// Opening a sub-catalogue pushes a second page; back pops it and restores the root's five
		// rows, and back at the root finishes the activity.
		assertEquals(2, activity.pageStack.size());
		assertEquals("Classic novels", title());
		assertEquals("The Quiet River", rows().getItem(0).getTitle());
		activity.onBackPressed();
		assertEquals(1, activity.pageStack.size());
		assertEquals(5, rows().getCount());
		activity.onBackPressed();
		assertTrue(activity.isFinishing());

		OpdsSiteActivity other = Robolectric.buildActivity(OpdsSiteActivity.class, activity.getIntent()).setup().get();
		View root = other.findViewById(R.id.opdsSiteRoot);
		long t = SystemClock.uptimeMillis();
		// The same 290-pixel rightward drag on opdsSiteRoot finishes a freshly built screen.
		root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 200, 0));
		root.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_MOVE, 150, 205, 0));
		root.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 300, 210, 0));
		assertTrue(other.isFinishing());
	}

	@Test
	public void endOfListAppendsEachNextPageOnce() throws Exception {
		// Selecting the last row asks for the next page; the condition reselects on every poll
		// until six rows are in and no load is running, and six distinct titles show that no page
		// was appended twice.
		tap(0);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				activity.currentPage().listView.setSelection(rows().getCount() - 1);
				return rows().getCount() >= 6 && !activity.isBusy();
			}
		});
		Set<String> titles = new HashSet<String>();
		for (int i = 0; i < rows().getCount(); i++) {
			titles.add(rows().getItem(i).getTitle());
		}
		assertEquals(6, rows().getCount());
		assertEquals(6, titles.size());
	}

	@Test
	public void bookShowsDetailAndDownloadsToShelf() throws Exception {
		tap(1);
		tap(0);
		// Tapping a book shows a choice list; item 0 opens the detail, whose book path is the
		// entry's epub link.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent detail = shadowOf(activity).getNextStartedActivity();
		assertEquals(OpdsBookDetailActivity.class.getName(), detail.getComponent().getClassName());
		BookInfo info = detail.getParcelableExtra("bookInfo");
		assertEquals("The Quiet River", info.getTitle());
		assertEquals(AppConfig.SERVER + "/bookstore/file/10000001.epub", info.getBookPath());

		final String ssid = rows().getItem(0).ssid;
		View row = rows().getView(0, null, activity.currentPage().listView);
		// The row's download button saves the book to the shelf with completed 1, bookType 1 and
		// an .epub file, and then shows the downloaded toast.
		row.findViewById(R.id.btnOpdsDownload).performClick();
		final SqliteShelfDao shelf = new SqliteShelfDao(activity);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				Book book = shelf.get(ssid, SqliteShelfDao.BOOK_INFO_MAPPER);
				return book != null && book.completed == 1;
			}
		});
		assertEquals(1, shelf.get(ssid, SqliteShelfDao.BOOK_INFO_MAPPER).bookType);
		assertTrue(BookFileUtil.getBookDirectory(ssid).listFiles()[0].getName().endsWith(".epub"));
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return activity.getString(R.string.downloaded).equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	@Test
	public void protectedFeedAsksLoginKeepsItAndLogoutDeletesIt() throws Exception {
		// Entry 3 is protected: it opens with no rows and a login dialog, and valid credentials
		// reload it with four rows and store them under the hash of the feed URL.
		tap(3);
		assertEquals(0, rows().getCount());
		Dialog login = ShadowDialog.getLatestDialog();
		((EditText) login.findViewById(R.id.myedit1)).setText("reader");
		((EditText) login.findViewById(R.id.myedit2)).setText("secret");
		login.findViewById(R.id.alertPositive).performClick();
		idle();
		assertEquals(4, rows().getCount());
		String key = HashUtils.hash(AppConfig.SERVER + "/opds/members");
		OpdsLoginDao logins = new OpdsLoginDao(activity);
		assertEquals("reader", logins.getCredential(key).getUsername());

		// Reopening the feed uses the stored credential without asking again; tapping its row 3
		// then deletes the credential and returns to the root page.
		activity.onBackPressed();
		tap(3);
		assertEquals(4, rows().getCount());
		tap(3);
		assertNull(logins.getCredential(key));
		assertEquals(1, activity.pageStack.size());
	}
}
