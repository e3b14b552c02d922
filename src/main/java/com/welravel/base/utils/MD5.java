/*
 * Computes MD5 digests of UTF-8 text as lowercase hex: toMd5 returns all 32 characters and
 * to16bitMd5 the middle 16. Both feed the 16-byte digest to toHexString, which turns each byte
 * into two padded hex digits.
 */
package com.welravel.base.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {

    /**
     * MD5加密
     *
     * @param valueStr 待加密的字符串
     * @return 32位十六进制摘要
     */
    public static String toMd5(String valueStr) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.reset();
            md.update(valueStr.getBytes(StandardCharsets.UTF_8));
            byte[] bytes = md.digest();

            return toHexString(bytes);
        } catch (NoSuchAlgorithmException e) {
            // Java platforms are required to provide MD5, so this is rethrown unchecked rather
            // than declared.
            throw new RuntimeException(e);
        }
    }

    /**
     * MD5加密
     *
     * @param valueStr 待加密的字符串
     * @return 16位十六进制摘要
     */
    public static String to16bitMd5(String valueStr) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.reset();
            md.update(valueStr.getBytes(StandardCharsets.UTF_8));
            byte[] bytes = md.digest();

            String md5 = toHexString(bytes);

            // Characters 8 to 23 cover digest bytes 4 through 11.
            return md5.substring(8, 24);
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
    }

    /**字节数组转十六进制字符串
     * @param b 字节数组
     * @return 字符串
     */
    private static String toHexString(byte[] b) {
        StringBuilder md5StrBuff = new StringBuilder();
        for (int aB : b) {
            int value = aB;
            // Bytes are signed; example: byte -1 becomes 255, printed as "ff".
            if (value < 0) {
                value += 256;
            }
            // Pads one-digit values; example: 10 gives "a", written as "0a", keeping two
            // characters per byte.
            if (value < 16) {
                md5StrBuff.append("0");
            }
            md5StrBuff.append(Integer.toHexString(value));
        }

        return md5StrBuff.toString();
    }
}
