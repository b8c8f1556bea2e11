/*
 * Gives the game's JavaScript device functions under the module name "device": checking
 * permissions, copying to the clipboard, vibrating, opening URLs or the app settings page, and
 * forwarding WebView, exit, screen-on and memory requests to MainActivity. Several methods cast
 * getContext() to MainActivity, so the module must be bound to that activity. Where a method takes
 * a JBCallback, the result is returned through it.
 */
package com.nd.mycs.jsb;

import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Vibrator;
import android.provider.Settings;
import android.support.v4.content.PermissionChecker;
import android.text.ClipboardManager;

import com.apkfuns.jsbridge.module.JBArray;
import com.apkfuns.jsbridge.module.JBCallback;
import com.apkfuns.jsbridge.module.JSBridgeMethod;
import com.apkfuns.jsbridge.module.JsModule;
import com.apkfuns.jsbridge.module.WritableJBArray;
import com.nd.mycs.MainActivity;

public class DeviceModule extends JsModule {

    @JSBridgeMethod
    public void checkPermissions(JBArray permissions, JBCallback jbCallback) {
        WritableJBArray jbArray = new WritableJBArray.Create();

        // Both values are set again on each pass; they carry nothing between permissions.
        boolean isVaildGot = false;
        String permission = "";

        // The result array has the same order and length as the input; for example, [CAMERA,
        // RECORD_AUDIO] with only camera granted gives [true, false], and an empty input gives an
        // empty array.
        for (int i = 0; i < permissions.size(); i++) {

            permission = permissions.getString(i);

            int shouldShowRequestPermission = PermissionChecker.checkSelfPermission(getContext(), permission);
            // Any result other than PERMISSION_GRANTED, including a denial by app-op, counts as
            // false.
            if (shouldShowRequestPermission != PermissionChecker.PERMISSION_GRANTED) {
                isVaildGot = false;
                jbArray.pushBoolean(isVaildGot);
                continue;
            }

            isVaildGot = true;
            jbArray.pushBoolean(isVaildGot);
        }

        jbCallback.apply(jbArray);
    }

    /**
     * 关闭WebView
     */
    @JSBridgeMethod
    public void closeWebView() {
        // The cast throws ClassCastException if the context is not a MainActivity.
        MainActivity context = (MainActivity) getContext();
        context.closeWebView();

    }

    /**
     * 复制到剪切板
     *
     * @param strText 要复制的文字内容
     */
    @JSBridgeMethod
    public void copyToClipboard(String strText, JBCallback callback) {
        try {
            // A null strText throws here, and the catch below then reports false.
            strText = strText.trim();
            int sdkVersion = Build.VERSION.SDK_INT; 
            // Below API 11 the legacy android.text.ClipboardManager is used; from API 11 on, the
            // text goes in as ClipData.
            if (sdkVersion < 11) { 
                ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setText(strText);
            } else { 
                android.content.ClipboardManager clipManager = (android.content.ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                // "TSMS" is only the clip's description label; the copied content is strText.
                ClipData clip = ClipData.newPlainText("TSMS", strText);
                clipManager.setPrimaryClip(clip); 
            }
            
            // True is reported only after the clipboard call returns; any exception above reports
            // false instead.
            callback.apply(true);
        } catch (Exception e) {
            e.printStackTrace();
            callback.apply(false);
        }
    }

    /**
     * 退出游戏
     */
    @JSBridgeMethod
    public void exitGame() {
        MainActivity context = (MainActivity) getContext();
        context.exitGame();

    }

    @Override
    public String getModuleName() {
        return "device";
    }

    @JSBridgeMethod
    public void gotoPermissionSetting() {
        // Opens the system details page of this app so that the user can grant denied permissions.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getContext().getPackageName(), null);
        intent.setData(uri);
        getContext().startActivity(intent);
    }

    /**
     * 通过外部浏览器打开url
     *
     * @param url url地址
     */
    @JSBridgeMethod
    public void openUrlByBrowser(String url) {
        // If no app can handle the URI, startActivity throws ActivityNotFoundException, which is
        // not caught here.
        Intent intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(url));
        getContext().startActivity(intent);
    }


    /**
     * 打开WebView
     *
     * @param url url地址
     */
    @JSBridgeMethod
    public void openWebView(String url) {
        MainActivity context = (MainActivity) getContext();
        context.openWebView(url);

    }

    /**
     * 设置是否需要进行常亮屏幕
     *
     * @param whetherKeepScreenOn 是否需要进行常亮屏幕，true：开启常亮状态
     */
    @JSBridgeMethod
    public void setKeepScreenOn(Boolean whetherKeepScreenOn) {
        MainActivity context = (MainActivity) getContext();
        context.setKeepScreenOn(whetherKeepScreenOn);

    }

    @JSBridgeMethod
    public void showMemory() {
        MainActivity activity = (MainActivity) getContext();
        activity.showMemoryUseage();
    }

    /**
     * 震动
     *
     * @param mTime 震动时间，单位为毫秒，不大于零时取消震动操作
     */
    @JSBridgeMethod
    public void vibrate(int mTime) {
        try {
            Vibrator vib = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
            // Zero or a negative time cancels any running vibration; a positive time vibrates for
            // that many milliseconds. Exceptions, such as a missing vibrate permission, are
            // printed and swallowed.
            if (mTime <= 0) {
                vib.cancel();
            } else {
                vib.vibrate(mTime);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
