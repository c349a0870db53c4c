/*
 * Encrypts and decrypts byte data with AES in ECB mode with PKCS5 padding under a fixed key, and
 * carries the ciphertext as Base64 text. Each call creates and initializes its own Cipher.
 */
package com.example.examda.util;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 下载视频文件头的AES加解密：AES/ECB/PKCS5Padding，密文以Base64文本表示；
 * 字节与文本之间按ISO-8859-1一一对应（见FileEnDecryptManager）。
 */
public class AES {

	private static final String CHARSET = "ISO-8859-1";
	private static final byte[] KEY = "examda233video16".getBytes();

	/**
	 * 加密，返回密文的Base64文本（10字节明文得24个字符）
	 */
	public String encrypt(byte[] data) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"));
		// In ECB mode there is no IV, so the same plaintext always gives the same ciphertext.
		return new String(Base64.encode(cipher.doFinal(data), Base64.NO_WRAP), CHARSET);
	}

	/**
	 * 解密Base64文本，返回明文（按ISO-8859-1表示的字节）
	 */
	public String decrypt(String data) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY, "AES"));
		// Decoding the bytes with ISO-8859-1 turns each byte into exactly one char, so the caller
		// can get the original bytes back.
		return new String(cipher.doFinal(Base64.decode(data.getBytes(CHARSET), Base64.NO_WRAP)), CHARSET);
	}
}
