/*
 * Encrypts a string with an RSA public key built from a hex modulus and a hex exponent, using
 * PKCS#1 v1.5 padding, and returns the ciphertext as uppercase hex. The constructor only stores
 * the two hex strings. encrypt parses them and builds the key on every call, and byte2hex does the
 * final encoding.
 */
package com.wellebex.mobile.rsautil;

import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.RSAPublicKeySpec;

import javax.crypto.Cipher;

/**
 * 标准公钥
 * 算法:RSA/ECB/PKCS1Padding
 * 输出:系统外部编码格式为HEX
 *
 */
public class SDRSAUtil implements RSAInterface {
	
	private String modulus;
	private String publicExponent;
	
	/**
	 * @param modulusParam 十六进制模数
	 * @param publicExponentParam 十六进制公钥指数
	 */
	public SDRSAUtil(String modulusParam,String publicExponentParam)
	{
		modulus = modulusParam;
		publicExponent = publicExponentParam;
	}
	
	/**
	 * 明文加密方法
	 * @param plain 明文
	 * @return 十六进制密文
	 */
	@Override
	public String encrypt(String plain) {
		// Radix-16 parsing throws NumberFormatException on a non-hex character, and it does so
		// here, outside the try block.
		BigInteger modulusBigInteger = new BigInteger(modulus,16);
		BigInteger publicExponentBigInteger = new BigInteger(publicExponent,16);
		RSAPublicKeySpec publicKeySpec = new RSAPublicKeySpec(modulusBigInteger, publicExponentBigInteger);
		
		byte[] cipherText = null;
		try {
			java.security.KeyFactory keyFactory = KeyFactory.getInstance("RSA");
			PublicKey publickey = keyFactory.generatePublic(publicKeySpec);
			Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			cipher.init(Cipher.ENCRYPT_MODE, publickey);
			// getBytes uses the platform default charset, so the bytes that get encrypted depend
			// on the device's setting.
			cipherText = cipher.doFinal(plain.getBytes());
		} catch (Exception e) {
			e.printStackTrace();
		}

		return byte2hex(cipherText);
	}
	
	/** 
     * <P> 将二进制转换成十六进制 <P> 
     * @param bytes 
     * @return  
     */ 
    public static String byte2hex(byte[] bytes) { 
         
        StringBuffer sBuffer = new StringBuffer(bytes.length << 1); // 默认位为bytes.length*2
        String stmp;
        int len = bytes.length;
        // n counts down, but the index len-1-n runs from 0 to len-1, so bytes come out in order.
        // For example, {10, -1} gives "0AFF": the mask turns -1 into 255, and the one-digit "A"
        // gets a leading zero.
        for (int n = len - 1; n >= 0; n--) {
            stmp = Integer.toHexString(bytes[len - 1 - n] & 0xff).toUpperCase();
            if (stmp.length() == 1) {
                sBuffer.append("0").append(stmp);
            } else {
                sBuffer.append(stmp);
            }
        }
        return sBuffer.toString();
    }
	
}
