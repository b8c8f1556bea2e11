/*
 * Null-safe string checks: null counts as empty, and two nulls are equal.
 */
package com.syverio.client.api.utils;

/**
 * 字符串工具
 */
public class StringUtil {

	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	public static boolean equals(String a, String b) {
		return a == null ? b == null : a.equals(b);
	}
}
