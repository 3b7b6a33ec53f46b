package com.gartetor.utils;

public class LogUtils {

    public static void print(String tag, String message) {
        com.gartetor.util.LogUtils.debug(tag, message);
    }
}
