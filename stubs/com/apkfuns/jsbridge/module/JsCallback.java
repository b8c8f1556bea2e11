/*
 * WORKING REPLACEMENT of the JS bridge library com.apkfuns.jsbridge (not served by any registry here;
 * the public one works on a WebView), written from its callers in com.nd.mycs: the game JS sends a
 * JSON message over the engine interface "<protocol>.callNative", JsBridge.callJsPrompt runs the
 * named @JSBridgeMethod of the named module, and callbacks and pushes go back to the game through
 * EgretNativeAndroid.callExternalInterface("<protocol>.callJS", "[\"<name>\",<arg>,...]").
 * The JBCallback the bridge makes for a JS function (by its callback name); apply sends
 * ["<name>",<args>...] to the game on the UI thread.
 */
package com.apkfuns.jsbridge.module;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.apkfuns.jsbridge.JBUtils;
import com.apkfuns.jsbridge.JsBridgeConfig;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.json.JSONObject;

public class JsCallback implements JBCallback {
    private final String name;
    private final EgretNativeAndroid launcher;

    public JsCallback(String name, EgretNativeAndroid launcher) {
        this.name = name;
        this.launcher = launcher;
    }

    public String getName() {
        return name;
    }

    @Override
    public void apply(Object... args) {
        StringBuilder sb = new StringBuilder("[").append(JSONObject.quote(name));
        if (args != null) {
            for (Object arg : args) {
                sb.append(',').append(JBUtils.toJsObject(arg));
            }
        }
        final String script = sb.append(']').toString();
        final String target = JsBridgeConfig.getSetting().getProtocol() + ".callJS";
        if (launcher == null) {
            Log.w("JsBridge", "no engine for callback " + script);
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            launcher.callExternalInterface(target, script);
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    launcher.callExternalInterface(target, script);
                }
            });
        }
    }
}
