/*
 * Hashes a string to hex MD5.
 */
package com.gartetor.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HashUtils {

    /** The MD5 of s as 32 lower-case hex digits. */
    public static String hash(String s) {
        try {
            // Hashing the UTF-8 bytes makes the result independent of the platform's default
            // charset. A null s throws NullPointerException.
            byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // %02x keeps a leading zero and prints negative bytes as unsigned, so 0x0a gives
                // "0a" and -1 gives "ff". The 16 bytes give 32 characters.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this branch is not expected to run.
            throw new IllegalStateException(e);
        }
    }
}
