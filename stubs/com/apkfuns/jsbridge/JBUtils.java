/*
 * WORKING REPLACEMENT of the JS bridge library com.apkfuns.jsbridge (not served by any registry here;
 * the public one works on a WebView), written from its callers in com.nd.mycs: the game JS sends a
 * JSON message over the engine interface "<protocol>.callNative", JsBridge.callJsPrompt runs the
 * named @JSBridgeMethod of the named module, and callbacks and pushes go back to the game through
 * EgretNativeAndroid.callExternalInterface("<protocol>.callJS", "[\"<name>\",<arg>,...]").
 * toJsObject writes one value as a JS literal: numbers and booleans as they are, objects and arrays
 * as JSON, anything else as a single-quoted string.
 */
package com.apkfuns.jsbridge;

import com.apkfuns.jsbridge.module.JBArray;
import com.apkfuns.jsbridge.module.JBMap;

public class JBUtils {
    public static String toJsObject(Object o) {
        if (o == null) {
            return "null";
        }
        if (o instanceof Number || o instanceof Boolean || o instanceof JBMap || o instanceof JBArray) {
            return o.toString();
        }
        StringBuilder sb = new StringBuilder("'");
        for (char c : o.toString().toCharArray()) {
            switch (c) {
                case '\'': sb.append("\\'"); break;
                case '\\': sb.append("\\\\"); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                default: sb.append(c);
            }
        }
        return sb.append('\'').toString();
    }
}
