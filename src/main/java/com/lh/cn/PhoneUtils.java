/*
 * Reads identifiers of the running Android device: Android ID, telephony device ID and IMSI, Wi-Fi
 * MAC address, build serial and a derived UUID, plus an OAID and a union device ID that arrive
 * only through callbacks. Most getters wrap platform calls in try/catch and return an empty string
 * or a fallback value instead of throwing. MAC reading picks one strategy by API level:
 * WifiManager below 23, sysfs files at exactly 23, NetworkInterface above 23. getUUID hashes build
 * properties together with the Android ID or an installation ID. getUnionDeviceId reaches
 * NdDeviceUtils only by reflection and answers through a dynamic proxy handled by
 * UnionIdProxyInvoke.
 */
package com.lh.cn;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.nd.common.utils.io.FileUtils;
import com.nd.device.NdDeviceUtils;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.Locale;
import java.util.UUID;

public class PhoneUtils {

    /**
     * Used as the log prefix in getUUID.
     */
    private static final String TAG = PhoneUtils.class.getSimpleName();

    /**
     * 获取android id
     */
    public static String getAndroidId(Activity context) {
        // Unlike the other getters this has no try/catch, so any exception from the resolver
        // reaches the caller.
        return Settings.System.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }

    /**
     * 获取设备id
     */
    public static String getDeviceId(Context ctx) {
        String deviceId = "";
        try {
            TelephonyManager phoneMgr = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
            if (phoneMgr != null) {
                deviceId = phoneMgr.getDeviceId();
            }
        } catch (Exception e) {
        }
        // TextUtils.isEmpty is true for both null and "", so either result falls back to the Wi-Fi
        // MAC. The returned value may therefore be a MAC string, and it is still empty if that
        // read fails too.
        if(TextUtils.isEmpty(deviceId)){
            deviceId=getMac(ctx);
        }
        return deviceId;
    }

    /**
     * 获取IMEI号
     */
    public static String getImei(Context ctx) {
        // Same telephony call as getDeviceId but without the MAC fallback; returns "" when the
        // manager is missing or the call throws.
        String imei = "";
        try {
            TelephonyManager phoneMgr = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
            if (phoneMgr != null) {
                imei = phoneMgr.getDeviceId();
            }
        } catch (Exception e) {
        }

        return imei;
    }

    /**
     * Each branch returns its helper's result directly and does not try another strategy, so an
     * empty result is final; the NetworkInterface branch can also return null.
     */
    public static String getDeviceMac(Context context){
        // api level 23(android 6) 以下读取mac常用方式
        if (Build.VERSION.SDK_INT < 23){
            return getMacAddressFromWifiManager(context);
        }

        // api level 23(android 6) 读取mac方式
        if (Build.VERSION.SDK_INT == 23) {
            return getMacAddressFromFile();
        }

        // api level 23(android 6) 以上读取mac的方式
        return getMacAddressFromNetworkInterface();
    }

    /**
     * 获取设备OAID
     */
    public static void getDeviceOAID(Context appContext, OAIDProxyInvoke.InvokeCallback callback) {
        // Adapts the caller's callback to the library's own callback type by forwarding both
        // methods unchanged. callback is dereferenced without a null check, and the result comes
        // only through it.
        NdDeviceUtils.getOaid(appContext, new com.nd.device.OAIDProxyInvoke.InvokeCallback() {
            @Override
            public void onFailed(String s) {
                callback.onFailed(s);
            }

            @Override
            public void onSuccess(String s) {
                callback.onSuccess(s);
            }
        });
    }

    /**
     * 获取UUID
     */
    public static String getUUID(Context ctx) {
        // Appends each Build field's hashCode() % 10 to "35". Because hashCode can be negative, a
        // term can be negative and the string length varies: remainders 4 then -3 give "354-3".
        String devIDShort = "35" +
                (Build.BOARD.hashCode() % 10) +
                (Build.BRAND.hashCode() % 10) +
                (Build.CPU_ABI.hashCode() % 10) +
                (Build.DEVICE.hashCode() % 10) +
                (Build.DISPLAY.hashCode() % 10) +
                (Build.HOST.hashCode() % 10) +
                (Build.ID.hashCode() % 10) +
                (Build.MANUFACTURER.hashCode() % 10) +
                (Build.MODEL.hashCode() % 10) +
                (Build.PRODUCT.hashCode() % 10) +
                (Build.TAGS.hashCode() % 10) +
                (Build.TYPE.hashCode() % 10) +
                (Build.USER.hashCode() % 10);
        String searial = "";
        try {
            // If this throws, searial stays "" and the fallback below takes over.
            searial = Settings.Secure.getString(ctx.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            NdlhAPICreatorbase.myLog(TAG + ">>androidId="+searial);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // An empty Android ID, Build.UNKNOWN or the one fixed value listed is replaced with
        // InstallationID.id, so the UUID still has a per-install component when the Android ID is
        // unusable.
        if (TextUtils.isEmpty(searial)
                || TextUtils.equals(Build.UNKNOWN, searial)
                || TextUtils.equals("9774d56d682e549c", searial)) {
            searial = InstallationID.id(ctx);
            NdlhAPICreatorbase.myLog(TAG + ">>InstallationID="+searial);
        }

        // The two 32-bit String hash codes are sign-extended to long and become the UUID's high
        // and low halves. Equal inputs therefore always give the same UUID string; the value is
        // deterministic, not random.
        String uid = (new UUID((long) devIDShort.hashCode(),
                (long) searial.hashCode())).toString();

        NdlhAPICreatorbase.myLog(TAG + ">>uuid="+uid);
        return uid;
    }

    public static String getDeviceSerial(){
        //获取设备序列号
        String serial = "";
        try {
            // API 28+ uses Build.getSerial(), API 25–27 uses Build.SERIAL, and API 24 and below
            // reads the "ro.serialno" system property through the hidden SystemProperties class.
            if(Build.VERSION.SDK_INT >= 28){
                serial = android.os.Build.getSerial();
            }else {
                if (Build.VERSION.SDK_INT > 24) {
                    serial = android.os.Build.SERIAL;
                } else {
                    // get is a static method, so the class object passed as the receiver is
                    // ignored by invoke.
                    Class<?> c = Class.forName("android.os.SystemProperties");
                    Method get = c.getMethod("get", String.class);
                    serial = (String) get.invoke(c, "ro.serialno");
                }
            }
        } catch (Exception ignored) {

        }
        // A caught exception, such as a SecurityException from getSerial, or an empty value both
        // yield the literal "unknow".
        if(TextUtils.isEmpty(serial)){
            serial = "unknow";
        }
        return serial;
    }

    /**
     * 获取mac地址
     */
    public static String getMac(Context ctx) {
        String mac = "";
        try {
            // There is no null check on the manager or connection info; a NullPointerException is
            // caught like any other failure and leaves "".
            WifiManager wifi = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
            mac = wifi.getConnectionInfo().getMacAddress();
        } catch (Exception e) {
        }

        return mac;
    }

    /**
     * 通过WifiManager获取Mac地址
     */
    private static String getMacAddressFromWifiManager(Context context) {
        String m_szWLANMAC = "";
        try {
            WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            // Checks ACCESS_WIFI_STATE for this process's pid and uid before reading; if it is not
            // granted the result stays "". Any Throwable is swallowed.
            if (context.checkPermission(Manifest.permission.ACCESS_WIFI_STATE, android.os.Process.myPid(), android.os.Process.myUid()) == PackageManager.PERMISSION_GRANTED
                    && wm != null) {
                m_szWLANMAC = wm.getConnectionInfo().getMacAddress();
            }
        }catch (Throwable e){
        }
        return m_szWLANMAC;
    }

    private static String getMacAddressFromFile() {
        // The paths are tried in order, and the first non-empty content is returned exactly as
        // read, with no trimming or format check. The method returns "" if every path is empty.
        String[] paths = { "/sys/class/net/wlan0/address",
                "/sys/class/net/eth0/address",
                "/sys/devices/virtual/net/wlan0/address" };

        String macStr = "";
        for (String path : paths) {
            macStr = FileUtils.readFile(path);
            if (!TextUtils.isEmpty(macStr)) {
                return macStr;
            }
        }

        return "";
    }

    private static String getMacAddressFromNetworkInterface() {
        try {
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            while(interfaces.hasMoreElements()){
                NetworkInterface anInterface = interfaces.nextElement();
                // wifi网卡: wlan0    有线网卡: eth0
                if (!"wlan0".equals(anInterface.getName()) && !"eth0".equals(anInterface.getName()))continue;

                byte[] hardwareAddress = anInterface.getHardwareAddress();
                // Returns null, not "", when that first matching interface has no hardware
                // address; the other name is not tried.
                if (hardwareAddress == null || hardwareAddress.length == 0){
                    return null;
                }
                StringBuilder stringBuilder = new StringBuilder();
                for (byte b : hardwareAddress) {
                    // %02X prints a byte as two uppercase hex digits, treating negative bytes as
                    // unsigned. Bytes 0x0A and 0xFF give "0A:FF:"; the trailing colon is removed
                    // and the text lowercased, giving "0a:ff".
                    stringBuilder.append(String.format("%02X:", b));
                }
                if (stringBuilder.length() > 0) {
                    stringBuilder.deleteCharAt(stringBuilder.length() - 1);
                }

                return stringBuilder.toString().toLowerCase(Locale.getDefault());
            }
        } catch (Throwable e) {
        }
        // Reached when neither interface exists or the enumeration throws.
        return "";
    }

    /**
     * 获取IMSI号
     */
    public static String getImsi(Context ctx) {
        // Same pattern as getImei, using getSubscriberId; returns "" on a missing manager or an
        // exception.
        String imsi = "";
        try {
            TelephonyManager phoneMgr = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
            if (phoneMgr != null) {
                imsi = phoneMgr.getSubscriberId();
            }
        } catch (Exception e) {
        }

        return imsi;
    }

    /**
     * Looks up NdDeviceUtils and its DeviceCallback interface by name and builds a proxy
     * implementing DeviceCallback whose calls go to UnionIdProxyInvoke. It then invokes the static
     * getUnionDeviceId(Context, DeviceCallback) with that proxy.
     */
    public static void getUnionDeviceId(Context appContext,UnionIdProxyInvoke.InvokeCallback callback){
        Class<?> ndDeviceUtilsClass = null;
        Class<?> deviceCallbackClass = null;
        String errMsg = null;
        try {
            ndDeviceUtilsClass = Class.forName("com.nd.device.NdDeviceUtils");
            deviceCallbackClass = Class.forName("com.nd.device.DeviceCallback");
            if(ndDeviceUtilsClass!=null && deviceCallbackClass!=null){
                UnionIdProxyInvoke unionIdProxyInvoke = new UnionIdProxyInvoke(callback);
                Object proxy = Proxy.newProxyInstance(deviceCallbackClass.getClassLoader(), new Class[]{deviceCallbackClass}, unionIdProxyInvoke);
                Method method = ndDeviceUtilsClass.getDeclaredMethod("getUnionDeviceId",Context.class,deviceCallbackClass);
                if(method!=null) {
                    method.setAccessible(true);
                    // The receiver is null because the target is static. On success this method
                    // returns at once, and the id arrives only through the proxy.
                    method.invoke(null, appContext, proxy);
                    return;
                }else {
                    errMsg = "com.nd.device.NdDeviceUtils.getUnionDeviceId() is unfound!";
                }
            }else{
                errMsg = "com.nd.device.NdDeviceUtils is unfound!";
            }
        }catch (Exception e){
            // Every reflection failure ends here with one shared message. This includes a missing
            // class or method and an exception thrown inside the invoked method, which Java wraps
            // as InvocationTargetException.
            errMsg = "load NdDeviceUtils class faild";
        }

        // Reached only on a failure path; callback must be non-null.
        callback.onFailed(errMsg);
    }

}
