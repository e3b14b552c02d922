/*
 * Offers static helpers for Base64 encoding and decoding with Android's Base64 class, and for MD5
 * digests of byte arrays.
 */
package com.talvirio.whiteboard.helper.utils;

import android.util.Base64;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class BinaryUtil {
	
	/**
	 * 将字节数组转换为base64的字符串
	 */
	public static String toBase64String(byte[] data) {
		// With the DEFAULT flag, Android wraps the encoded text with line breaks, so the result
		// can contain newline characters.
		return new String(Base64.encode(data , android.util.Base64.DEFAULT));
	}
	
	/**
	 * base64的字符串转换字节数组
	 */
	public static byte[] fromBase64String(String data) {
		return Base64.decode(data, android.util.Base64.DEFAULT);
	}

	/**
	 * 计算字节数组的MD 5值
	 */
	public static byte[] calculateMd5(byte[] content) {
	    MessageDigest md5 = null;
        try {
        	md5 = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
        	// Turns the checked exception into an unchecked one, so callers need no try/catch.
        	throw new RuntimeException("MD5 algorithm not found.");
        }
        
        md5.update(content);
        return md5.digest();
	}
	
}
