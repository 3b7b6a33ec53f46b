/*
 * Text helpers: an emptiness check through StringUtils and lenient integer parsing.
 */
package com.chaoxing.core.util;

import com.gartetor.util.StringUtils;

public class TextUtil {

    public static boolean isEmpty(String s) {
        return StringUtils.isEmpty(s);
    }

    /** Returns 0 when s is not a number. */
    public static int toInt(String s) {
        try {
            // A null or out-of-range string also gives 0, since parseInt throws
            // NumberFormatException for each.
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
