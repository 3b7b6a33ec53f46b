/*
 * Exercises OpdsBookDetailActivity: showing a parcelled book or one loaded by dxNumber,
 * downloading it onto the shelf, reading and sharing it, following a download that another screen
 * started, and sending saved catalogue credentials with a download. setUp fetches the detail JSON
 * of book 10000006 from ContentServer, so each test starts from the same BookInfo. Tests that need
 * slow replies, or need to record request headers, run their own HttpServer on a free loopback
 * port and point the book path at it. The local waitFor advances the main looper's clock on each
 * round, so delayed posts get to run.
 */
package com.gartetor.bookstore.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chaoxing.dao.SqliteShelfDao;
import com.chaoxing.document.Book;
import com.chaoxing.util.BookFileUtil;
import com.chaoxing.util.IntentActions;
import com.gartetor.bookstore.BookStoreUrls;
import com.gartetor.bookstore.R;
import com.gartetor.bookstore.dao.OpdsLoginDao;
import com.gartetor.bookstore.document.BookInfo;
import com.gartetor.bookstore.document.OpdsLoginInfo;
import com.gartetor.stub.ContentServer;
import com.gartetor.util.HttpUtils;
import com.gartetor.weixin.WeixinHelper;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

/** Jobs 3 to 5: a book's detail, its download to the shelf, reading and sharing it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OpdsBookDetailActivityTest {

	private OpdsBookDetailActivity activity;
	private BookInfo book;

	@Before
	public void setUp() throws Exception {
		ContentServer.start();
		book = BookInfo.getObjectByJson(HttpUtils.get(BookStoreUrls.BOOKDETAILURL + "10000006"));
	}

	/**
	 * Unlike the shared helper, idleFor moves the main looper's clock forward 100 ms per round, so
	 * messages posted with a delay fire; it fails after 10 s.
	 */
	private void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
	}

	private void start(Intent intent) {
		// Each call replaces the activity field, so view() and text() always read the screen
		// started last.
		activity = Robolectric.buildActivity(OpdsBookDetailActivity.class, intent).setup().visible().get();
	}

	private View view(int id) {
		return activity.findViewById(id);
	}

	private String text(int id) {
		return ((TextView) view(id)).getText().toString();
	}

	@Test
	public void detailShowsTheBookOrLoadsItByDxNumber() throws Exception {
		start(new Intent().putExtra("bookInfo", book));
		assertEquals("Numbers at Home", text(R.id.tvBookTitle));
		assertEquals("Author: Mei Chen", text(R.id.tvBookAuthor));
		assertEquals("Published: 2018-01", text(R.id.tvBookData));
		assertEquals("ISBN: 9780000000066", text(R.id.tvBookIsbn));
		assertEquals("Pages: 120", text(R.id.tvBookPages));
		assertEquals("Publisher: unknown", text(R.id.tvBookPress));
		assertTrue(text(R.id.tvContentData).contains("Everyday mathematics"));
		// The cover arrives asynchronously; the wait ends once a decoded bitmap is shown, which
		// the native graphics mode on the class makes possible.
		waitFor(() -> ((ImageView) view(R.id.ivBookCover)).getDrawable() instanceof BitmapDrawable);

		// With only a dxNumber the detail is fetched, and the loading view is hidden once the
		// title has been filled.
		start(new Intent().putExtra("dxNumber", "10000004"));
		waitFor(() -> "How Stars Shine".equals(text(R.id.tvBookTitle)));
		assertEquals(View.GONE, view(R.id.viewLoading).getVisibility());

		// An unknown number shows the reload view and hides the download button; clicking reload
		// switches back to the loading view at once, before any new fetch returns.
		start(new Intent().putExtra("dxNumber", "404"));
		waitFor(() -> view(R.id.viewReload).getVisibility() == View.VISIBLE);
		assertEquals(View.INVISIBLE, view(R.id.btnDownload).getVisibility());
		view(R.id.viewReload).performClick();
		assertEquals(View.VISIBLE, view(R.id.viewLoading).getVisibility());
		assertEquals(View.GONE, view(R.id.viewReload).getVisibility());
	}

	@Test
	public void downloadFetchesTheFileOntoTheShelfOnce() throws Exception {
		start(new Intent().putExtra("bookInfo", book));
		// The click shows the already-added dialog straight away while the file downloads in the
		// background; btnRead becoming visible marks the end of the download.
		view(R.id.btnDownload).performClick();
		Dialog added = ShadowDialog.getLatestDialog();
		assertEquals(activity.getString(R.string.already_add_to_bookshelf),
				((TextView) added.findViewById(com.gartetor.core.R.id.alertMessage)).getText().toString());
		waitFor(() -> view(R.id.btnRead).getVisibility() == View.VISIBLE);
		assertEquals(View.INVISIBLE, view(R.id.btnDownload).getVisibility());
		// The file is saved in the directory for ssid 10000006 as 10000006.txt, and its shelf row
		// has completed set to 1.
		File file = new File(BookFileUtil.getBookDirectory("10000006"), "10000006.txt");
		assertTrue(new String(Files.readAllBytes(file.toPath()), "UTF-8").startsWith("Numbers at Home"));
		SqliteShelfDao shelf = new SqliteShelfDao(activity);
		assertEquals(1, shelf.get("10000006", SqliteShelfDao.BOOK_INFO_MAPPER).completed);

		// A second click shows a new dialog instance, but the book is not downloaded again, as the
		// unchanged lastModified of the file shows.
		added.dismiss();
		long modified = file.lastModified();
		view(R.id.btnDownload).performClick();
		assertNotSame(added, ShadowDialog.getLatestDialog());
		waitFor(() -> view(R.id.btnRead).getVisibility() == View.VISIBLE);
		assertEquals(modified, file.lastModified());
	}

	@Test
	public void readOpensTheReaderAndShareGoesToTheChosenPlatform() throws Exception {
		// Seeds a completed shelf entry and its file before the screen opens, so the screen starts
		// with btnRead visible.
		Book saved = new Book();
		saved.ssid = "10000006";
		saved.title = "Numbers at Home";
		saved.completed = 1;
		new SqliteShelfDao(RuntimeEnvironment.getApplication()).insertIfNotExist(saved);
		File folder = BookFileUtil.getBookDirectory("10000006");
		folder.mkdirs();
		new FileWriter(new File(folder, "10000006.txt")).append("text").close();
		start(new Intent().putExtra("bookInfo", book));
		assertEquals(View.VISIBLE, view(R.id.btnRead).getVisibility());

		// The read intent carries the file URI and the shelf Book, and resolves to the reader
		// activity.
		view(R.id.btnRead).performClick();
		Intent read = shadowOf(activity).getNextStartedActivity();
		assertEquals(IntentActions.ACTION_READ, read.getAction());
		assertTrue(read.getData().getPath().endsWith("10000006/10000006.txt"));
		assertEquals("Numbers at Home", ((Book) read.getSerializableExtra("bookInfo")).title);
		assertEquals("com.chaoxing.reader.BookReaderActivity",
				activity.getPackageManager().resolveActivity(read, 0).activityInfo.name);

		// Item 1 of the share choice sends to the timeline; the share helper records the title,
		// target and URL it was given, and a success toast follows.
		view(R.id.book_read_share).performClick();
		AlertDialog choice = (AlertDialog) ShadowDialog.getLatestDialog();
		shadowOf(choice).clickOnItem(1);
		shadowOf(Looper.getMainLooper()).idle();
		WeixinHelper weixin = WeixinHelper.getInstance(activity);
		assertEquals("Numbers at Home", weixin.lastTitle);
		assertTrue(weixin.lastToTimeline);
		assertTrue(weixin.lastUrl.startsWith("shareMediaType=3&json="));
		assertEquals(activity.getString(R.string.dialog_share_success), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aSecondScreenOfADownloadingBookFollowsItsDownload() throws Exception {
		// Port 0 picks a free port; the handler sleeps 1.5 s, so the download is still running
		// when the second screen opens.
		HttpServer slow = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		slow.createContext("/slow.txt", exchange -> {
			try {
				Thread.sleep(1500);
			} catch (InterruptedException e) {
			}
			ContentServer.reply(exchange, 200, "text/plain", "slow".getBytes());
		});
		slow.start();
		book.setBookPath("http://127.0.0.1:" + slow.getAddress().getPort() + "/slow.txt");
		start(new Intent().putExtra("bookInfo", book));
		view(R.id.btnDownload).performClick();
		// The shelf row exists before the slow body arrives, so this wait ends while the download
		// is still running.
		waitFor(() -> new SqliteShelfDao(activity).isExist("10000006"));

		// A second screen for the same book shows the downloading label, gets a downloadListener
		// attached to the running download, and switches to read when that download ends.
		start(new Intent().putExtra("bookInfo", book));
		assertEquals(activity.getString(R.string.book_downloading), text(R.id.btnDownloaded));
		OpdsBookDetailActivity.BookDetailFragment second = (OpdsBookDetailActivity.BookDetailFragment) activity
				.getSupportFragmentManager().findFragmentById(android.R.id.content);
		waitFor(() -> second.downloadListener != null);
		waitFor(() -> view(R.id.btnRead).getVisibility() == View.VISIBLE);
		slow.stop(0);
	}

	@Test
	public void downloadSendsACatalogsLoginOnlyToThatCatalogsHost() throws Exception {
		// Records the Authorization header of each request in order, as "null" when a request has
		// none.
		List<String> logins = new ArrayList<String>();
		HttpServer files = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		files.createContext("/", exchange -> {
			logins.add(String.valueOf(exchange.getRequestHeaders().getFirst("Authorization")));
			ContentServer.reply(exchange, 200, "text/plain", "text".getBytes());
		});
		files.start();
		String host = "http://127.0.0.1:" + files.getAddress().getPort();
		OpdsLoginDao dao = new OpdsLoginDao(RuntimeEnvironment.getApplication());
		// Saves a credential whose catalogue is on the same host and port as the file server.
		dao.saveCredential("own", new OpdsLoginInfo(host + "/opds", "reader", "secret"));
		book.setBookPath(host + "/own.txt");
		start(new Intent().putExtra("bookInfo", book));
		view(R.id.btnDownload).performClick();
		waitFor(() -> view(R.id.btnRead).getVisibility() == View.VISIBLE);

		// Next, a catalogue on another host that only shares the parent domain ".0.0.1".
		dao.deleteCredential("own");
		dao.saveCredential("other", new OpdsLoginInfo("http://catalog.0.0.1/opds", "reader", "secret"));
		BookInfo other = BookInfo.getObjectByJson(HttpUtils.get(BookStoreUrls.BOOKDETAILURL + "10000004"));
		other.setBookPath(host + "/other.txt");
		start(new Intent().putExtra("bookInfo", other));
		view(R.id.btnDownload).performClick();
		waitFor(() -> view(R.id.btnRead).getVisibility() == View.VISIBLE);
		// Only the first download, to the saved catalogue's own host, carried a Basic header; the
		// second, whose catalogue only shares the ".0.0.1" suffix with the file host, carried
		// none.
		assertEquals(Arrays.asList("Basic cmVhZGVyOnNlY3JldA==", "null"), logins);
		files.stop(0);
	}
}
