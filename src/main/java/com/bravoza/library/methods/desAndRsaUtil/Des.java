/*
 * Decrypts Base64 text with DES in CBC mode with PKCS5 padding. The first 8 key bytes serve both
 * as key material and as the IV, and the plaintext is decoded as UTF-8.
 */
package com.bravoza.library.methods.desAndRsaUtil;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * DES解密：密文为Base64编码，DES/CBC/PKCS5Padding，向量与密钥相同（8字节）
 */
public class Des {

	/**
	 * 解密
	 * 
	 * @param data
	 *            Base64编码的密文
	 * @param key
	 *            8字节密钥
	 * @return UTF-8明文，解密失败返回null
	 */
	public String decrypt(String data, byte[] key) {
		try {
			Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE,
					SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key)),
					new IvParameterSpec(key, 0, 8));
			return new String(cipher.doFinal(Base64.decode(data)), "UTF-8");
		} catch (Exception e) {
			// Any failure becomes null: bad Base64, a key shorter than 8 bytes, or bad padding
			// from a wrong key.
			return null;
		}
	}
}
