/*
 * Sends one POST synchronously and hands the status and body to the callback on the same thread.
 * Android forbids network calls on the main thread, which is why OrderService calls it from its
 * own worker. The body is written as UTF-8, and read turns the reply stream into text.
 */
package com.syverio.client.api.utils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * 同步 HTTP 请求，结果在调用线程上回调
 */
public class HttpUtils {
	private static final int TIMEOUT = 15000;

	/**
	 * @param isJson 为 true 时以 application/json 发送，否则为表单
	 * @param callback 网络失败时以状态码 -1 回调
	 */
	public static void executeHttpPost(String url, String body, boolean isJson, IHttpExecuteCallback callback) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", isJson ? "application/json;charset=UTF-8"
					: "application/x-www-form-urlencoded;charset=UTF-8");
			OutputStream os = conn.getOutputStream();
			// A null body is sent as an empty one rather than failing.
			os.write((body == null ? "" : body).getBytes(StandardCharsets.UTF_8));
			os.close();
			int status = conn.getResponseCode();
			// getInputStream throws for error statuses, so bodies of 4xx and 5xx replies come from
			// getErrorStream. That stream can be null, in which case read returns "".
			InputStream in = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
			callback.callback(status, read(in));
		} catch (Exception e) {
			XGLog.e("http post " + url + " failed", e);
			// The exception's message stands in for the body and can be null.
			callback.callback(-1, e.getMessage());
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * Reads until end of stream, decodes as UTF-8 and closes the stream in finally, even when
	 * reading fails.
	 */
	static String read(InputStream in) throws java.io.IOException {
		if (in == null) {
			return "";
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			byte[] b = new byte[4096];
			int n;
			while ((n = in.read(b)) > 0) {
				out.write(b, 0, n);
			}
		} finally {
			in.close();
		}
		return new String(out.toByteArray(), StandardCharsets.UTF_8);
	}
}
