/*
 * Opens BookNationwideCollected for book 10001 and checks six rows: three holding libraries, the
 * "Other carriers" row, then two carriers. It also checks that the progress view hides and that
 * the back button finishes the activity.
 */
package com.gartetor.scholarship.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.gartetor.scholarship.R;
import com.gartetor.stub.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class BookNationwideCollectedTest {

	@Before
	public void setUp() throws Exception {
		ContentServer.start();
	}

	@Test
	public void holdingsThenOtherCarriersShowAndBackCloses() throws Exception {
		BookNationwideCollected a = Robolectric.buildActivity(BookNationwideCollected.class,
				new Intent().putExtra("bookId", "10001")).setup().get();
		ListView list = (ListView) a.findViewById(R.id.lvContent);
		// Rows arrive asynchronously, so the test waits for the count to reach 6 before reading
		// them.
		JournalDetailActivityTest.waitFor(() -> list.getAdapter().getCount() == 6);
		List<Object> rows = new ArrayList<Object>();
		for (int i = 0; i < 6; i++) {
			rows.add(list.getAdapter().getItem(i));
		}
		// The items compare equal to plain strings, so the adapter yields the text of each row.
		assertEquals(Arrays.asList("国家图书馆", "北京大学图书馆", "复旦大学图书馆", "Other carriers", "电子书（超星）", "缩微胶片"), rows);
		assertEquals(View.GONE, a.progressView.getVisibility());

		a.findViewById(R.id.btnBack).performClick();
		assertTrue(a.isFinishing());
	}
}
