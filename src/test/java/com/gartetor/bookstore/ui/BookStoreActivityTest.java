/*
 * Drives BookStoreActivity under Robolectric against the local ContentServer, checking the store
 * home lists, where each row or button leads, the OPDS library list with its add, edit and delete
 * flows, back handling in edit mode and the upload button. setUp starts the server, builds the
 * activity and pumps the main looper until the content spinner is gone, so every test begins with
 * the lists already bound. Helpers render and tap library rows through the ListView adapter, and
 * submit fills whichever dialog was shown last, so a test must make sure the library form is that
 * dialog first. Dialog, toast and started-intent checks read Robolectric's shadows, which keep
 * only the latest or next item.
 */
package com.gartetor.bookstore.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.chaoxing.bookshelf.BookshelfManager;
import com.gartetor.AppConfig;
import com.gartetor.bookstore.BookStoreUrls;
import com.gartetor.bookstore.R;
import com.gartetor.bookstore.dao.OpdsLibraryDao;
import com.gartetor.bookstore.document.BookInfo;
import com.gartetor.bookstore.document.OpdsLibraryInfo;
import com.gartetor.stub.ContentServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/** Issue 3: the store home, its lists and the OPDS library list. */
@RunWith(RobolectricTestRunner.class)
public class BookStoreActivityTest {

	private BookStoreActivity activity;
	private ListView libraries;

	@Before
	public void setUp() throws Exception {
		ContentServer.start();
		activity = Robolectric.buildActivity(BookStoreActivity.class).setup().get();
		libraries = (ListView) activity.findViewById(R.id.opdsLisbrary);
		// The home content loads off the main thread, so pbContentWait turning GONE is what
		// signals that the recommend list, the book lists and the libraries have been filled.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return activity.findViewById(R.id.pbContentWait).getVisibility() == View.GONE;
			}
		});
	}

	/**
	 * Checks the condition first, so one that is already true returns at once; otherwise it sleeps
	 * 20 ms and drains the queued main-looper tasks, so results posted by background loads get
	 * delivered. It fails after 10 s. BookStoreCategoryActivityTest imports it statically.
	 */
	static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
	}

	private LinearLayout list(int id) {
		return (LinearLayout) activity.findViewById(id);
	}

	private void tapLibrary(int position) {
		// Builds a fresh row view from the adapter rather than reading a laid-out child, and
		// passes the position as the item id as well.
		libraries.performItemClick(libraries.getAdapter().getView(position, null, libraries), position, position);
	}

	private View row(int position) {
		return libraries.getAdapter().getView(position, null, libraries);
	}

	/** Fills the library dialog on screen and presses OK. */
	private void submit(String name, String url) {
		// Takes the latest dialog of any kind, so the form must have been the last dialog shown,
		// and both edit fields must exist in it.
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.myedit1)).setText(name);
		((EditText) dialog.findViewById(R.id.myedit2)).setText(url);
		dialog.findViewById(R.id.alertPositive).performClick();
	}

	private void waitForToast(final int resId) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Compares against the latest toast only, so a toast left over from an earlier
				// step would satisfy the wait; the successive waits in the add test each expect a
				// different text.
				return activity.getString(resId).equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	@Test
	public void startShowsTitleListsAndLibraries() {
		assertEquals(activity.getString(R.string.shucheng), ((TextView) activity.findViewById(R.id.title)).getText().toString());
		// Five recommend entries, two book-list sections and two preset library rows come from
		// what the server returns for the home screen.
		assertEquals(5, list(R.id.recommendList).getChildCount());
		assertEquals(2, list(R.id.bookListContainer).getChildCount());
		assertEquals(2, libraries.getAdapter().getCount());
	}

	@Test
	public void bookOpensDetailAndSeriesOpensSearch() {
		// Child 0 is a book and opens its detail with the parcelled BookInfo, while child 3 is a
		// series and opens a search by seriesId 1 on SEARCHBOOKDETAILURL.
		list(R.id.recommendList).getChildAt(0).performClick();
		Intent detail = shadowOf(activity).getNextStartedActivity();
		assertEquals(OpdsBookDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("The Quiet River", ((BookInfo) detail.getParcelableExtra("bookInfo")).getTitle());

		list(R.id.recommendList).getChildAt(3).performClick();
		Intent series = shadowOf(activity).getNextStartedActivity();
		assertEquals(SearchOpdsResultActivity.class.getName(), series.getComponent().getClassName());
		assertEquals(BookStoreUrls.SEARCHBOOKDETAILURL, series.getStringExtra("searchPath"));
		assertEquals(1, series.getIntExtra("seriesId", -1));

		// The more button of the second book-list section searches BOOKCLASSIFYSEARCH with that
		// section's seriesId, 2.
		list(R.id.bookListContainer).getChildAt(1).findViewById(R.id.btnMore).performClick();
		Intent more = shadowOf(activity).getNextStartedActivity();
		assertEquals(BookStoreUrls.BOOKCLASSIFYSEARCH, more.getStringExtra("searchPath"));
		assertEquals(2, more.getIntExtra("seriesId", -1));
	}

	@Test
	public void addLibraryChecksNameUrlFeedAndDuplicates() throws Exception {
		activity.findViewById(R.id.btnAdd).performClick();
		Dialog form = ShadowDialog.getLatestDialog();
		// An empty name is rejected with a separate tip dialog, and the form is still showing
		// after that tip's OK is pressed.
		submit("", AppConfig.SERVER + "/opds/all");
		Dialog tip = ShadowDialog.getLatestDialog();
		assertEquals(activity.getString(R.string.opds_name_cannot_empty),
				((TextView) tip.findViewById(R.id.alertMessage)).getText().toString());
		tip.findViewById(R.id.alertPositive).performClick();
		assertTrue(form.isShowing());

		submit("All", "");
		waitForToast(R.string.opds_url_cannot_empty);
		// A server URL that does not return an OPDS feed fails to add, shows add_opds_site_faild
		// and leaves the form open.
		submit("All", AppConfig.SERVER + "/bookstore/recommend");
		waitForToast(R.string.add_opds_site_faild);
		assertTrue(form.isShowing());
		// BookStoreUrls.OPDSURL is already a preset row, so it is rejected as a duplicate even
		// under another name, and the row count stays 2.
		submit("Again", BookStoreUrls.OPDSURL);
		waitForToast(R.string.opds_has_already_exist);
		assertEquals(2, libraries.getAdapter().getCount());

		// Shows the form again before the valid submit; the third row appears only after the feed
		// has been fetched in the background, hence the wait on the count.
		form.show();
		submit("All", AppConfig.SERVER + "/opds/all");
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return libraries.getAdapter().getCount() == 3;
			}
		});
		assertEquals("All", ((OpdsLibraryInfo) libraries.getAdapter().getItem(2)).getTitle());
	}

	@Test
	public void editDeleteAndOpenLibraries() throws Exception {
		// Inserts a third library straight into the DAO and then builds a new activity, whose list
		// includes it, so the edit and delete steps have a user row at position 2.
		OpdsLibraryDao dao = new OpdsLibraryDao(activity);
		dao.insertLibrary(new OpdsLibraryInfo("Mine", "", AppConfig.SERVER + "/opds/all",
				com.gartetor.util.HashUtils.hash(AppConfig.SERVER + "/opds/all"), null));
		activity = Robolectric.buildActivity(BookStoreActivity.class).setup().get();
		libraries = (ListView) activity.findViewById(R.id.opdsLisbrary);
		assertEquals(3, libraries.getAdapter().getCount());

		// Row 0 opens the category browser with bookType 1, and row 1 opens the OPDS site with the
		// library of BookStoreUrls.OPDSURL parcelled as "library".
		tapLibrary(0);
		Intent category = shadowOf(activity).getNextStartedActivity();
		assertEquals(BookStoreCategoryActivity.class.getName(), category.getComponent().getClassName());
		assertEquals(1, category.getIntExtra("bookType", 0));
		tapLibrary(1);
		Intent site = shadowOf(activity).getNextStartedActivity();
		assertEquals(OpdsSiteActivity.class.getName(), site.getComponent().getClassName());
		assertEquals(BookStoreUrls.OPDSURL, ((OpdsLibraryInfo) site.getParcelableExtra("library")).getMainUrl());

		Button edit = (Button) activity.findViewById(R.id.btnEdite);
		// Edit mode renames the button to done, shows no delete button on preset row 1, and turns
		// a tap on user row 2 into the edit form instead of a started activity.
		edit.performClick();
		assertEquals(activity.getString(R.string.done), edit.getText().toString());
		assertEquals(View.GONE, row(1).findViewById(R.id.ibtnLibDelete).getVisibility());
		tapLibrary(2);
		assertNull(shadowOf(activity).getNextStartedActivity());
		Dialog form = ShadowDialog.getLatestDialog();
		// An empty URL keeps the edit form open; the next submit with a valid URL updates row 2 in
		// place, in the adapter and in the DAO alike.
		submit("Empty shelf", "");
		assertTrue(form.isShowing());
		submit("Empty shelf", AppConfig.SERVER + "/opds/empty");
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "Empty shelf".equals(((OpdsLibraryInfo) libraries.getAdapter().getItem(2)).getTitle());
			}
		});
		assertEquals(AppConfig.SERVER + "/opds/empty", dao.getLibraries().get(2).getMainUrl());

		View deleted = row(2);
		// Deleting row 2 removes it from the DAO at once, leaving the two stored libraries.
		deleted.findViewById(R.id.ibtnLibDelete).performClick();
		assertEquals(2, dao.getLibraries().size());
		// The edit left a null last row: on the deleted row's recycled view it shows nothing.
		View last = libraries.getAdapter().getView(2, deleted, libraries);
		assertEquals(View.GONE, last.findViewById(R.id.tvLibTitle).getVisibility());
		assertEquals(View.GONE, last.findViewById(R.id.ibtnLibDelete).getVisibility());
		dao.close();
	}

	@Test
	public void backLeavesEditModeBeforeClosing() {
		Button edit = (Button) activity.findViewById(R.id.btnEdite);
		// The first back press only leaves edit mode, so the button text returns to edit and the
		// activity stays open; the second back press finishes it.
		edit.performClick();
		activity.onBackPressed();
		assertEquals(activity.getString(R.string.edit), edit.getText().toString());
		assertFalse(activity.isFinishing());
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void uploadStartsOnlyWhenNotIntercepted() {
		// With no uid in the "bookshelf" preferences, the click starts an activity for
		// REQUEST_UPLOAD_CODE; once uid "7" is committed, the same click starts the upload action
		// with uploadType 1.
		activity.findViewById(R.id.btnUpload).performClick();
		assertEquals(BookStoreActivity.REQUEST_UPLOAD_CODE, shadowOf(activity).getNextStartedActivityForResult().requestCode);
		activity.getSharedPreferences("bookshelf", Context.MODE_PRIVATE).edit().putString("uid", "7").commit();
		activity.findViewById(R.id.btnUpload).performClick();
		Intent upload = shadowOf(activity).getNextStartedActivity();
		assertEquals(BookshelfManager.ACTION_UPLOAD, upload.getAction());
		assertEquals(1, upload.getIntExtra("uploadType", 0));
	}
}
