package com.wellebex.mobile.tool;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayInputStream;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.wellebex.mobile.v3.common.util.EncryptUtils;

/** MD5, Encrypt3Des, EncryptUtils on them, and FileDes of the page cache. */
@RunWith(RobolectricTestRunner.class)
public class EncryptTest {

	@Test
	public void md5AndTripleDes() throws Exception {
		String abc = "900150983cd24fb0d6963f7d28e17f72";
		assertEquals(abc, MD5.getMD5Str("abc"));
		assertEquals(abc, MD5.getFileMD5Str("abc".getBytes()));
		assertEquals(abc, MD5.getFileMD5Str(new ByteArrayInputStream("abc".getBytes())));

		String secret = Encrypt3Des.encrypt3DesEncode("口令 pass 123", "12345678", "abcdefgh", "ABCDEFGH");
		assertEquals("口令 pass 123", Encrypt3Des.decrypt3DesEncode(secret, "12345678", "abcdefgh", "ABCDEFGH"));
		assertFalse(secret.equals(Encrypt3Des.encrypt3DesEncode("口令 pass 123", "ABCDEFGH", "abcdefgh", "12345678")));

		String id = TelephMgr.getInstance(RuntimeEnvironment.getApplication()).getDeviceIdMd5();
		assertEquals(MD5.getMD5Str(Encrypt3Des.encrypt3DesEncode("pw", id.substring(0, 8), id.substring(8, 16), id.substring(16, 24))),
				EncryptUtils.loadPasswordEncrypt("pw"));
		assertEquals("", EncryptUtils.encrypt(""));
	}

	@Test
	public void fileDesRoundTrip() {
		byte[] page = "<hsml id=\"cached\"><body/></hsml>".getBytes();
		byte[] stored = FileDes.encryptMode(page);
		assertFalse(Arrays.equals(page, Arrays.copyOf(stored, page.length)));
		assertArrayEquals(page, FileDes.decryptMode(stored));
		assertNull(FileDes.decryptMode(Arrays.copyOf(stored, stored.length - 1)));
	}
}
