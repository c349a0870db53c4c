package com.bravoza.library.methods.desAndRsaUtil;

import java.io.UnsupportedEncodingException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA helper in which every failure is printed and reported as a null result rather than thrown,
 * so callers must check for null.
 */
public class Rsa {
    private static final String ALGORITHM = "RSA";

    /**
     * 获取一个RSA密钥对
     *
     * @return KeyPair
     */
    public KeyPair getKeyPair() {
        KeyPair kp = null;
        try {
            KeyPairGenerator keyPairGen = KeyPairGenerator.getInstance("RSA");
            // A 2048-bit modulus makes every ciphertext 256 bytes, which is 344 characters once
            // Base64-encoded.
            keyPairGen.initialize(2048);
            kp = keyPairGen.generateKeyPair();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return kp;
    }

    /**
     * 获取一个RSAPrivateKey私钥对象
     *
     * @param encodedKey PKCS#8编码的私钥
     */
    public RSAPrivateKey getPrivateKey(byte[] encodedKey) {
        RSAPrivateKey prik = null;
        try {
            KeyFactory keyFac = KeyFactory.getInstance("RSA");
            // The bytes must be a DER-encoded PKCS#8 private key; anything else is caught as
            // InvalidKeySpecException, giving null.
            KeySpec keySpec = new PKCS8EncodedKeySpec(encodedKey);
            prik = (RSAPrivateKey) keyFac.generatePrivate(keySpec);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (InvalidKeySpecException e) {
            e.printStackTrace();
        }
        return prik;
    }

    /**
     * 获取一个RSAPublicKey公钥对象
     *
     * @param encodedKey X.509编码的公钥
     */
    public RSAPublicKey getPublicKey(byte[] encodedKey) {
        RSAPublicKey pubk = null;
        try {
            KeyFactory keyFac = KeyFactory.getInstance("RSA");
            // The bytes must be a DER-encoded X.509 SubjectPublicKeyInfo; otherwise null is
            // returned.
            KeySpec keySpec = new X509EncodedKeySpec(encodedKey);
            pubk = (RSAPublicKey) keyFac.generatePublic(keySpec);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (InvalidKeySpecException e) {
            e.printStackTrace();
        }
        return pubk;
    }


    /**
     * 功能描述：利用公钥对字串进行加密
     *
     * @param data      原字串
     * @param publickKey 公钥字串
     * @return 加密后的字串(base64编码)
     */
    public String encrypt(String data, String publickKey) {
        // getBytes() uses the platform default charset, and decrypt(String, String) rebuilds the
        // text the same way, so both ends must share that charset.
        return Base64.encode(encrypt(data.getBytes(), Base64.decode(publickKey)));

    }

    /**
     * 功能描述：利用公钥对字节数组进行加密
     *
     * @param data       原字节数组
     * @param publickKey 公钥字串
     * @return 加密后的字串(base64编码)
     */
    public String encrypt(byte[] data, String publickKey) {
        return Base64.encode(encrypt(data, Base64.decode(publickKey)));
    }

    /**
     * 功能描述:公钥加密
     *
     * @param data       原字节数组
     * @param publickKey 公钥字节数组
     * @return 加密后的字节数组
     */
    public byte[] encrypt(byte[] data, byte[] publickKey) {
        byte[] enc = null;
        try {
            KeyFactory kf = KeyFactory.getInstance("RSA");
            KeySpec keySpec = new X509EncodedKeySpec(publickKey);
            PublicKey publicKey = kf.generatePublic(keySpec);
            // PKCS#1 v1.5 padding takes 11 bytes of each block, so one doFinal call can encrypt at
            // most the key size minus 11 bytes; with a 2048-bit key that is 256 - 11 = 245 bytes.
            // Longer input throws, which is caught here, and null is returned.
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            enc = cipher.doFinal(data);
        } catch (Exception e) {// 处理异常
            e.printStackTrace();
        }
        return enc;
    }

    /**
     * 功能描述：利用密钥对字串进行解密
     *
     * @param data 加密后的字串(base64编码), information
     * @param key  privateKey
     * @return 解密后的字串
     */
    public String decrypt(String data, String key) {
        // If decryption fails, the inner call returns null and null is returned here too.
        byte[] dec = decrypt(Base64.decode(data), Base64.decode(key));
        return dec == null ? null : new String(dec);
    }

    /**
     * 功能：解密后返回数组
     * @param data  解密前字串(base64编码), information
     * @param key  privateKey base编码
     * @return 解密后的字节数组
     */
    public  byte[] decrypt2(String data, String key) {
        // Returns the raw decrypted bytes without any charset conversion, or null when decryption
        // fails.
        return decrypt(Base64.decode(data), Base64.decode(key));
    }

    /**
     * 功能描述：私钥解密
     *
     * @param data       加密后的字节数组
     * @param privateKey 私钥字节数组
     * @return 解密后的字节数组
     */
    public byte[] decrypt(byte[] data, byte[] privateKey) {
        byte[] dec = null;
        try {
            KeySpec keySpec = new PKCS8EncodedKeySpec(privateKey);
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            PrivateKey privateKey1 = keyFactory.generatePrivate(keySpec);
            Cipher cip = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cip.init(Cipher.DECRYPT_MODE, privateKey1);
            dec = cip.doFinal(data);
        } catch (Exception e) {// 处理异常
            e.printStackTrace();
        }
        return dec;
    }

    /***
     * 解密对方返回的数据
     * @param str information
     * @param key  public key
     */
    public byte[] decrypt3(String str, String key) {
        byte[] enc = null;
        try {
            KeyFactory kf = KeyFactory.getInstance("RSA");
            KeySpec keySpec = new X509EncodedKeySpec(Base64.decode(key));
            PublicKey publicKey = kf.generatePublic(keySpec);
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            // Decrypting with a public key reverses data the other side encrypted with its private
            // key; it does not undo encrypt() in this class.
            cipher.init(Cipher.DECRYPT_MODE, publicKey);
            enc = cipher.doFinal(Base64.decode(str));
        } catch (Exception e) {// 处理异常
            e.printStackTrace();
        }
        return enc;
    }

    public String getPrivateKeyStr(RSAPrivateKey key) {
        String keyStr = null;
        if (key != null) {
            String algorithm = key.getAlgorithm();     // 获取算法
            try {
                String PRIVATE_KEY =  new String(key.getEncoded(), "UTF-8");
            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
            }
            String format = key.getFormat(); // 获取密钥格式（PKCS#8）
            String modulus = key.getModulus().toString();  // 获取模
            String prKey = key.getPrivateExponent().toString(); // 私钥
        }
        return keyStr;
    }

    public String getPublicKeyStr(RSAPublicKey key) {
        String keyStr = null;
        if (key != null) {
            String algorithm = key.getAlgorithm();     // 获取算法
            String PUBLIC_KEY = new String(key.getEncoded());
            String format = key.getFormat(); // 获取密钥格式（X.509）
            String modulus = key.getModulus().toString();  // 获取模
            String puKey = key.getPublicExponent().toString(); // 公钥
        }
        return keyStr;
    }

}
