/*
 * Produces one device identifier and hands it to a DeviceCallback. It first tries the IMEI through
 * reflection, then the OAID through OaidHelper, and finally the Android ID. The chosen value is
 * lowercased and MD5-hashed, or becomes "" when it is empty. The callback may run before
 * getUnionDeviceId returns, or later from OaidHelper's timeout or the SDK listener.
 */
package com.nd.device;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import java.lang.reflect.Method;

public class NdDeviceUtils {
    private static String TAG = "NdDeviceUtils";


    /**
     * 获取设备 android id
     */
    public static String getAndroidId(Context ctx) {
        String android_id = "";
        try {
            // The ANDROID_ID key name is read through Settings.System; any exception leaves "".
            android_id = Settings.System.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception ignored) {

        }
        return android_id;
    }

    private static String getDeviceIdMd5(String deviceId) {
        // The ID is lowercased before hashing, so IDs that differ only in case give the same MD5;
        // a null or empty ID maps to "".
        return TextUtils.isEmpty(deviceId) ? "" : Md5Utils.getMD5(deviceId.toLowerCase());
    }

    /**
     * 获取 imei
     */
    public static String getImei(Context ctx) {
        String szImei = "";
        try {
            // The method is looked up reflectively, so a missing class or method just leaves ""; a
            // non-null result of the static getImei(Context) is turned into a string.
            Class classType = Class.forName("com.nd.common.device.TelephoneUtil");
            Method method = classType.getMethod("getImei", Context.class);
            method.setAccessible(true);
            Object o = method.invoke(null, ctx);
            if (o != null) {
                szImei = String.valueOf(o);
            }
        } catch (Exception e) {

        }
        return szImei;
    }

    /**
     * 获取oaid
     */
    public static void getOaid(Context context, OAIDProxyInvoke.InvokeCallback callback) {
        // Below API 21 the failure is reported synchronously, before any OAID work.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            callback.onFailed("Build.VERSION.SDK_INT is not suppert!");
        } else {
            //初始化OAID
            OaidHelper vpowerlinkOaid = new OaidHelper(context);
            vpowerlinkOaid.getOaid(context, callback);
        }

    }

    /**
     * 获取设备 imei 的md5字符串，获取不到再获取 oaid 的md5字符串，oaid再获取不到使用 androidId 的md5字符串
     */
    public static void getUnionDeviceId(final Context context, final DeviceCallback deviceCallback) {
        String imei = getImei(context);
        if (!TextUtils.isEmpty(imei)) {
            deviceCallback.onResult(getDeviceIdMd5(imei));
        } else {
            getOaid(context, new OAIDProxyInvoke.InvokeCallback() {
                @Override
                public void onSuccess(String result) {
                    deviceCallback.onResult(getDeviceIdMd5(result));
                }

                @Override
                public void onFailed(String result) {
                    // Any OAID failure, a timeout included, falls back to the Android ID; if that
                    // is empty too, the result is "".
                    deviceCallback.onResult(getDeviceIdMd5(getAndroidId(context)));
                }
            });

        }
    }
}
