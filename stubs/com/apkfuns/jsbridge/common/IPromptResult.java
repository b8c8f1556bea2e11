/*
 * WORKING REPLACEMENT of the JS bridge library com.apkfuns.jsbridge (not served by any registry here;
 * the public one works on a WebView), written from its callers in com.nd.mycs: the game JS sends a
 * JSON message over the engine interface "<protocol>.callNative", JsBridge.callJsPrompt runs the
 * named @JSBridgeMethod of the named module, and callbacks and pushes go back to the game through
 * EgretNativeAndroid.callExternalInterface("<protocol>.callJS", "[\"<name>\",<arg>,...]").
 * The answer of one callJsPrompt.
 */
package com.apkfuns.jsbridge.common;

public interface IPromptResult {
    void confirm(String result);
}
