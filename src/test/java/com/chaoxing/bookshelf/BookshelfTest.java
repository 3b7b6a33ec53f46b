/*
 * Robolectric tests of the bookshelf screens that the book store reaches, run against the
 * ContentServer started in setUp. setUp puts two books on the shelf: one marked completed with a
 * text file on disk, and one with neither. The tests drive the shelf list, the store's upload
 * button with its sign-in, and the detail page's discuss link, and check the intent that each tap
 * starts.
 */
package com.chaoxing.bookshelf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.chaoxing.dao.SqliteShelfDao;
import com.chaoxing.document.Book;
import com.chaoxing.util.BookFileUtil;
import com.chaoxing.util.IntentActions;
import com.gartetor.bookstore.BookStoreUrls;
import com.gartetor.bookstore.R;
import com.gartetor.bookstore.document.BookInfo;
import com.gartetor.bookstore.ui.BookStoreActivity;
import com.gartetor.bookstore.ui.OpdsBookDetailActivity;
import com.gartetor.stub.ContentServer;
import com.gartetor.util.HttpUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;

/** The bookshelf's screens the book store reaches: the shelf, the upload with its sign-in, the discussion. */
@RunWith(RobolectricTestRunner.class)
public class BookshelfTest {

	@Before
	public void setUp() throws Exception {
		ContentServer.start();
		// insertIfNotExist leaves an existing row with the same ssid in place.
		Book saved = new Book();
		saved.ssid = "20000001";
		saved.title = "Shelf Notes";
		saved.completed = 1;
		new SqliteShelfDao(RuntimeEnvironment.getApplication()).insertIfNotExist(saved);
		// pending has no completed flag and no file; the upload shelf in the second test lists one
		// book and uploads 20000001, not this one.
		Book pending = new Book();
		pending.ssid = "20000002";
		pending.title = "Still Downloading";
		new SqliteShelfDao(RuntimeEnvironment.getApplication()).insertIfNotExist(pending);
		File folder = BookFileUtil.getBookDirectory("20000001");
		folder.mkdirs();
		// The reader test expects this path, ending in 20000001/20000001.txt, and the upload test
		// expects its contents.
		new FileWriter(new File(folder, "20000001.txt")).append("shelf text").close();
	}

	private String resolve(Activity activity, Intent intent) {
		// Returns the class name of the activity the intent resolves to; an intent that nothing
		// resolves throws here instead of failing an assert.
		return activity.getPackageManager().resolveActivity(intent, 0).activityInfo.name;
	}

	private ListView shelf(Intent intent) {
		ListView list = Robolectric.buildActivity(BookshelfActivity.class, intent).setup().get().getListView();
		// Measuring and laying out at 480 x 800 makes the list create its row views, so
		// getChildAt(0) has a row to click.
		list.measure(0, 0);
		list.layout(0, 0, 480, 800);
		return list;
	}

	@Test
	public void shelfListsItsBooksAndATapOpensTheReader() {
		ListView list = shelf(new Intent(IntentActions.ACTION_BOOKSHELF));
		assertEquals(2, list.getCount());
		assertEquals("Shelf Notes", list.getItemAtPosition(0));
		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent read = shadowOf((Activity) list.getContext()).getNextStartedActivity();
		assertTrue(read.getData().getPath().endsWith("20000001/20000001.txt"));
		assertEquals("com.chaoxing.reader.BookReaderActivity", resolve((Activity) list.getContext(), read));
	}

	@Test
	public void uploadSignsInFirstThenUploadsTheTappedBook() throws Exception {
		File stored = new File(System.getProperty("java.io.tmpdir"), "bookshelf-uploads/reader/20000001.txt");
		// Deleting the file first keeps one left from an earlier run from passing the final check.
		stored.delete();
		BookStoreActivity store = Robolectric.buildActivity(BookStoreActivity.class).setup().get();
		store.findViewById(R.id.btnUpload).performClick();
		ShadowActivity.IntentForResult signIn = shadowOf(store).getNextStartedActivityForResult();
		assertEquals(BookStoreActivity.REQUEST_UPLOAD_CODE, signIn.requestCode);
		SignInActivity screen = Robolectric.buildActivity(SignInActivity.class, signIn.intent).setup().get();
		((EditText) screen.findViewById(android.R.id.edit)).setText("reader");
		screen.findViewById(android.R.id.button1).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		assertTrue(screen.isFinishing());

		// After sign-in, the same button opens the shelf directly.
		store.findViewById(R.id.btnUpload).performClick();
		Intent upload = shadowOf(store).getNextStartedActivity();
		assertEquals(BookshelfActivity.class.getName(), resolve(store, upload));
		ListView list = shelf(upload);
		assertEquals(1, list.getCount());
		list.performItemClick(list.getChildAt(0), 0, 0);
		// Each 20 ms round sleeps in real time and then idles the main looper, so posted UI work
		// such as hiding pbUpload can run; the 10 s deadline allows about 500 rounds.
		long end = System.currentTimeMillis() + 10000;
		while (list.getRootView().findViewById(R.id.pbUpload).getVisibility() != View.GONE) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
		assertEquals("shelf text", new String(Files.readAllBytes(stored.toPath()), "UTF-8"));
	}

	@Test
	public void discussOpensTheDiscussionOfTheBook() throws Exception {
		// The book is read from ContentServer's detail answer for id 10000006, so the expected
		// title comes from that data.
		BookInfo book = BookInfo.getObjectByJson(HttpUtils.get(BookStoreUrls.BOOKDETAILURL + "10000006"));
		Activity detail = Robolectric.buildActivity(OpdsBookDetailActivity.class,
				new Intent().putExtra("bookInfo", book)).setup().get();
		detail.findViewById(R.id.tvDiscuss).performClick();
		Intent discussion = shadowOf(detail).getNextStartedActivity();
		assertEquals(BookDiscussionActivity.class.getName(), resolve(detail, discussion));
		assertEquals("Numbers at Home", discussion.getStringExtra("title"));
	}
}
