/*
 * Drives the journal loading screen against the stub content server: each test launches it with a
 * dxid, waits until it finishes by itself, then inspects what it left behind. A readable journal
 * must end in a reader launch carrying the page list, path response, title and book, plus a shelf
 * entry and RESULT_OK. An item that fails to load and an unknown dxid must each end with their own
 * toast and no launch.
 */
package com.gartetor.scholarship.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.chaoxing.dao.SqliteShelfDao;
import com.chaoxing.document.Book;
import com.chaoxing.pathserver.PathResponse;
import com.chaoxing.reader.BookReaderActivity;
import com.chaoxing.util.IntentActions;
import com.gartetor.scholarship.R;
import com.gartetor.stub.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class LoadingJournalActivityTest {

	@Before
	public void setUp() throws Exception {
		ContentServer.start();
	}

	/**
	 * setup() runs the whole create-start-resume sequence, so any loading begun in onCreate is
	 * already under way when the activity is returned.
	 */
	private static Activity load(String dxid) {
		return Robolectric.buildActivity(LoadingJournalActivity.class, new Intent().putExtra("dxid", dxid)).setup().get();
	}

	@Test
	public void journalIsAddedAndOpensInReader() throws Exception {
		final Activity a = load("100002");
		JournalDetailActivityTest.waitFor(() -> a.isFinishing());
		Intent reader = shadowOf(a).getNextStartedActivity();
		assertEquals(IntentActions.ACTION_READ, reader.getAction());
		// Resolving through the package manager checks that the intent reaches the reader activity
		// however it is addressed, not just that some component name was set.
		assertEquals(BookReaderActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
				.resolveActivity(reader, 0).activityInfo.name);
		// startPage equals the first entry of pageNums, and the path response reports five pages,
		// one for each number listed.
		assertEquals(Arrays.asList(40, 41, 42, 43, 44), reader.getSerializableExtra("pageNums"));
		assertEquals(40, reader.getIntExtra("startPage", 0));
		assertEquals(5, ((PathResponse) reader.getSerializableExtra("resdata")).getPages());
		assertEquals("大学图书馆", reader.getStringExtra("title"));
		assertEquals("11000002", ((Book) reader.getSerializableExtra("bookInfo")).ssid);
		assertTrue(new SqliteShelfDao(a).exist("11000002"));
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
	}

	@Test
	public void failureGivesItsMessageAndCloses() throws Exception {
		final Activity bad = load("100008");
		JournalDetailActivityTest.waitFor(() -> bad.isFinishing());
		assertEquals(bad.getString(R.string.journal_load_error), ShadowToast.getTextOfLatestToast());

		// This activity is built after the first one finished, so the latest toast now comes from
		// it.
		final Activity missing = load("999999");
		JournalDetailActivityTest.waitFor(() -> missing.isFinishing());
		assertEquals(missing.getString(R.string.journal_no_info), ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(missing).getNextStartedActivity());
	}
}
