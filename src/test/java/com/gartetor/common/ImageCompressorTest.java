/*
 * Writes real JPEG files with native graphics and passes their paths to
 * ImageCompressor.compressImage, which returns a path. A small image comes back as the same path.
 * A large image tagged as rotated yields a new file under the cache's images folder, and its
 * decoded size shows both the scaling and the rotation.
 */
package com.gartetor.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/** Job 7: a small image is kept; a large one is halved, turned upright and saved as JPEG. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageCompressorTest {

	private final Context ctx = RuntimeEnvironment.getApplication();

	/**
	 * Writes a blank RGB_565 bitmap of the given size as a quality-90 JPEG into the app's files
	 * folder and returns that file.
	 */
	static File image(Context ctx, String name, int w, int h) throws Exception {
		File file = new File(ctx.getFilesDir(), name);
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		return file;
	}

	@Test
	public void keepsASmallImageAndScalesARotatedLargeOne() throws Exception {
		String small = image(ctx, "small.jpg", 100, 80).getPath();
		// Getting the same path back means no new file was written.
		assertEquals(small, ImageCompressor.compressImage(small));

		String large = image(ctx, "large.jpg", 2900, 1000).getPath();
		ExifInterface exif = new ExifInterface(large);
		// The EXIF tag is saved into the file itself, so the compressor must read it from disk.
		exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
		exif.saveAttributes();

		File out = new File(ImageCompressor.compressImage(large));
		assertEquals(new File(ctx.getCacheDir(), "images"), out.getParentFile());
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(out.getPath(), bounds);
		// 2900 x 1000 halved is 1450 x 500, and turning it 90 degrees swaps the sides to 500 wide
		// and 1450 high.
		assertEquals(500, bounds.outWidth);
		assertEquals(1450, bounds.outHeight);
		assertTrue(bounds.outMimeType.endsWith("jpeg"));
	}
}
