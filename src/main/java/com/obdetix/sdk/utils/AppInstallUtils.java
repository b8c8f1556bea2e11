/*
 * Tells whether an app is installed by scanning the package manager's full list of installed
 * packages for an exact, case-sensitive package-name match. Three wrappers apply that check to
 * fixed package names, and the Weibo check is the one ShareWeibo runs before every share.
 */
package com.obdetix.sdk.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.List;

/*
 * 判断APP是否安装
 */
public class AppInstallUtils {
    private static final String WEIXIN_PACKAGENAME = "com.tencent.mm";
    private static final String ALIPAY_PACKAGENAME = "com.eg.android.AlipayGphone";
    private static final String SINA_PACKAGENAME    = "com.sina.weibo";

    /**
     * 判断Packname为packagename的app有没有安装
     * @param context
     * @param packagename
     * @return
     */
    public static boolean isAppInstall(Context context, String packagename) {
        PackageManager pManager = context.getPackageManager();
        List<PackageInfo> packageInfoList = pManager.getInstalledPackages(0);
        // A null list is treated as no packages, so the result is false; the first match returns
        // true at once.
        if (packageInfoList != null) {
            for (int i = 0; i < packageInfoList.size(); i++) {
                // packagename must not be null, because equals is called on it.
                if (packagename.equals(packageInfoList.get(i).packageName)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 判断微信是否安装
     * @param context
     * @return
     */
    public static boolean isWeixinAvailable(Context context) {
        return isAppInstall(context, WEIXIN_PACKAGENAME);
    }

    /**
     * 判断支付宝是否安装
     * @param context
     * @return
     */
    public static boolean isAliPayAvailable(Context context) {
        return isAppInstall(context, ALIPAY_PACKAGENAME);
    }

    /**
     * 判断新浪微博是否安装
     * @param context
     * @return
     */
    public static boolean isSinaAvailable(Context context) {
        return isAppInstall(context, SINA_PACKAGENAME);
    }
}
