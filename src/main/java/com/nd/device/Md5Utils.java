/*
 * Computes MD5 digests of strings, taken as UTF-8 bytes, or of byte arrays, and renders them as
 * hex through HexUtils.byte2hex. Each method returns null instead of throwing when the encoding or
 * the MD5 algorithm is unavailable.
 */
package com.nd.device;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Md5工具类
 */
public class Md5Utils {

	/**
	 * 根据字符串生成MD5十六进制码
	 */
	public static String getMD5(String info) {
		String md5code = null;
		try {
			md5code = getMD5CodeHex(info.getBytes("utf-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return md5code;
		
	}
	/**
	 * 根据字节码生成MD5码
	 */
	public static byte[] getMD5Code(byte[] info) {

		byte[] md5code = null;
		try {

			MessageDigest messageDigest = MessageDigest.getInstance("MD5");
			// info must be non-null; the whole array is hashed in a single update.
			messageDigest.update(info, 0, info.length);
			md5code = messageDigest.digest();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return md5code;
	}
	/**
	 * 根据字节码生成MD5十六进制码
	 */
	public static String getMD5CodeHex(byte[] info) {

		byte[] md5Code = getMD5Code(info);
		
		if(md5Code != null) {
			return HexUtils.byte2hex(md5Code);
		}
		return null;
	}
}
