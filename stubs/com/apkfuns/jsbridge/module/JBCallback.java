/*
 * WORKING REPLACEMENT of the JS bridge library com.apkfuns.jsbridge (not served by any registry here;
 * the public one works on a WebView), written from its callers in com.nd.mycs: the game JS sends a
 * JSON message over the engine interface "<protocol>.callNative", JsBridge.callJsPrompt runs the
 * named @JSBridgeMethod of the named module, and callbacks and pushes go back to the game through
 * EgretNativeAndroid.callExternalInterface("<protocol>.callJS", "[\"<name>\",<arg>,...]").
 * A JS function handed to a module method; apply calls it in the game.
 */
package com.apkfuns.jsbridge.module;

public interface JBCallback {
    void apply(Object... args);
}
