/*
 * Gathers GPU strings from the main activity, build fields, total memory, a derived device ID,
 * network type, IMEI and IMSI, screen size and notch height into one JSON string. getDeviceInfo
 * calls getTotalMemory, getUniquePsuedoID and the other collaborators in turn, then puts each
 * value under the key name held in the matching static field. It needs
 * MainActivity.getMainActivity() to return the running activity, because both the GPU strings and
 * the display come from it.
 */
package com.nd.common;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;

import com.nd.mycs.MainActivity;
import com.nd.mycs.netstate.NetworkType;
import com.nd.mycs.netstate.NetworkUtils;
import com.orhanobut.logger.Logger;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceInfoTool {
    /**
     * JSON key names used by getDeviceInfo. Changing one changes the field name that readers of
     * the JSON must look up.
     */
    private static String sGpuVendor = "GpuVendor";
    private static String sGpuRenderer = "GpuRenderer";
    private static String sdeviceModel = "deviceModel";
    private static String sdeviceBrand = "deviceBrand";
    private static String sdeviceOsVersion = "deviceOsVersion";
    private static String sdeviceOsMemory = "deviceOsMemory";
    private static String sdeviceUniquePsuedoID = "deviceUniquePsuedoID";
    private static String ssummaryInfo = "summaryInfo";
    private static String sConnectionInfo = "connectionInfo";
    private static String sImei = "imei";
    private static String sImsi = "imsi";

    private static String sStatusBarHeight = "statusBarHeight";
    private static String sClientWidth = "clientWidth";
    private static String sClientHeight = "clientHeight";

    public static String getDeviceInfo(Context context) {
        String gpuVendor = MainActivity.getMainActivity().getGpuVendor();
        String gpuRenderer = MainActivity.getMainActivity().getGpuRenderer();
        String deviceModel = android.os.Build.MODEL;                //设备型号
        String deviceBrand = android.os.Build.BRAND;               //设备品牌
        String deviceOsVsesion = android.os.Build.VERSION.RELEASE;           //android 系统版本号
        String deviceOsMemory = getTotalMemory(); //运存大小
        String deviceId = getUniquePsuedoID(); //获取一串独一无二的ID
        String summaryInfo = String.format("Android %s(%s)",
                Build.VERSION.RELEASE,
                Build.MODEL);    //简介

        NetworkType conType = NetworkUtils.getNetworkType(context);

        // An instance is built with the context before the static getters for IMEI and IMSI are
        // read.
        DeviceInfo deviceInfo = new DeviceInfo(context);
        String imei = DeviceInfo.getDeviceImei();
        String imsi = DeviceInfo.getDeviceImsi();

        Display display = MainActivity.getMainActivity().getWindowManager().getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        int clientHeight = metrics.heightPixels;
        int clientWidth = metrics.widthPixels;
        int statusBarHeight = NotchScreenUtil.getNotchScreenInfo(context);

        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put(sGpuVendor, gpuVendor);
            jsonObject.put(sGpuRenderer, gpuRenderer);
            jsonObject.put(sdeviceModel, deviceModel);
            jsonObject.put(sdeviceBrand, deviceBrand);
            jsonObject.put(sdeviceOsVersion, deviceOsVsesion);
            jsonObject.put(sdeviceOsMemory, deviceOsMemory);
            jsonObject.put(sdeviceUniquePsuedoID, deviceId);
            jsonObject.put(ssummaryInfo, summaryInfo);
            jsonObject.put(sConnectionInfo, conType.toString());
            jsonObject.put(sImei, imei);
            jsonObject.put(sImsi, imsi);
            jsonObject.put(sStatusBarHeight, statusBarHeight);
            jsonObject.put(sClientHeight, clientHeight);
            jsonObject.put(sClientWidth, clientWidth);
        } catch (JSONException e) {
            // A put failure is only printed, so the returned JSON may lack the keys after the
            // failing one.
            e.printStackTrace();
        }

        return jsonObject.toString();
    }

    /**
     * Reads the first line of /proc/meminfo, whose second whitespace-separated token is the
     * MemTotal figure in kB, and formats it in GB with two decimals: 3906000 kB / 1024 / 1024 =
     * 3.7250..., shown as "3.73". On an IOException memTotal stays 0 and "0.00" is returned.
     */
    private static String getTotalMemory() {
        long memTotal = 0;
        String path = "/proc/meminfo";
        String memInfo;
        String[] strs;
        try {
            FileReader fr = new FileReader(path);
            BufferedReader br = new BufferedReader(fr, 8192);
            memInfo = br.readLine();
            strs = memInfo.split("\\s+");//use Regex to pick up the data
            memTotal = Integer.valueOf(strs[1]).intValue();

            br.close();
        } catch (IOException e) {
        }
        DecimalFormat d = new DecimalFormat("0.00");
        String tsize = d.format(memTotal / (double) 1024 / 1024);
        Logger.d(String.format("系统内存大小 tsize: %s", tsize));
        return tsize;
    }

    /**
     * Builds an ID from "35" followed by seven digits, each the length mod 10 of a Build field (a
     * BRAND of "google" gives 6). That string's hash forms the UUID's high 64 bits and the
     * serial's hash forms the low bits. If reading SERIAL fails, the hash of the literal "serial"
     * is used instead, so the ID then depends only on the Build fields.
     */
    public static String getUniquePsuedoID() {
        String m_szDevIDShort =
                "35" + (Build.BOARD.length() % 10) + (Build.BRAND.length() % 10) +
                        (Build.CPU_ABI.length() % 10) + (Build.DEVICE.length() % 10) +
                        (Build.MANUFACTURER.length() % 10) + (Build.MODEL.length() % 10) +
                (Build.PRODUCT.length() % 10);
        String serial = null;
        try {
            String mSerial = android.os.Build.class.getField("SERIAL").get(null).toString();
            serial = new UUID(m_szDevIDShort.hashCode(), mSerial.hashCode()).toString();

        } catch (Exception e) {
            serial = new UUID(m_szDevIDShort.hashCode(), "serial".hashCode()).toString();
        }
        return serial;
    }
}
