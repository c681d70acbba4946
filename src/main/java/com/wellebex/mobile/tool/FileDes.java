package com.wellebex.mobile.tool;

import com.wellebex.mobile.hsbrowser.HSBrowserApplication;

import javax.crypto.Cipher;

/**
 * 本地页面缓存文件的加解密，密钥取自本机设备标识
 */
public class FileDes {

	public static byte[] encryptMode(byte[] data) {
		return doFinal(Cipher.ENCRYPT_MODE, data);
	}

	public static byte[] decryptMode(byte[] data) {
		return doFinal(Cipher.DECRYPT_MODE, data);
	}

	private static byte[] doFinal(int mode, byte[] data) {
		try {
			String key = TelephMgr.getInstance(HSBrowserApplication.getHSApplication()).getDeviceIdMd5().substring(0, 24);
			return Encrypt3Des.getCipher(mode, key).doFinal(data);
		} catch (Exception e) {
			return null;
		}
	}
}
