/*
 * Encrypts and decrypts UTF-8 text with AES, using the MD5 digest of a password as the key. The
 * one-argument methods use the class's fixed password. Ciphertext is written as hex by
 * CommonUtils.bytesToHexString, and decrypt parses that hex back.
 */
package com.nd.common.utils.data;

import com.nd.common.CommonUtils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/ECB/PKCS5Padding，密钥为密码的MD5（16字节），密文为小写十六进制
 */
public class AESCoder {
	// 本地加密数据使用的密码（占位，需替换为真实值）
	private static final String LOCAL_PWD = "YOUR_LOCAL_AES_KEY";

	public static String encrypt(String plain) throws Exception {
		return encrypt(LOCAL_PWD, plain);
	}

	public static String decrypt(String cipherText) throws Exception {
		return decrypt(LOCAL_PWD, cipherText);
	}

	public static String encrypt(String pwd, String plain) throws Exception {
		byte[] out = cipher(Cipher.ENCRYPT_MODE, pwd).doFinal(plain.getBytes(StandardCharsets.UTF_8));
		return CommonUtils.bytesToHexString(out);
	}

	public static String decrypt(String pwd, String cipherText) throws Exception {
		byte[] in = new byte[cipherText.length() / 2];
		for (int i = 0; i < in.length; i++) {
			// Each pair of hex digits becomes one byte: "ff" parses to 255 and the cast makes it
			// -1. A trailing odd character is dropped because the array length is halved.
			in[i] = (byte) Integer.parseInt(cipherText.substring(2 * i, 2 * i + 2), 16);
		}
		return new String(cipher(Cipher.DECRYPT_MODE, pwd).doFinal(in), StandardCharsets.UTF_8);
	}

	private static Cipher cipher(int mode, String pwd) throws Exception {
		// The 16-byte MD5 digest gives an AES-128 key, whatever the length of the password.
		byte[] key = MessageDigest.getInstance("MD5").digest(pwd.getBytes(StandardCharsets.UTF_8));
		Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
		c.init(mode, new SecretKeySpec(key, "AES"));
		return c;
	}
}
