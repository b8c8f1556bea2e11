/*
 * Sends SDK messages to Android's Log under one fixed tag, so they can be filtered together.
 */
package com.syverio.client.api.utils;

import android.util.Log;

/**
 * SDK 日志
 */
public class XGLog {
	private static final String TAG = "SYVERIO";

	public static void d(String msg) {
		// String.valueOf logs a null message as the text null instead of passing null to Log.
		Log.d(TAG, String.valueOf(msg));
	}

	public static void i(String msg) {
		Log.i(TAG, String.valueOf(msg));
	}

	public static void w(String msg) {
		Log.w(TAG, String.valueOf(msg));
	}

	public static void e(String msg) {
		Log.e(TAG, String.valueOf(msg));
	}

	public static void e(String msg, Throwable t) {
		Log.e(TAG, String.valueOf(msg), t);
	}
}
