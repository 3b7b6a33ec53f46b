/*
 * Downsamples a photo whose longer side is at least 1.5 times MAX_SIZE. It then turns the photo
 * upright from its EXIF orientation and writes it as a quality-80 JPEG into the "images" cache
 * directory, returning the new path. Smaller images are passed through by returning the input path
 * unchanged. A failed save or an OutOfMemoryError returns null.
 */
package com.gartetor.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import com.gartetor.cache.CacheDirs;
import com.gartetor.util.BitmapUtils;

import java.io.File;
import java.io.IOException;

public class ImageCompressor {
    public static final int MAX_SIZE = 1920;

    public static String compressImage(String path) {
        Bitmap bitmap = null;
        String name = System.currentTimeMillis() + ".jpg";
        File file = new File(CacheDirs.getInstance().getDirectory("images"), name);
        String targetFilePath = file.toString();

        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            // This first decode only fills outWidth and outHeight, without allocating any pixels.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);

            // The ratio of the longer side to MAX_SIZE is snapped to a power of two. A 4000x3000
            // photo gives about 2.08, so inSampleSize is 2 and the bitmap is 2000x1500. 12000x9000
            // gives 6.25, so the sample size is 8.
            float scale = Math.max(options.outWidth, options.outHeight) / (float) MAX_SIZE;
            if (scale > 8) {
                scale = 16;
            } else if (scale >= 6) {
                scale = 8;
            } else if (scale >= 3) {
                scale = 4;
            } else if (scale >= 1.5) {
                scale = 2;
            }

            if (scale >= 2) {
                options.inSampleSize = (int) scale;
                options.inJustDecodeBounds = false;
                bitmap = BitmapFactory.decodeFile(path, options);

                // BitmapFactory does not apply EXIF orientation, so rotation is done here. The
                // rotated copy replaces the decoded bitmap, which is recycled at once.
                int orientation = getExifRotation(path);
                if (orientation > 0) {
                    Matrix matrix = new Matrix();
                    matrix.postRotate(orientation);
                    Bitmap newBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                    bitmap.recycle();
                    bitmap = newBitmap;
                }
                boolean isSuccess = BitmapUtils.saveBitmap(bitmap, targetFilePath, Bitmap.CompressFormat.JPEG, 80);
                if (!isSuccess) {
                    targetFilePath = null;
                }
            } else {
                // Small enough: the original file is used as is
                return path;
            }
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            System.gc();
            targetFilePath = null;
        } finally {
            // Recycling in finally frees the pixels on the success path and the out-of-memory path
            // alike.
            if (bitmap != null) {
                bitmap.recycle();
            }
        }
        return targetFilePath;
    }


    /**
     * Maps the EXIF orientation tag to 90, 180 or 270 degrees. Any other tag value, including
     * mirrored orientations, gives 0, as do a missing file and a read failure.
     */
    public static int getExifRotation(String path) {
        try {
            File file = new File(path);
            if (!file.isFile() || !file.exists()) {
                return 0;
            }
            ExifInterface exifInterface = new ExifInterface(path);
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return 0;
    }
}
