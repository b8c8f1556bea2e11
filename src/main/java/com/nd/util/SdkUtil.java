/*
 * Returns an SDK key by name. For the WeChat, QQ and Weibo keys, a non-empty value from
 * ShareParams wins; otherwise, and for any other key, the value comes from the app's manifest
 * meta-data.
 */
package com.nd.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

// SDK相关辅助功能函数
public class SdkUtil {
    public static final String WX_META_APP_ID = "com.wechat.sdk.appId";
    public static final String QQ_META_APP_ID = "com.qq.sdk.appId";
    public static final String WEIBO_META_APP_KEY = "com.weibo.sdk.appKey";

    public static String getMetaDataFromApp(Context context, String key) {
        String ret = "";
        if (WX_META_APP_ID.equals(key) && !TextUtils.isEmpty(ShareParams.getWxAppId())) {
            ret = ShareParams.getWxAppId();
        } else if (QQ_META_APP_ID.equals(key) && !TextUtils.isEmpty(ShareParams.getQqAppId())) {
            ret = ShareParams.getQqAppId();
        } else if (WEIBO_META_APP_KEY.equals(key) && !TextUtils.isEmpty(ShareParams.getWbAppKey())) {
            ret = ShareParams.getWbAppKey();
        } else {
            try {
                PackageManager packageManager = context.getPackageManager();
                ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(),
                        PackageManager.GET_META_DATA);
                // getString gives null for an absent key; if metaData is null or the lookup fails,
                // the exception is caught and "" is returned.
                ret = applicationInfo.metaData.getString(key);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return ret;
    }
}
