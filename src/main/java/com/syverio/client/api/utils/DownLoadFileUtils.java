/*
 * Downloads one URL into dirPath/fileName over HttpURLConnection, with a 15 s connect and 60 s
 * read timeout. It creates the directory when it is missing and overwrites a file of the same
 * name.
 */
package com.syverio.client.api.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载文件到指定目录
 */
public class DownLoadFileUtils {

	public static void downLoadFromUrl(String url, String fileName, String dirPath) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(60000);
		try {
			// Any status other than 200 throws an IOException carrying the code, before the
			// directory or the file is touched.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("download " + url + " failed: " + conn.getResponseCode());
			}
			File dir = new File(dirPath);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			InputStream in = conn.getInputStream();
			FileOutputStream out = new FileOutputStream(new File(dir, fileName));
			try {
				byte[] b = new byte[8192];
				int n;
				while ((n = in.read(b)) > 0) {
					out.write(b, 0, n);
				}
			} finally {
				out.close();
				in.close();
			}
		} finally {
			// Runs on every path, including the non-200 throw and failures while copying.
			conn.disconnect();
		}
	}
}
