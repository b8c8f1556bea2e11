/*
 * Forwards native app events (logout, low memory, network up or down, app update result, resume
 * and stop) to the game's JavaScript under the module name "appStatus". Each event method builds
 * the call path protocol.appStatus.event and hands it, with its arguments, to callJsEgret.
 * callJsEgret writes a bracketed script from them and posts callExternalInterface to the main
 * thread. The shared static instance is set through setInstance and read through getInstance.
 * Events are sent only after MainActivity reports that the game JS is initialized.
 */
package com.nd.mycs.jsb;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.apkfuns.jsbridge.JBUtils;
import com.apkfuns.jsbridge.JsBridgeConfig;
import com.apkfuns.jsbridge.module.JsListenerModule;
import com.nd.mycs.MainActivity;
import com.nd.sdkstuff.ILogoutListener;

import org.egret.egretnativeandroid.EgretNativeAndroid;

public class AppStatusListenerModule extends JsListenerModule implements ILogoutListener {
    /**
     * Shared reference that stays null until setInstance is called.
     */
    public static AppStatusListenerModule instance;

    public AppStatusListenerModule() {
    }

    private void callJsEgret(final String action, Object... msgs) {
        MainActivity activity = MainActivity.getMainActivity();

        // Events raised before the game JS is ready are dropped, not queued; this also requires
        // getMainActivity to return an activity.
        if (!activity.gameJsInitialized)
            return;

        if (!TextUtils.isEmpty(action)) {
            // The action is quoted as the first element, and each msg converted by
            // JBUtils.toJsObject follows it, separated by commas.
            StringBuilder sb = new StringBuilder("[\"");
            sb.append(action);
            sb.append("\",");
            if (msgs != null && msgs.length > 0) {
                for (int i = 0; i < msgs.length; i++) {
                    sb.append(JBUtils.toJsObject(msgs[i]));
                    if (i != msgs.length - 1) {
                        sb.append(",");
                    }
                }
            }

            final StringBuilder script = sb.append("]");
            final String protocol = getProtocol();
            final EgretNativeAndroid launcher = getNativeLauncher();
            // Without a native launcher, nothing is sent.
            if (launcher != null) {
                // 由于子线程无法调用callExternalInterface方法,这里用了handler使代码在UI线程执行
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    public void run() {
                        // Calls the JS-side entry protocol + ".callJS" with the whole array text
                        // as a single string argument.
                        launcher.callExternalInterface(protocol + ".callJS", script.toString());
                    }
                });
            }
        }

    }

    private String getCallPath(String action) {
        // For example, protocol "jsb" and action "onLogout" give "jsb.appStatus.onLogout".
        return getProtocol() + "." + getModuleName() + "." + action;
    }

    public static AppStatusListenerModule getInstance() {
        return instance;
    }

    private String getProtocol() {
        return JsBridgeConfig.getSetting().getProtocol();
    }

    public static void setInstance(AppStatusListenerModule instance) {
        AppStatusListenerModule.instance = instance;
    }

    public String getModuleName() {
        return "appStatus";
    }

    @Override
    public void onLogout(Object... msgs) {
        callJsEgret(getCallPath("onLogout"), msgs);
    }

    public void onLowMemory(Object... msgs) {
        callJsEgret(getCallPath("onLowMemory"), msgs);
    }

    public void onNetConnected(Object... msgs) {
        callJsEgret(getCallPath("onNetConnected"), msgs);
    }

    public void onNetDisconnected(Object... msgs) {
        callJsEgret(getCallPath("onNetDisconnected"), msgs);
    }

    public void onProcessNativeAppUpdateRet(Object... msgs) {
        callJsEgret(getCallPath("onProcessNativeAppUpdateRet"), msgs);
    }

    public void onResume(Object... msgs) {
        callJsEgret(getCallPath("onResume"), msgs);
    }

    public void onStop(Object... msgs) {
        callJsEgret(getCallPath("onStop"), msgs);
    }
}
