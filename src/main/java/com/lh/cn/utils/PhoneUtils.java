/*
 * Reads device identifiers from Android system services: the Android ID setting, the telephony
 * device ID, the Wi-Fi MAC address and the subscriber ID. getDeviceId falls back to getMac when
 * telephony gives nothing.
 */
package com.lh.cn.utils;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

public class PhoneUtils {
    public static String getAndroidId(Activity ac){
        return Settings.System.getString(ac.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Any exception from the telephony service, such as a missing permission, is swallowed. An
     * empty or null ID then triggers the MAC fallback.
     */
    public static String getDeviceId(Context context) {
        String deviceId = "";
        try {
            TelephonyManager tm = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                deviceId = tm.getDeviceId();
            }
        } catch (Exception e) {

        }
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = getMac(context);
        }
        return deviceId;
    }

    /**
     * Returns "" when the lookup throws; otherwise it returns whatever WifiInfo reports, which may
     * be null.
     */
    public static String getMac(Context context) {
        String macAddress = "";
        try {
            WifiManager wifiMgr = (WifiManager) context
                    .getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
            macAddress = wifiInfo.getMacAddress();
        } catch (Exception e) {

        }
        return macAddress;
    }

    /**
     * Returns "" when the service lookup or the call throws.
     */
    public static String getImsi(Context context) {
        String imsi = "";
        try {
            TelephonyManager tm = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            imsi = tm.getSubscriberId();
        } catch (Exception e) {

        }
        return imsi;

    }
}
