/*
 * Declares one operation that turns plaintext into an encrypted string.
 */
package com.wellebex.mobile.rsautil;

/**
 * RSA算法接口
 *
 */
public interface RSAInterface {
	public String encrypt(String str);
}
