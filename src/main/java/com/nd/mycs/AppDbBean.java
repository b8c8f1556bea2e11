package com.nd.mycs;

/**
 * The version record of this channel from appdb.json (GetAppDbState). Until a fetch succeeds the
 * bin version is "0.0.0.0", the default that GetAppDbState names when the fetch fails.
 */
public class AppDbBean {
    private static String appBinVer = "0.0.0.0";
    private static boolean forceUpgrade = false;
    private static String downloadUrl = "";
    private static String channelId = "";
    private static String appFileMD5 = "";
    private static int appFileSize = 0;

    public static String getAppBinVer() {
        return appBinVer;
    }

    public static void setAppBinVer(String ver) {
        appBinVer = ver;
    }

    public static boolean isForceUpgrade() {
        return forceUpgrade;
    }

    public static void setForceUpgrade(boolean force) {
        forceUpgrade = force;
    }

    public static String getDownloadUrl() {
        return downloadUrl;
    }

    public static void setDownloadUrl(String url) {
        downloadUrl = url;
    }

    public static void setChannelId(String id) {
        channelId = id;
    }

    public static String getAppFileMD5() {
        return appFileMD5;
    }

    public static void setAppFileMD5(String md5) {
        appFileMD5 = md5;
    }

    public static int getAppFileSize() {
        return appFileSize;
    }

    public static void setAppFileSize(int size) {
        appFileSize = size;
    }
}
