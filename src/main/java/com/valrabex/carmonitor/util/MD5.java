/*
 * Computes an MD5 digest with MessageDigest and writes each of the 16 bytes as two lowercase hex
 * digits, giving 32 characters. The string overload hashes the UTF-8 bytes.
 */
package com.valrabex.carmonitor.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5摘要，结果为32位小写十六进制字符串
 */
public class MD5 {

	private static final char[] HEX = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

	public MD5() {
	}

	/**
	 * 对字符串的UTF-8字节求MD5
	 * @param s 字符串
	 * @return 32位小写十六进制摘要
	 */
	public static String convert(String s) {
		// Fixing UTF-8 makes the result independent of the platform's default charset for
		// non-ASCII text.
		return convert(s.getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * 对字节数组求MD5
	 * @param data 字节
	 * @return 32位小写十六进制摘要
	 */
	public static String convert(byte[] data) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] digest = md.digest(data);
			char[] out = new char[digest.length * 2];
			for (int i = 0; i < digest.length; i++) {
				// The byte 0xA7 (-89) shifts with sign extension, but masking with 0x0f leaves
				// 0xA, giving 'a'. The low nibble 7 gives '7', so the pair is "a7".
				out[i * 2] = HEX[(digest[i] >> 4) & 0x0f];
				out[i * 2 + 1] = HEX[digest[i] & 0x0f];
			}
			return new String(out);
		} catch (NoSuchAlgorithmException e) {
			// Every Java platform is required to provide MD5, so this path is not expected in
			// practice.
			throw new IllegalStateException(e);
		}
	}
}
