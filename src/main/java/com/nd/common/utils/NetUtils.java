/*
 * Maps the active network to a label. A missing or disconnected network gives NONE and Wi-Fi gives
 * WIFI; any other connection is sorted by its subtype.
 */
package com.nd.common.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * 网络状态
 */
public class NetUtils {

	/**
	 * @return "WIFI"、"2G"、"3G"、"4G"，其他移动网络为 "MOBILE"，无网络为 "NONE"
	 */
	public static String getNetworkState(Context context) {
		try {
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
			if (info == null || !info.isConnected()) {
				return "NONE";
			}
			// Any connected type other than Wi-Fi reaches the subtype switch, so it is labeled by
			// its subtype or as MOBILE.
			if (info.getType() == ConnectivityManager.TYPE_WIFI) {
				return "WIFI";
			}
			switch (info.getSubtype()) {
				case TelephonyManager.NETWORK_TYPE_GPRS:
				case TelephonyManager.NETWORK_TYPE_EDGE:
				case TelephonyManager.NETWORK_TYPE_CDMA:
				case TelephonyManager.NETWORK_TYPE_1xRTT:
				case TelephonyManager.NETWORK_TYPE_IDEN:
					return "2G";
				case TelephonyManager.NETWORK_TYPE_UMTS:
				case TelephonyManager.NETWORK_TYPE_EVDO_0:
				case TelephonyManager.NETWORK_TYPE_EVDO_A:
				case TelephonyManager.NETWORK_TYPE_HSDPA:
				case TelephonyManager.NETWORK_TYPE_HSUPA:
				case TelephonyManager.NETWORK_TYPE_HSPA:
				case TelephonyManager.NETWORK_TYPE_EVDO_B:
				case TelephonyManager.NETWORK_TYPE_EHRPD:
				case TelephonyManager.NETWORK_TYPE_HSPAP:
					return "3G";
				case TelephonyManager.NETWORK_TYPE_LTE:
					return "4G";
				// Subtypes not listed above, newer ones included, fall here.
				default:
					return "MOBILE";
			}
		} catch (Exception e) {
			// Any failure, such as a missing permission, reports NONE rather than throwing.
			return "NONE";
		}
	}
}
