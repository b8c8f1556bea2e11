/*
 * Keeps the share platforms' app ids and key in static fields shared by the whole process. Each is
 * null until its setter runs, and a later call replaces the earlier value.
 */
package com.nd.util;

/**
 * 代码中设置的分享平台参数，优先于 manifest 的 meta-data（见 SdkUtil）
 */
public class ShareParams {
    private static String wxAppId;
    private static String qqAppId;
    private static String wbAppKey;

    public static String getWxAppId() {
        return wxAppId;
    }

    public static void setWxAppId(String appId) {
        wxAppId = appId;
    }

    public static String getQqAppId() {
        return qqAppId;
    }

    public static void setQqAppId(String appId) {
        qqAppId = appId;
    }

    public static String getWbAppKey() {
        return wbAppKey;
    }

    public static void setWbAppKey(String appKey) {
        wbAppKey = appKey;
    }
}
