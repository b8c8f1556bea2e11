/*
 * Reports the channel ids this package ships with, from one fixed list, either as an Iterable or
 * as a single joined string.
 */
package com.syverio.client.api.utils;

import java.util.Arrays;
import java.util.List;

/**
 * 本包所带的渠道
 */
public class XGChannelUtil {
	/**
	 * 本包只带金山渠道
	 */
	private static final List<String> CHANNEL_IDS = Arrays.asList("jinshan");

	public static Iterable<String> getChannelIds() {
		return CHANNEL_IDS;
	}

	/**
	 * 本包渠道号，多个渠道以逗号分隔
	 */
	public static String getPackageChannelIds() {
		// Joins the ids with commas and no trailing comma: [a, b] gives "a,b", and a single id
		// gives just that id.
		StringBuilder sb = new StringBuilder();
		for (String id : CHANNEL_IDS) {
			if (sb.length() > 0) {
				sb.append(",");
			}
			sb.append(id);
		}
		return sb.toString();
	}
}
