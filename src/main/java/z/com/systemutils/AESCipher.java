/*
 * Encrypts and decrypts strings with AES in ECB mode with PKCS5 padding, moving the cipher bytes
 * as Base64 text. Both public methods build a fresh Cipher per call through encrypt or decrypt.
 * They derive the key from a text seed with getKey and catch every exception, so callers get a
 * string back instead of an exception.
 */
package z.com.systemutils;

import android.text.TextUtils;
import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 数据使用AES加密解密
 *
 */
public class AESCipher
{
	/**
	 * 字符串加密
	 * @param str
	 * @param key
	 * @return
	 */
	public String encryptString(String str, String key)
	{ 
		String strEncrypt = "";
		try
		{
			// The text is encoded as UTF-8 before encryption. On any failure the result is the
			// empty string, not null.
			strEncrypt = Base64.encodeToString(encrypt(key, str.getBytes("UTF8")), Base64.DEFAULT);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			strEncrypt = "";
		}

		return strEncrypt;
	}

	/**
	 * 字符串解密
	 * @param str
	 * @param key
	 * @return
	 */
	public String decryptString(String str, String key)
	{
		String strDecrypt = null;
		// Null or empty input returns null. A decoding or decryption failure returns "" instead,
		// so callers can tell the two cases apart.
		if (TextUtils.isEmpty(str))
			return strDecrypt;

		try
		{
			// The input is Base64-decoded with the same DEFAULT flags used by encryptString, so
			// its output decodes back directly.
			strDecrypt = new String(decrypt(key, Base64.decode(str, Base64.DEFAULT)), "UTF8");
		}
		catch (Exception e)
		{
			e.printStackTrace();
			strDecrypt = "";
		}

		return strDecrypt;
	}

	/**
	 * 解密
	 * @param seed
	 * @param encrypted
	 * @return
	 * @throws Exception
	 */
	private byte[] decrypt(String seed, byte[] encrypted) throws Exception
	{
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		/*
		 * AES 解密
		 */
		cipher.init(Cipher.DECRYPT_MODE, getKey(seed));
		return cipher.doFinal(encrypted);
	}

	/**
	 * 加密
	 * @param seed
	 * @param cleartext
	 * @return
	 * @throws Exception
	 */
	private byte[] encrypt(String seed, byte[] cleartext) throws Exception
	{
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		/*
		 * AES 加密
		 */
		cipher.init(Cipher.ENCRYPT_MODE, getKey(seed));
		return cipher.doFinal(cleartext);
	}

	// 获取密钥
	/**
	 * 
	 * @param seed 一个字符串
	 * @return
	 * @throws UnsupportedEncodingException
	 */
	private static SecretKeySpec getKey(String seed) throws UnsupportedEncodingException
	{

		int Keylenth = 16; // AES密钥长度只能是128bit，192bit和256bit的一种
		byte[] arrayBTmp = new byte[Keylenth];
		Arrays.fill(arrayBTmp, (byte) 0); // 生成一个byte数组

		byte[] array = seed.getBytes("UTF-8");

		for (int i = 0; i < Keylenth && i < array.length; i++)
		{
			arrayBTmp[i] = array[i];
		}

		SecretKeySpec skeySpec = new SecretKeySpec(arrayBTmp, "AES"); // 生成密钥
		return skeySpec;
	}

	/**
	 * Round-trips the one-character string "1" through encryptString and decryptString and prints
	 * both results.
	 */
	public static void demo()
	{
		AESCipher ac = new AESCipher();
		String key = "YOUR_AES_KEY";
		String str = "1";
		String a = ac.encryptString(str, key);
		System.out.println(a);
		String b = ac.decryptString(a, key);
		System.out.println(b);

	}
	public static void main(String[] args)
	{
		AESCipher ac = new AESCipher();
		String key = "YOUR_AES_KEY";
		String str = "1";
		String a = ac.encryptString(str, key);
		System.out.println(a);
	}
}
