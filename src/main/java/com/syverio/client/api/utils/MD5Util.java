/*
 * Streams a file through MD5 in 8 KB chunks, so memory use does not grow with file size, then
 * turns the digest into hex.
 */
package com.syverio.client.api.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * 文件 MD5（小写十六进制）
 */
public class MD5Util {

	/**
	 * 文件不存在或读取失败时返回 null
	 */
	public static String md5(File file) {
		// A directory or a missing path gives null without logging; read errors are logged before
		// null is returned.
		if (file == null || !file.isFile()) {
			return null;
		}
		InputStream in = null;
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			in = new FileInputStream(file);
			byte[] b = new byte[8192];
			int n;
			while ((n = in.read(b)) > 0) {
				digest.update(b, 0, n);
			}
			return XGHelpUtils.bytesToHexString(digest.digest()).toString();
		} catch (Exception e) {
			XGLog.e("md5 of " + file + " failed", e);
			return null;
		} finally {
			XGInfo.close(in);
		}
	}
}
