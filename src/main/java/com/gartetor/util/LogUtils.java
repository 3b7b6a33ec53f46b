/*
 * Thin wrappers over android.util.Log at debug and warn levels, with a fixed tag when none is
 * given.
 */
package com.gartetor.util;

import android.util.Log;

public class LogUtils {

    private static final String TAG = "gartetor";

    public static void debug(String message) {
        debug(TAG, message);
    }

    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }

    public static void warn(String tag, String message) {
        Log.w(tag, message);
    }
}
