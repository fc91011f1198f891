/*
 * Hashes the UTF-8 bytes of a string and hex-encodes each byte of the digest.
 */
package z.com.basic;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5摘要：返回32位小写十六进制串（UTF-8编码后计算）
 */
public class MD5Encrypt {

	public static String MD5LowerEncode(String str) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Masking makes the byte unsigned and %02x pads it to two digits: byte -1 gives
				// "ff" and byte 10 gives "0a".
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			// Java requires every platform to support MD5 and UTF-8, so these are not expected;
			// they are rethrown unchecked.
			throw new IllegalStateException(e);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
