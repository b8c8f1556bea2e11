/*
 * Produces MD5 hex digests of strings (taken as UTF-8 bytes) or of byte arrays, by delegating to
 * CommonUtils.encryptionMD5.
 */
package com.nd.common.utils.data;

import com.nd.common.CommonUtils;

import java.nio.charset.StandardCharsets;

/**
 * MD5 摘要，32位小写十六进制
 */
public class MD5 {

	public static String getMd5String(String source) {
		return getMessageDigest(source.getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * MD5 不可用时返回空串
	 */
	public static String getMessageDigest(byte[] buffer) {
		return CommonUtils.encryptionMD5(buffer);
	}
}
