/*
 * Checks a string against Android's WEB_URL pattern. The whole string must match, and null gives
 * false.
 */
package com.gartetor.util;

import android.util.Patterns;

public class UrlUtils {

    public static boolean isValidUrl(String url) {
        return url != null && Patterns.WEB_URL.matcher(url).matches();
    }

    public static boolean isUrl(String url) {
        return isValidUrl(url);
    }
}
