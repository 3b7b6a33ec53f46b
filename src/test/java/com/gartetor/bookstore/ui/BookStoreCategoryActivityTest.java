/*
 * Covers the category browser of one store library, the book lists it leads to, and a library
 * search that round-trips through BookshelfSearchActivity, all against the ContentServer started
 * in setUp. start() builds the category screen with a parcelled library and bookType 1. The tests
 * use BookStoreActivityTest.waitFor until background loads have filled each ListView. swipeRight
 * feeds a left-to-right drag that each screen answers by finishing.
 */
package com.gartetor.bookstore.ui;

import static com.gartetor.bookstore.ui.BookStoreActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.chaoxing.bookshelf.BookshelfSearchActivity;
import com.gartetor.AppConfig;
import com.gartetor.bookstore.BookStoreUrls;
import com.gartetor.bookstore.R;
import com.gartetor.bookstore.document.BookInfo;
import com.gartetor.bookstore.document.OpdsLibraryInfo;
import com.gartetor.stub.ContentServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Jobs 1 and 2: a store library's categories, and the books of a category or a search. */
@RunWith(RobolectricTestRunner.class)
public class BookStoreCategoryActivityTest {

	@Before
	public void setUp() throws Exception {
		ContentServer.start();
	}

	static void swipeRight(View view) {
		// All three events share one down time; x moves from 10 to 300 within 60 ms while y drifts
		// only 10 pixels, giving a 290-pixel rightward horizontal drag.
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 200, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_MOVE, 150, 205, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 300, 210, 0));
	}

	private BookStoreCategoryActivity start() {
		// The library's main URL lists the categories for bookType 1, and its search path
		// SEARCHBOOKDETAILURL is what the library search later queries.
		OpdsLibraryInfo lib = new OpdsLibraryInfo("Fiction store", "", AppConfig.SERVER
				+ "/bookstore/categories?bookType=1", "fiction", BookStoreUrls.SEARCHBOOKDETAILURL);
		Intent intent = new Intent().putExtra("lib", lib).putExtra("bookType", 1);
		return Robolectric.buildActivity(BookStoreCategoryActivity.class, intent).setup().get();
	}

	@Test
	public void categoriesShowAndOpenTheirBooks() throws Exception {
		final BookStoreCategoryActivity activity = start();
		final ListView list = (ListView) activity.findViewById(R.id.categoryListView);
		// The categories arrive asynchronously; the adapter stays empty until the result is posted
		// to the main thread.
		waitFor(() -> list.getAdapter().getCount() > 0);
		assertEquals("Fiction store", ((TextView) activity.findViewById(R.id.title)).getText().toString());
		assertEquals(1, list.getAdapter().getCount());
		assertEquals(View.GONE, activity.findViewById(R.id.pbContentWait).getVisibility());

		// A null view is passed, so the click path is driven by the position alone.
		list.performItemClick(null, 0, 0);
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(BookCateDetailInfoActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("Fiction", next.getStringExtra("cataName"));
		assertEquals(1, next.getIntExtra("bookType", 0));

		// With the active network cleared, the same click shows the network-error toast and starts
		// nothing; the looper is drained first so the toast is shown before it is read.
		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(null);
		list.performItemClick(null, 0, 0);
		ShadowLooper.idleMainLooper();
		assertEquals(activity.getString(com.gartetor.core.R.string.exception_network_error),
				ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(activity).getNextStartedActivity());

		// Both the back button and a right swipe on libContentConter finish the screen; the swipe
		// uses a fresh activity because the first one is already finishing.
		activity.findViewById(R.id.btnBack).performClick();
		assertTrue(activity.isFinishing());
		BookStoreCategoryActivity swiped = start();
		swipeRight(swiped.findViewById(R.id.libContentConter));
		assertTrue(swiped.isFinishing());
	}

	@Test
	public void categoryBooksLoadPageByPageAndOpenTheDetail() throws Exception {
		// Given only a searchPath and a title, SearchOpdsResultActivity lists every book; the wait
		// for six rows covers all of its loads.
		Intent intent = new Intent().putExtra("searchPath", BookStoreUrls.SEARCHBOOKDETAILURL).putExtra("title", "All");
		ActivityController<SearchOpdsResultActivity> controller = Robolectric.buildActivity(
				SearchOpdsResultActivity.class, intent).setup().visible();
		SearchOpdsResultActivity activity = controller.get();
		final ListView list = (ListView) activity.findViewById(R.id.lvSearchResult);
		waitFor(() -> list.getAdapter().getCount() == 6);

		// Row 4 is the fifth book, and its detail intent carries ssnum 10000005.
		list.performItemClick(null, 4, 4);
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(OpdsBookDetailActivity.class.getName(), next.getComponent().getClassName());
		BookInfo book = next.getParcelableExtra("bookInfo");
		assertEquals("Small Machines", book.getTitle());
		assertEquals("10000005", book.getSsnum());

		// The category screen is driven by cataName and bookType alone, shows the category name as
		// its title and lists that category's two books.
		Intent category = new Intent().putExtra("cataName", "Science").putExtra("bookType", 2);
		BookCateDetailInfoActivity detail = Robolectric.buildActivity(BookCateDetailInfoActivity.class, category)
				.setup().get();
		final ListView books = (ListView) detail.findViewById(R.id.lvSearchResult);
		waitFor(() -> books.getAdapter().getCount() == 2);
		assertEquals("Science", ((TextView) detail.findViewById(R.id.title)).getText().toString());
		swipeRight(detail.findViewById(R.id.libContentConter));
		assertTrue(detail.isFinishing());
	}

	@Test
	public void librarySearchListsTheBooksOfTheKeyword() throws Exception {
		BookStoreCategoryActivity activity = start();
		// The search button sends an intent that resolves to BookshelfSearchActivity; that host is
		// then built from the same intent.
		activity.findViewById(R.id.btnSearch).performClick();
		Intent search = shadowOf(activity).getNextStartedActivity();
		assertEquals(BookshelfSearchActivity.class.getName(),
				activity.getPackageManager().resolveActivity(search, 0).activityInfo.name);
		BookshelfSearchActivity host = Robolectric.buildActivity(BookshelfSearchActivity.class, search).setup().get();
		// The host form's views are found by position: child 0 is the keyword field and child 1
		// submits it.
		ViewGroup form = (ViewGroup) ((ViewGroup) host.findViewById(android.R.id.content)).getChildAt(0);
		((EditText) form.getChildAt(0)).setText("ana lind");
		form.getChildAt(1).performClick();
		Intent results = shadowOf(host).getNextStartedActivity();
		// The intent the host starts opens SearchOpdsResultActivity, which keeps the library name
		// as its title and lists the two books that match the keyword.
		SearchOpdsResultActivity found = Robolectric.buildActivity(SearchOpdsResultActivity.class, results).setup().get();
		final ListView list = (ListView) found.findViewById(R.id.lvSearchResult);
		waitFor(() -> list.getAdapter().getCount() == 2);
		assertEquals("Fiction store", ((TextView) found.findViewById(R.id.title)).getText().toString());
		assertEquals("The Lighthouse Keeper", ((BookInfo) list.getAdapter().getItem(1)).getTitle());
	}
}
