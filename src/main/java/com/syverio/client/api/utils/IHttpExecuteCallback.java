/*
 * Gets an HTTP status and the body, or -1 and an error text.
 */
package com.syverio.client.api.utils;

/**
 * HTTP 请求结果回调
 */
public interface IHttpExecuteCallback {
	void callback(int statusCode, String response);
}
