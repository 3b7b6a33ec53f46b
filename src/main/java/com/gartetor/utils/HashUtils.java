package com.gartetor.utils;

public class HashUtils {

    public static String hash(String s) {
        return com.gartetor.util.HashUtils.hash(s);
    }

    public static String digest(String s) {
        return com.gartetor.util.HashUtils.hash(s);
    }
}
