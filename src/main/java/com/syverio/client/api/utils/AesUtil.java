/*
 * Encrypts and decrypts strings and whole files with AES; strings travel as unwrapped Base64 of
 * the cipher bytes. Each public method gets a new Cipher from cipher, so no Cipher object is
 * shared between calls or threads.
 */
package com.syverio.client.api.utils;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES(ECB/PKCS5Padding) 加解密；密钥取 UTF-8 字节补零或截断到 16 字节
 */
public class AesUtil {
	private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

	private static Cipher cipher(int mode, String key) throws Exception {
		// Arrays.copyOf pads a short key with zero bytes and cuts a long one. A 20-byte UTF-8 key
		// keeps its first 16 bytes, and a 5-byte key gets 11 zeros. Length counts bytes, not
		// characters, so a cut can fall inside a multi-byte character.
		byte[] keyBytes = Arrays.copyOf(key.getBytes(StandardCharsets.UTF_8), 16);
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(mode, new SecretKeySpec(keyBytes, "AES"));
		return cipher;
	}

	public static String encrypt(String plain, String key) throws Exception {
		byte[] out = cipher(Cipher.ENCRYPT_MODE, key).doFinal(plain.getBytes(StandardCharsets.UTF_8));
		return Base64.encodeToString(out, Base64.NO_WRAP);
	}

	public static String decrypt(String cipherText, String key) throws Exception {
		// With a wrong key or damaged text, doFinal throws, and the exception reaches the caller;
		// no partial string is returned.
		byte[] out = cipher(Cipher.DECRYPT_MODE, key).doFinal(Base64.decode(cipherText, Base64.NO_WRAP));
		return new String(out, StandardCharsets.UTF_8);
	}

	/**
	 * 没有源文件（本包未带该 apk）时不做任何事
	 */
	public static void decryptFile(String key, String srcPath, String destPath) throws Exception {
		if (!new File(srcPath).isFile()) {
			XGLog.i("nothing to decrypt at " + srcPath);
			return;
		}
		// The whole file is read into memory first, because doFinal here takes one array; memory
		// use grows with the file's size.
		InputStream in = new FileInputStream(srcPath);
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		try {
			byte[] b = new byte[8192];
			int n;
			while ((n = in.read(b)) > 0) {
				buffer.write(b, 0, n);
			}
		} finally {
			in.close();
		}
		byte[] plain = cipher(Cipher.DECRYPT_MODE, key).doFinal(buffer.toByteArray());
		// The destination is opened only after decryption succeeded, so a bad key or corrupt
		// source leaves an existing destination file untouched.
		FileOutputStream out = new FileOutputStream(destPath);
		try {
			out.write(plain);
		} finally {
			out.close();
		}
	}
}
