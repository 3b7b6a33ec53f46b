/*
 * Opens CategoryActivity, waits for the list to reach ten categories, checks that the entry at
 * index 6 is 文学, and checks that a right swipe on the container finishes the activity.
 */
package com.gartetor.scholarship.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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
public class CategoryActivityTest {

	@Before
	public void setUp() throws Exception {
		ContentServer.start();
	}

	@Test
	public void categoriesShowAndSwipeCloses() throws Exception {
		CategoryActivity a = Robolectric.buildActivity(CategoryActivity.class).setup().get();
		ListView list = (ListView) a.findViewById(R.id.lvContent);
		JournalDetailActivityTest.waitFor(() -> list.getAdapter().getCount() == 10);
		// A null convertView makes the adapter build a fresh row, whose name field is then read.
		TextView name = (TextView) list.getAdapter().getView(6, null, list).findViewById(R.id.tvName);
		assertEquals("文学", name.getText().toString());

		BookReviewActivityTest.swipeRight(a.findViewById(R.id.grlContainer));
		assertTrue(a.isFinishing());
	}
}
