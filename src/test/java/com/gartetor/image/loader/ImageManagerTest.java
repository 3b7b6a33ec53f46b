/*
 * Exercises ImageManager against real files and a LocalServer, with native graphics so that
 * bitmaps decode. Loads from a file are synchronous and return a bitmap or null. Loads from a URL
 * are asynchronous, so the tests record listener callbacks in events and poll the main looper
 * until enough of them arrive. The cache test reads the memory cache of the universal image
 * loader's singleton directly, so it expects ImageManager to store into and evict from that same
 * cache.
 */
package com.gartetor.image.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.gartetor.testutil.LocalServer;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/** Job 8: ImageManager loads from a file and shows an image from a URL, telling its listener. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageManagerTest {

	private final Context ctx = RuntimeEnvironment.getApplication();

	/**
	 * Callback names in arrival order; awaitEvents counts them, and the tests read positions in
	 * the list.
	 */
	private final List<String> events = new ArrayList<>();
	/**
	 * loaded and failure hold the payload of the last complete or failed callback.
	 */
	private Bitmap loaded;
	private LoadingException failure;

	/**
	 * Extends EmptyLoadingListener so that only the three callbacks the tests need are overridden.
	 */
	private final LoadingListener listener = new EmptyLoadingListener() {
		@Override
		public void onStarted(String path, View view) {
			events.add("started");
		}

		@Override
		public void onComplete(String path, View view, Bitmap bitmap) {
			loaded = bitmap;
			events.add("complete");
		}

		@Override
		public void onFailed(String path, View view, LoadingException error) {
			failure = error;
			events.add("failed");
		}
	};

	/**
	 * Encodes a blank ARGB_8888 bitmap as PNG bytes, used both for a file on disk and for a server
	 * reply.
	 */
	private static byte[] png(int w, int h) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}

	/**
	 * Idles the main looper every 10 ms so callbacks posted there can run, stopping once count
	 * events arrive or 15 seconds pass. The final equality also fails if more events came in than
	 * expected.
	 */
	private void awaitEvents(int count) throws InterruptedException {
		for (long end = System.currentTimeMillis() + 15000; events.size() < count
				&& System.currentTimeMillis() < end;) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertEquals(count, events.size());
	}

	@Test
	public void loadsAnImageFileAndNothingForAMissingOne() throws Exception {
		File file = new File(ctx.getFilesDir(), "cover.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(png(40, 30));
		}
		// The file path is decoded directly, giving the 40 x 30 bitmap that was written.
		Bitmap bitmap = ImageManager.getInstance().loadImageSyncFromFile(file.getPath());
		assertEquals(40, bitmap.getWidth());
		assertEquals(30, bitmap.getHeight());
		// A missing file yields null, not an exception.
		assertNull(ImageManager.getInstance().loadImageSyncFromFile(file.getPath() + ".gone"));
	}

	@Test
	public void displaysAUrlImageCachesItAndRemovesItFromTheCache() throws Exception {
		// Serves a 24 x 16 PNG with an image content type; the server closes at the end of the
		// block.
		try (LocalServer server = new LocalServer().reply("/cover.png", 200, png(24, 16), "Content-Type", "image/png")) {
			String url = server.url("/cover.png");
			ImageView view = new ImageView(ctx);
			ImageManager.getInstance().displayImage(url, view, ImageOptions.rgb565WithCache(true), listener, null);
			// Expects two events, started and then complete.
			awaitEvents(2);
			assertEquals("complete", events.get(1));
			assertEquals(24, loaded.getWidth());
			// The view shows the same bitmap instance that the listener received.
			assertSame(loaded, ((android.graphics.drawable.BitmapDrawable) view.getDrawable()).getBitmap());

			ImageLoader loader = ImageLoader.getInstance();
			assertFalse(MemoryCacheUtils.findCachedBitmapsForImageUri(url, loader.getMemoryCache()).isEmpty());
			// The emptiness check covers every cached bitmap for the URI, so removing by URL must
			// clear all of them.
			ImageManager.getInstance().removeFromCache(url);
			assertTrue(MemoryCacheUtils.findCachedBitmapsForImageUri(url, loader.getMemoryCache()).isEmpty());
		}
	}

	@Test
	public void aMissingUrlImageReportsAnIoError() throws Exception {
		// A 404 with a text body is the failing case.
		try (LocalServer server = new LocalServer().reply("/none.png", 404, "not found")) {
			ImageManager.getInstance().loadImage(server.url("/none.png"), listener);
			awaitEvents(2);
			assertNotNull(failure);
			// A not-found reply is expected to surface as IO_ERROR.
			assertEquals(LoadingException.ExceptionType.IO_ERROR, failure.getType());
		}
	}
}
