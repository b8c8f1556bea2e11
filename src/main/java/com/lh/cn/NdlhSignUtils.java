/*
 * Builds MD5 hex strings, either from an installed package's signing certificates through
 * PackageManager or from UTF-8 text. getSign digests each signature and joins the lowercase
 * results. md5 returns uppercase hex of a string. On failure getSign returns null and md5 returns
 * "".
 */
package com.lh.cn;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.security.MessageDigest;

/**
 * 签名工具
 */
public class NdlhSignUtils {
	/**
	 * 计算MD5摘要并转为小写十六进制字符串
	 * 
	 * @param buffer
	 *            待计算的数据
	 */
	private final static String getMessageDigest(byte[] buffer) {
		// Lowercase table. byte0 is sign-extended to int, and the 0xf mask keeps one nibble, so
		// byte 0xAB gives 'a','b'.
		char hexDigits[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };
		try {
			MessageDigest mdTemp = MessageDigest.getInstance("MD5");
			mdTemp.update(buffer);
			byte[] md = mdTemp.digest();
			int j = md.length;
			char str[] = new char[j * 2];
			int k = 0;
			for (int i = 0; i < j; i++) {
				byte byte0 = md[i];
				str[k++] = hexDigits[byte0 >>> 4 & 0xf];
				str[k++] = hexDigits[byte0 & 0xf];
			}
			return new String(str);
		} catch (Exception e) {
		}
		// Reached only if MD5 is unavailable.
		return null;
	}

	/**
	 * 计算MD5原始摘要
	 * 
	 * @param sig
	 *            待计算的数据
	 */
	private final static byte[] getRawDigest(byte[] sig) {
		try {
			MessageDigest mdTemp = MessageDigest.getInstance("MD5");
			mdTemp.update(sig);
			return mdTemp.digest();
		} catch (Exception e) {
		}
		return null;
	}

	private static Signature[] getRawSignature(Context context, String packageName) {
		// A null or empty package name returns null before PackageManager is asked.
		if ((packageName == null) || (packageName.length() == 0)) {
			return null;
		}

		PackageManager pm = context.getPackageManager();
		PackageInfo pi = null;

		try {
			// GET_SIGNATURES is needed for pi.signatures to be filled. A package that is not
			// installed throws NameNotFoundException and gives null.
			pi = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
			if (pi == null) {
				return null;
			}

			return pi.signatures;
		} catch (PackageManager.NameNotFoundException e) {
		}

		return null;
	}

	/**
	 * 获取签名信息
	 */
	public static String getSign(Context context, String packageName) {
		Signature[] arrayOfSignature = getRawSignature(context, packageName);
		if ((arrayOfSignature == null) || (arrayOfSignature.length == 0)) {
			return null;
		}
		String mSigStr = "";
		// Each signature gives 32 hex characters, so two signatures give a 64-character result.
		for (Signature s : arrayOfSignature) {
			mSigStr += getMessageDigest(s.toByteArray());
		}
		return mSigStr;
	}

	public static String md5(final String value) {
		String result = "";
		try {
			MessageDigest messageDigest = MessageDigest.getInstance("MD5");
			// A null value throws inside the try and gives "".
			result = toHex(messageDigest.digest(value.getBytes("utf-8")));
		} catch (Exception e) {
		}
		return result;
	}

	private static String toHex(byte[] bytes) {
		// Uppercase, unlike the lowercase output of getSign. >> sign-extends, but the 0x0f mask
		// keeps only the nibble.
		final char[] DIGITS = "0123456789ABCDEF".toCharArray();
		StringBuilder ret = new StringBuilder(bytes.length * 2);
		for (int i = 0; i < bytes.length; i++) {
			ret.append(DIGITS[(bytes[i] >> 4) & 0x0f]);
			ret.append(DIGITS[bytes[i] & 0x0f]);
		}
		return ret.toString();
	}
}
