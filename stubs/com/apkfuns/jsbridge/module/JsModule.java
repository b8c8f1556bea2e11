/*
 * WORKING REPLACEMENT of the JS bridge library com.apkfuns.jsbridge (not served by any registry here;
 * the public one works on a WebView), written from its callers in com.nd.mycs: the game JS sends a
 * JSON message over the engine interface "<protocol>.callNative", JsBridge.callJsPrompt runs the
 * named @JSBridgeMethod of the named module, and callbacks and pushes go back to the game through
 * EgretNativeAndroid.callExternalInterface("<protocol>.callJS", "[\"<name>\",<arg>,...]").
 * A module: its @JSBridgeMethod methods are called by name under getModuleName().
 */
package com.apkfuns.jsbridge.module;

import android.content.Context;

import org.egret.egretnativeandroid.EgretNativeAndroid;

public abstract class JsModule {
    private Context context;
    private EgretNativeAndroid nativeLauncher;

    public abstract String getModuleName();

    public Context getContext() {
        return context;
    }

    public EgretNativeAndroid getNativeLauncher() {
        return nativeLauncher;
    }

    /** Set by JsBridge.injectDeps. */
    public final void injectDeps(Context context, EgretNativeAndroid nativeLauncher) {
        this.context = context;
        this.nativeLauncher = nativeLauncher;
    }
}
