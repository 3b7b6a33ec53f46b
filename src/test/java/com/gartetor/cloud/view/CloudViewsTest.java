/*
 * Checks three cloud row views: CloudDiskView with its cached cover, CloudFileView with its type
 * icons, shelf state and download, and UploadView following UploadManager progress. setUp serves
 * fixed bodies from a loopback HttpServer on a thread pool, and paths marked as held block on the
 * release latch, so a test can freeze a request mid-flight and let it go with countDown. tearDown
 * counts the latch down as well, so no handler is left parked when the server stops. await drains
 * the main looper between checks, which delivers results posted by background work.
 */
package com.gartetor.cloud.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.chaoxing.dao.SqliteShelfDao;
import com.chaoxing.document.Book;
import com.chaoxing.upload.UploadManager;
import com.chaoxing.upload.entity.UploadFileInfo;
import com.chaoxing.util.IntentActions;
import com.gartetor.cloud.CloudFile;
import com.gartetor.cloud.CloudFileDownloader;
import com.gartetor.cloud.upload.UploadListAdapter;
import com.gartetor.core.R;
import com.gartetor.file.FileUtil;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** Jobs 1-3: the cloud disk card, the cloud file row with its download, and the upload row. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CloudViewsTest {

	private Activity activity;
	private HttpServer server;
	/**
	 * A one-shot gate: once counted down, every held request, earlier or later, passes straight
	 * through.
	 */
	private final CountDownLatch release = new CountDownLatch(1);
	/**
	 * Filled by the upload adapter callbacks in the order they are invoked.
	 */
	private final List<String> events = new ArrayList<>();

	@Before
	public void setUp() throws Exception {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// An 8 by 8 PNG gives the cover endpoints a real image to decode.
		Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// A cached pool lets a held handler wait without stalling requests to the other paths.
		server.setExecutor(Executors.newCachedThreadPool());
		serve("/cover.png", 200, png.toByteArray(), false);
		serve("/late.png", 200, png.toByteArray(), true);
		serve("/book.pdf", 200, new byte[3000], false);
		serve("/up/ok", 200, new byte[0], true);
		serve("/up/fail", 500, new byte[0], false);
		server.start();
	}

	private void serve(String path, int status, byte[] body, boolean held) {
		server.createContext(path, ex -> {
			// Reads the whole request body before replying, so upload posts finish sending first.
			ex.getRequestBody().readAllBytes();
			try {
				if (held) {
					release.await(10, TimeUnit.SECONDS);
				}
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
			// For an empty body, -1 declares that no body follows; 0 would instead start a chunked
			// response of unknown length.
			ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
	}

	@After
	public void tearDown() {
		release.countDown();
		server.stop(0);
	}

	private String url(String path) {
		return "http://127.0.0.1:" + server.getAddress().getPort() + path;
	}

	private static void await(BooleanSupplier done) throws InterruptedException {
		for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean(); Thread.sleep(10)) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/**
	 * Unchecked cast: the caller's target type decides the view class, and a wrong one fails only
	 * where the result is used.
	 */
	private <T extends View> T inflate(int layout) {
		return (T) activity.getLayoutInflater().inflate(layout, null);
	}

	/**
	 * Icons are compared by the colour of their GradientDrawable; any other drawable type throws
	 * ClassCastException here.
	 */
	private int color(Drawable d) {
		return ((GradientDrawable) d).getColor().getDefaultColor();
	}

	private void assertIcon(int drawable, View parent, int id) {
		assertEquals(color(activity.getDrawable(drawable)), color(((ImageView) parent.findViewById(id)).getDrawable()));
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	@Test
	public void diskCardShowsNameDescriptionAndCachesItsCover() throws Exception {
		CloudFile disk = new CloudFile();
		disk.setName("My disk");
		disk.setDescription("Books of mine");
		disk.setCover(url("/cover.png"));
		// bind shows the default cover at once, then fetches the remote cover, shows it and saves
		// it under FileUtil.getLocalPath.
		CloudDiskView view = inflate(R.layout.cloud_disk_item);
		view.bind(disk);
		assertEquals("My disk", text(view, R.id.tvTitle));
		assertEquals("Books of mine", text(view, R.id.tvDescription));
		assertIcon(R.drawable.cloud_disk_default, view, R.id.ivCover);
		await(() -> view.coverView.getDrawable() instanceof BitmapDrawable);
		File cached = new File(FileUtil.getLocalPath(disk.getCover()));
		await(cached::exists);

		// With the cover cached and its server path removed, a new view shows the bitmap during
		// bind itself, and an empty description hides its field.
		disk.setDescription("");
		server.removeContext("/cover.png");
		CloudDiskView again = inflate(R.layout.cloud_disk_item);
		again.bind(disk);
		assertTrue(again.coverView.getDrawable() instanceof BitmapDrawable);
		assertEquals(View.GONE, again.findViewById(R.id.tvDescription).getVisibility());

		// Rebound before a fetch ends: the late cover is cached but not shown.
		CloudFile late = new CloudFile();
		// late.png is held, so its fetch is still pending when the view is rebound to disk; after
		// release the file is cached, but the drawable stays the one bound for disk.
		late.setCover(url("/late.png"));
		again.bind(late);
		again.bind(disk);
		Drawable shown = again.coverView.getDrawable();
		release.countDown();
		await(new File(FileUtil.getLocalPath(late.getCover()))::exists);
		assertSame(shown, again.coverView.getDrawable());
	}

	@Test
	public void fileRowShowsTypeSizeOwnerAndDownloadsToTheShelf() throws Exception {
		// Downloads go under this folder, as md5/md5.suffix, so the saved file here is
		// d41d8c/d41d8c.pdf.
		IntentActions.homeFolder = new File(activity.getFilesDir(), "home");
		SqliteShelfDao dao = new SqliteShelfDao(activity);
		CloudFile file = new CloudFile();
		file.setName("Guide");
		file.setSuffix("pdf");
		file.setSize("2.9KB");
		file.setOwner("ann");
		file.setMd5("d41d8c");
		file.setUrl(url("/book.pdf"));
		CloudFileView row = inflate(R.layout.cloud_file_item);
		row.setBookDao(dao);
		row.setFileDownload(new CloudFileDownloader(dao));
		row.bind(file);
		// The size line puts the size and the owner together in one text view.
		assertEquals("2.9KB    来自: ann", text(row, R.id.tvSize));
		assertIcon(R.drawable.cloud_ic_pdf, row, R.id.ivCover);
		assertIcon(R.drawable.channel_btn_add, row, R.id.ivState);

		// Clicking the add icon switches it to downloaded at once; the 3000-byte body is then
		// saved, and a shelf row with the file's md5 and title is written.
		row.findViewById(R.id.ivState).performClick();
		assertIcon(R.drawable.opds_downloaded, row, R.id.ivState);
		File saved = new File(IntentActions.homeFolder, "d41d8c/d41d8c.pdf");
		await(() -> saved.length() == 3000 && !dao.getByMd5("d41d8c").isEmpty());
		assertEquals("Guide", dao.getByMd5("d41d8c").get(0).title);

		// A view given only a DAO reads the shelf state during bind: the known md5 shows
		// downloaded, while md5 "e5e5", which matches a shelf book titled "Other", shows the add
		// icon again.
		CloudFileView other = inflate(R.layout.cloud_file_item);
		other.setBookDao(dao);
		other.bind(file);
		assertIcon(R.drawable.opds_downloaded, other, R.id.ivState);
		Book renamed = new Book();
		renamed.ssid = "x";
		renamed.title = "Other";
		renamed.md5 = "e5e5";
		dao.insertIfNotExist(renamed);
		file.setMd5("e5e5");
		other.bind(file);
		assertIcon(R.drawable.channel_btn_add, other, R.id.ivState);

		// A directory shows no cover, the right-arrow state icon and no size line.
		CloudFile folder = new CloudFile();
		folder.setName("Folder");
		folder.setDirectory(true);
		other.bind(folder);
		assertNull(((ImageView) other.findViewById(R.id.ivCover)).getDrawable());
		assertIcon(R.drawable.right_arrow, other, R.id.ivState);
		assertEquals(View.GONE, other.findViewById(R.id.tvSize).getVisibility());
	}

	private UploadView uploadRow(String upid, int length, UploadListAdapter.EventAdapter adapter) throws Exception {
		File file = new File(activity.getFilesDir(), upid + ".txt");
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(new byte[length]);
		}
		UploadFileInfo info = new UploadFileInfo();
		info.setUpid(upid);
		info.setTitle("Notes " + upid);
		info.setLocalPath(file.getPath());
		info.setCompleted(3);
		UploadView view = inflate(R.layout.cloud_upload_item);
		view.setEventAdapter(adapter);
		view.bind(info);
		return view;
	}

	@Test
	public void uploadRowFollowsItsUpload() throws Exception {
		UploadListAdapter.EventAdapter adapter = new UploadListAdapter.EventAdapter() {
			public void onUploadCompleted(UploadFileInfo info) { events.add("completed " + info.getUpid()); }
			public void onUploadStopped(UploadFileInfo info) { events.add("stopped " + info.getUpid()); }
			// attach and detach register and unregister the item's listener, so a row follows its
			// upload only while it is attached to a window.
			public void attach(UploadListAdapter.UploadItem item) { item.registerListener(); }
			public void detach(UploadListAdapter.UploadItem item) { item.unregisterListener(); }
		};
		UploadView first = uploadRow("u1", 2048, adapter);
		UploadView second = uploadRow("u2", 100, adapter);
		android.widget.LinearLayout list = new android.widget.LinearLayout(activity);
		list.addView(first);
		list.addView(second);
		// Putting the rows in the activity's content attaches them, which registers their
		// listeners before any upload starts.
		activity.setContentView(list);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Notes u1", text(first, R.id.tvTitle));
		assertIcon(R.drawable.cloud_ic_txt, first, R.id.ivCover);

		// /up/ok is held, so the first upload reaches 100% and stays in the uploading state while
		// the second row shows Waiting.
		UploadManager.upload(activity, first.getBook(), url("/up/ok"));
		UploadManager.upload(activity, second.getBook(), url("/up/fail"));
		ProgressBar bar = first.findViewById(R.id.pbUpload);
		await(() -> bar.getProgress() == 100);
		assertEquals("2.0KB/2.0KB", text(first, R.id.tvSize));
		assertIcon(R.drawable.state_uploading, first, R.id.ivState);
		assertEquals("Waiting", text(second, R.id.tvSize));
		assertIcon(R.drawable.state_waiting, second, R.id.ivState);

		// Releasing lets the first upload finish and the second get its 500; the events record
		// completion of u1, then the stop of u2, and the failed row shows the error text.
		release.countDown();
		await(() -> events.size() == 2);
		assertEquals("[completed u1, stopped u2]", events.toString());
		assertEquals(View.GONE, bar.getVisibility());
		// A completed row hides the bar and shows the size followed by a timestamp.
		assertTrue(text(first, R.id.tvSize).startsWith("2.0KB 20"));
		assertEquals("上传出错", text(second, R.id.tvSize));

		// onPause with the row's own upid switches it to Paused once the looper has run.
		first.onPause("u1");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Paused", text(first, R.id.tvSize));
		assertIcon(R.drawable.state_pause, first, R.id.ivState);

		// A row that has left the window follows its upload no more.
		list.removeView(second);
		UploadManager.upload(activity, second.getBook(), url("/up/fail"));
		// After the view is removed, a new upload queues no MSG_WAIT on its handler.
		assertFalse(second.handler.hasMessages(UploadView.MSG_WAIT));
	}

	@Test
	public void bindShowsTheNumbersOfTheItemItIsGiven() throws Exception {
		// A null adapter is enough here because this row is never attached.
		UploadView view = uploadRow("u3", 10, null);
		UploadFileInfo earlier = view.getBook();
		earlier.setFileLength(4096);
		earlier.setUploadedLength(4096);
		UploadFileInfo shown = new UploadFileInfo();
		shown.setUpid("u4");
		shown.setTitle("Shown");
		shown.setLocalPath("/none.epub");
		shown.setFileLength(2048);
		shown.setUploadedLength(512);
		// bind takes its numbers from the item passed in, not from the one set before: 512 of 2048
		// bytes gives 25, shown as "512B/2.0KB".
		view.setBook(earlier);
		view.bind(shown);
		assertEquals(25, ((ProgressBar) view.findViewById(R.id.pbUpload)).getProgress());
		assertEquals("512B/2.0KB", text(view, R.id.tvSize));
		// 30 << 20 is 31,457,280 bytes, and multiplying it by 100 overflows an int, so the
		// expected 75 requires the percentage to be computed without int overflow.
		shown.setFileLength(40 << 20);
		shown.setUploadedLength(30 << 20);
		view.bind(shown);
		assertEquals(75, ((ProgressBar) view.findViewById(R.id.pbUpload)).getProgress());
	}
}
