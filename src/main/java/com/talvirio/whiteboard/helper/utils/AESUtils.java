/*
 * Computes the MD5 hash of a string as 32 lower-case hex characters.
 */
package com.talvirio.whiteboard.helper.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Digests of strings.
 */
public class AESUtils {
    /** Lower-case hex MD5 of the UTF-8 bytes of s. */
    public static String getMD5Code(String s) {
        try {
            byte[] md = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : md) {
                // b & 0xff turns the signed byte into 0..255 so %02x gives two digits, e.g. byte
                // -1 becomes "ff" and 10 becomes "0a".
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this is rethrown unchecked and callers need
            // no try.
            throw new IllegalStateException(e);
        }
    }
}
