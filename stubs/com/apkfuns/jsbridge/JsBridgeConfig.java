/*
 * WORKING REPLACEMENT of the JS bridge library com.apkfuns.jsbridge (not served by any registry here;
 * the public one works on a WebView), written from its callers in com.nd.mycs: the game JS sends a
 * JSON message over the engine interface "<protocol>.callNative", JsBridge.callJsPrompt runs the
 * named @JSBridgeMethod of the named module, and callbacks and pushes go back to the game through
 * EgretNativeAndroid.callExternalInterface("<protocol>.callJS", "[\"<name>\",<arg>,...]").
 * The one setting: the protocol name and the module classes JsBridge.loadModule makes.
 */
package com.apkfuns.jsbridge;

import com.apkfuns.jsbridge.module.JsModule;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class JsBridgeConfig {
    private static final JsBridgeConfig SETTING = new JsBridgeConfig();
    private final Set<Class<? extends JsModule>> modules = new LinkedHashSet<>();
    private String protocol = "JsBridge";
    private boolean debug;

    public static JsBridgeConfig getSetting() {
        return SETTING;
    }

    public JsBridgeConfig setProtocol(String protocol) {
        this.protocol = protocol;
        return this;
    }

    public String getProtocol() {
        return protocol;
    }

    @SafeVarargs
    public final JsBridgeConfig registerDefaultModule(Class<? extends JsModule>... classes) {
        synchronized (modules) {
            modules.addAll(Arrays.asList(classes));
        }
        return this;
    }

    public JsBridgeConfig debugMode(boolean debug) {
        this.debug = debug;
        return this;
    }

    boolean isDebug() {
        return debug;
    }

    List<Class<? extends JsModule>> modules() {
        synchronized (modules) {
            return new ArrayList<>(modules);
        }
    }
}
