/*
 * Passes the emptiness check to StringUtils unchanged, giving the same result as TextUtil.isEmpty.
 */
package com.chaoxing.core.util;

import com.gartetor.util.StringUtils;

public class StrUtil {

    public static boolean isEmpty(String s) {
        return StringUtils.isEmpty(s);
    }
}
