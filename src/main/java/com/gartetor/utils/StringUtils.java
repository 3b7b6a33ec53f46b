package com.gartetor.utils;

public class StringUtils {

    public static boolean isEmpty(String s) {
        return com.gartetor.util.StringUtils.isEmpty(s);
    }
}
