/*
 * Provides string helpers for signing and transport. It maps bytes to chars one to one, formats an
 * int as a dotted IPv4 address, and pulls a value out of key=value text. getSignParam builds a
 * sorted parameter string that skips filtered keys and null values. The Base64 helpers work on
 * UTF-8 bytes.
 */
package com.nd.common.utils.text;

import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils {
	/**
	 * byte[] 转 字符串
	 */
	public static String fromByteArray(byte[] bytes) {
		return new String(asCharArray(bytes));
	}
	/**
	 * byte[] 转 char[]
	 */
	public static char[] asCharArray(byte[] bytes) {
		int l = bytes.length;
		char[] chars = new char[l];
		for (int i = 0; i != l; i++) {
			chars[i] = (char) (bytes[i] & 0xff);
		}
		return chars;
	}
	/**
	 * 忽略大小写比较两个字符串是否相等
	 */
	public static boolean equalsIgnoreCase (String a, String b) {
		// Two nulls compare equal; a null and a non-null never do.
		return a == null ? b == null : a.equalsIgnoreCase(b);
	}
	
	/*
	 * 右移8位是因为，每个字节是8位，就如十进制数一样，个位数变成十位数，需要乘以10。
	 * 同理，8位二进制数，升到高8位，也就需要乘以2的8次方=256，也就是右移8位。
	 * 即，每右移8位结果是有一个COUNT字节的。
	 * & 0xff含义是为了防止负数出现，例如，如果最高位字节是255的话，那么求完IP之后可能是0xff,计算机里将其看成-1,显然是不行的
	 * 因此必须与上0xff计算到原来的正整数类型
	 */
	public static String intToIp(int i) {
	   return (i & 0xFF)  + "." +
	        ((i >> 8) & 0xFF) + "." + (
	        (i >> 16) & 0xFF) + "." +
	        ((i >> 24) & 0xFF);
	}
	public static String match(String c, String k) {
		// k goes into the regex unescaped, and \w+ stops at the first non-word character: for c
		// "a=1&b=xy" and k "b" the result is "xy"; with no match the result is "".
		Pattern p = Pattern.compile(k + "=(\\w+)");
		Matcher m = p.matcher(c);
		if (m.find()) {
			String r = m.group();
			r = r.replace(k + "=", "");
			return r;
		}
		return "";
	}
	
	public static String getSignParam(Map<String, Object> data, boolean needKey) {
		// The only excluded key here is "sign", matched ignoring case.
		return getSignParam(data, needKey, "sign");
	}
	public static String getSignParam(Map<String, Object> data,
			boolean enableKey, String... filter) {
		StringBuilder builder = new StringBuilder();
		if (data != null && !data.isEmpty()) {
			List<String> keys = new ArrayList<String>(data.keySet());
			// Keys are sorted in natural String order, so the output does not depend on the map's
			// iteration order.
			Collections.sort(keys);
			for (int i = 0; i < keys.size(); i++) {
				String key = keys.get(i);
				boolean isFilter = false;
				if (filter == null) {
					filter = new String[] {};
				}
				for (String f : filter) {
					if (equalsIgnoreCase(f, key)) {
						isFilter = true;
						break;
					}
				}
				if (!isFilter) {
					Object value = data.get(key);
					if (value != null) {
						// Only with enableKey are pairs joined by "&": {b=2, a=1, sign=x} gives
						// "a=1&b=2" with keys and "12" without them.
						if (enableKey) {
							if (builder.length() > 0) {
								builder.append("&");
							}
							builder.append(key);
							builder.append("=");
						}
						builder.append(value);
					}
				}
			}
		}
		return builder.toString();
	}
	
	
	public static String Base64Encode(String str){
		if(TextUtils.isEmpty(str)){
			 return "";
		}
		// Null or empty input gives ""; Base64.DEFAULT wraps long output and ends it with a
		// newline.
		return Base64.encodeToString(str.getBytes(Charset.forName("UTF-8")), Base64.DEFAULT);
	}
	
	public static String Base64Decode(String str){
		if(TextUtils.isEmpty(str)){
			 return "";
		}
		return new String(Base64.decode(str, Base64.DEFAULT), Charset.forName("UTF-8"));
	}
}
