/*
 * Tests paging and swipe closing in BookReviewActivity. It also provides swipeRight, which other
 * activity tests reuse for their swipe-to-close checks.
 */
package com.gartetor.scholarship.ui;

import static com.gartetor.scholarship.ui.JournalDetailActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.gartetor.scholarship.R;
import com.gartetor.stub.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class BookReviewActivityTest {

	@Before
	public void setUp() throws Exception {
		ContentServer.start();
	}

	/** A quick fling to the right across the view. */
	static void swipeRight(View view) {
		// Four events 10 ms apart share down time t and move x from 10 to 300 while y changes only
		// 4, so the gesture is almost purely horizontal to the right.
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 100, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 150, 102, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 300, 104, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 300, 104, 0));
	}

	@Test
	public void reviewsListPageByPageAndSwipeCloses() throws Exception {
		BookReviewActivity a = Robolectric.buildActivity(BookReviewActivity.class,
				new Intent().putExtra("bookId", "10001")).setup().get();
		ListView list = (ListView) a.findViewById(R.id.lvContent);
		View more = a.findViewById(R.id.btnMore);
		// The first page holds two reviews.
		waitFor(() -> list.getAdapter().getCount() == 2);
		View row = list.getAdapter().getView(1, null, list);
		// a review without a user name shows the user id
		assertEquals("u102", ((TextView) row.findViewById(R.id.tvTitle)).getText().toString());
		assertEquals("适合入门。", ((TextView) row.findViewById(R.id.tvDetail)).getText().toString());

		// The first "more" adds one review, making 3, and the button stays visible. The second
		// finds nothing more, so the count stays 3 and the button hides.
		more.performClick();
		waitFor(() -> list.getAdapter().getCount() == 3 && more.getVisibility() == View.VISIBLE);
		more.performClick();
		waitFor(() -> a.findViewById(R.id.pbWait).getVisibility() == View.GONE);
		assertEquals(3, list.getAdapter().getCount());
		assertEquals(View.GONE, more.getVisibility());

		swipeRight(a.findViewById(R.id.grlContainer));
		assertTrue(a.isFinishing());

		// a review without text shows none on a recycled row
		BookReviewActivity b = Robolectric.buildActivity(BookReviewActivity.class,
				new Intent().putExtra("bookId", "10002")).setup().get();
		ListView reviews = (ListView) b.findViewById(R.id.lvContent);
		waitFor(() -> reviews.getAdapter().getCount() == 2);
		// Passing row 0's view as convertView checks that a reused row clears the detail text for
		// a review without text.
		View recycled = reviews.getAdapter().getView(1, reviews.getAdapter().getView(0, null, reviews), reviews);
		assertEquals("", ((TextView) recycled.findViewById(R.id.tvDetail)).getText().toString());
	}
}
