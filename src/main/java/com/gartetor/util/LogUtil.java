/*
 * Logs a message at debug level under LogUtils' default tag.
 */
package com.gartetor.util;

public class LogUtil {

    public static void log(String message) {
        LogUtils.debug(message);
    }
}
