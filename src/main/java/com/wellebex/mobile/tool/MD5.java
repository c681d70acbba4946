package com.wellebex.mobile.tool;

import java.io.InputStream;
import java.security.MessageDigest;

/**
 * MD5摘要，结果为32位十六进制字符串
 */
public class MD5 {

	public static String getMD5Str(String str) {
		try {
			return getFileMD5Str(str.getBytes("UTF-8"));
		} catch (Exception e) {
			return null;
		}
	}

	public static String getFileMD5Str(byte[] data) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(data);
			return toHex(md.digest());
		} catch (Exception e) {
			return null;
		}
	}

	public static String getFileMD5Str(InputStream is) throws Exception {
		MessageDigest md = MessageDigest.getInstance("MD5");
		byte[] buffer = new byte[4096];
		int len;
		while ((len = is.read(buffer)) != -1) {
			md.update(buffer, 0, len);
		}
		return toHex(md.digest());
	}

	private static String toHex(byte[] b) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < b.length; i++) {
			String h = Integer.toHexString(b[i] & 0xff);
			if (h.length() == 1)
				sb.append('0');
			sb.append(h);
		}
		return sb.toString();
	}
}
