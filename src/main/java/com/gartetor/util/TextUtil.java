/*
 * Delegates to StringUtils.isEmpty, which is true for null or zero length.
 */
package com.gartetor.util;

public class TextUtil {

    public static boolean isEmpty(String s) {
        return StringUtils.isEmpty(s);
    }
}
