/*
 * Wraps the Bugly crash reporter. init configures it with the app version, after which sendReport
 * posts caught errors and setUserAccountId tags reports with an account.
 */
package com.nd.mycs.helper;

import android.app.Activity;
import android.content.Context;

import com.orhanobut.logger.Logger;
import com.tencent.bugly.crashreport.CrashReport;

import org.egret.egretnativeandroid.EgretNativeAndroid;

/**
 * 主动上报异常helper
 * 需要、 EgretNativeAndroid对象（如果方便提供的话）
 * 以及需要使用的上下文Context
 */
public class BuglyHelper {

    /**
     * Set by init; until it is true, sendReport only logs a warning.
     */
    public static boolean init = false;
    public static void init(Context context, EgretNativeAndroid mEgretNativeAndroid, String bin_version) {
        Logger.d(String.format("BuglyHelper.init, app bin version: %s", bin_version));
        init = true;

        //调试模式会在logcat中打印出Bugly的调试日志，发布的时候建议把该参数设置为false
        boolean debug_mode = false;

        CrashReport.setIsDevelopmentDevice(context, debug_mode);
        //初始化bugly
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(context);
        // A version passed as the literal text "null" is skipped, leaving the reporter's default
        // version.
        if(!"null".equals(bin_version)) {
            strategy.setAppVersion(bin_version);
        }
        CrashReport.initCrashReport(context,strategy );
    }

    public static void sendReport(String stackTrace, Activity activity)
    {
        if(init)
        {

            // The stack trace is wrapped in a new Exception so it can be posted as a caught
            // exception. The fixed "1.0.0100" label goes into every message, independent of
            // bin_version.
            String sError = String.format("App:%s;\n %s;", "1.0.0100", stackTrace);
            Logger.d(String.format("BuglyHelper::sendReport, msg: %s", sError));
            Exception ex = new Exception(sError);
            CrashReport.postCatchedException(ex);
        }
        else
        {
            Logger.d("发送异常报告前，请先初始化BuglyHelper!");
        }
    }

    /**
     * Does not check init.
     */
    public static void setUserAccountId(String accountId) {
        Logger.d(String.format("setUserAccountId: %s", accountId));
        CrashReport.setUserId(accountId);
    }
}
