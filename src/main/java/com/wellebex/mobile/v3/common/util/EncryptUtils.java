/*
 * Encrypts strings with 3DES, optionally preceded by RSA or followed by MD5. The 3DES keys are
 * read at call time from the NetClient processor's device key and RequestProcessor's session and
 * random keys, so results depend on that shared static state.
 */
package com.wellebex.mobile.v3.common.util;

import android.content.Context;

import com.wellebex.mobile.epc.R;
import com.wellebex.mobile.hsbrowser.Base;
import com.wellebex.mobile.hsbrowser.HSBrowserApplication;
import com.wellebex.mobile.net.NetClient;
import com.wellebex.mobile.net.RequestProcessor;
import com.wellebex.mobile.rsautil.RSAInterface;
import com.wellebex.mobile.tool.ActivityStore;
import com.wellebex.mobile.tool.Encrypt3Des;
import com.wellebex.mobile.tool.MD5;
import com.wellebex.mobile.tool.TelephMgr;
import com.wellebex.mobile.v3.common.logger.Logger;

import java.lang.reflect.Constructor;

public class EncryptUtils {
	private static final Logger LOGGER = Logger
	.getLogger(EncryptUtils.class);	
	
	public static String encrypt(Context context, String value) {
		// A non-empty ActivityStore.loginPwdrsa is taken as a class name, loaded reflectively and
		// built with the modulus and exponent resources to RSA-encrypt first. A failure in either
		// stage returns an empty string.
		if(ActivityStore.loginPwdrsa != null && ActivityStore.loginPwdrsa.length() > 0){
			try {
				Class<?> cla = context.getClass().getClassLoader().loadClass(ActivityStore.loginPwdrsa);
				Constructor<?> constructor = cla.getConstructor(String.class, String.class); 
				RSAInterface rsa = (RSAInterface) constructor.newInstance(Base.getContext().getResources().getString(R.string.loginpwdmodulus),Base.getContext().getResources().getString(R.string.loginpwdpublicExponent));
				value = rsa.encrypt(value);
			} catch (Exception e) {
				e.printStackTrace();
				return "";
			}
		}
		try {
			value = Encrypt3Des.encrypt3DesEncode(value,
					NetClient.getNetClient().getProcessor().getDeviceKey(), RequestProcessor.Sessionkey, RequestProcessor.RandomKey);
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
		return value;
	}
	public static String encrypt(String parmas) {
		if (StringUtils.isEmpty(parmas)) {
			return "";
		}
		String result = "";
		try {
			// 加密密码
			String code = Encrypt3Des.encrypt3DesEncode(parmas, NetClient.getNetClient()
					.getProcessor().getDeviceKey(),RequestProcessor.Sessionkey,RequestProcessor.RandomKey);
			// MD5 of the 3DES output makes this form one-way. Empty input or a failure gives an
			// empty string.
			result = MD5.getMD5Str(code);
		} catch (Exception e) {
			LOGGER.debug("加密失败", e);
		}
		return result;
	}

	public static String loadPasswordEncrypt(String password) {
		TelephMgr tm=TelephMgr.getInstance(HSBrowserApplication.getHSApplication());
		String simi = tm.getDeviceIdMd5();
		String md5Sting = "";
		try {
			// The device-id MD5 string is cut into three 8-character 3DES keys, so it needs at
			// least 24 characters. A shorter one throws inside the try and the method returns an
			// empty string.
			String encodeString = Encrypt3Des.encrypt3DesEncode(password, simi
					.substring(0, 8), simi.substring(8, 16), simi.substring(16,
					24));
			md5Sting = MD5.getMD5Str(encodeString);
		} catch (Exception e) {
			LOGGER.debug("加密失败", e);
			e.printStackTrace();
		}
		return md5Sting;
	}
}
