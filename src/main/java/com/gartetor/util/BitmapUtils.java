/*
 * Saves bitmaps to files. The shorter forms default to JPEG, and the two-argument form also to
 * quality 100.
 */
package com.gartetor.util;

import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class BitmapUtils {

    public static boolean saveBitmap(Bitmap bitmap, String path) {
        return saveBitmap(bitmap, path, 100);
    }

    public static boolean saveBitmap(Bitmap bitmap, String path, int quality) {
        return saveBitmap(bitmap, path, CompressFormat.JPEG, quality);
    }

    /** Writes the bitmap to path, creating its folder; false when it cannot be written. */
    public static boolean saveBitmap(Bitmap bitmap, String path, CompressFormat format, int quality) {
        File file = new File(path);
        File dir = file.getParentFile();
        if (dir != null) {
            // The mkdirs result is ignored. If the folder cannot be made, opening the stream
            // throws and the method returns false.
            dir.mkdirs();
        }
        // try-with-resources closes the stream on every path, including when compress fails.
        try (OutputStream out = new FileOutputStream(file)) {
            // compress returns false when encoding fails. Quality runs from 0 to 100, and lossless
            // formats such as PNG ignore it.
            return bitmap.compress(format, quality, out);
        } catch (IOException e) {
            // A failure while closing the stream after a successful compress also ends up here, so
            // the result is false.
            e.printStackTrace();
            return false;
        }
    }
}
