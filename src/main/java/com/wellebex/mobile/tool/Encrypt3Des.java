package com.wellebex.mobile.tool;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

/**
 * 3DES加解密：三个8位密钥，明文进，Base64密文出
 */
public class Encrypt3Des {

	public static String encrypt3DesEncode(String data, String key1, String key2, String key3) throws Exception {
		Cipher cipher = getCipher(Cipher.ENCRYPT_MODE, key1 + key2 + key3);
		return Base64.encodeToString(cipher.doFinal(data.getBytes("UTF-8")), Base64.NO_WRAP);
	}

	public static String decrypt3DesEncode(String data, String key1, String key2, String key3) throws Exception {
		Cipher cipher = getCipher(Cipher.DECRYPT_MODE, key1 + key2 + key3);
		return new String(cipher.doFinal(Base64.decode(data, Base64.DEFAULT)), "UTF-8");
	}

	static Cipher getCipher(int mode, String key) throws Exception {
		SecretKeyFactory factory = SecretKeyFactory.getInstance("DESede");
		Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
		cipher.init(mode, factory.generateSecret(new DESedeKeySpec(key.getBytes("UTF-8"))));
		return cipher;
	}
}
