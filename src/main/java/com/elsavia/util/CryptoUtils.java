/*
 * Hashes a string to lowercase MD5 hex of its UTF-8 bytes; used for passwords, the request sign
 * and the device number.
 */
package com.elsavia.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * One-way password hash: md5 hex (lowercase) of the UTF-8 bytes, as the server stores it.
 */
public class CryptoUtils {

    public static String encrypt(String s) {
        if (s == null) {
            // Null in gives null out, not the hash of an empty string.
            return null;
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking makes negative bytes print as two digits, e.g. byte -1 → "ff", so the
                // result is always 32 characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // MD5 is a required algorithm on the platform, so this is treated as unreachable.
            throw new IllegalStateException(e);
        }
    }
}
