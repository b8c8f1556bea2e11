/*
 * WORKING REPLACEMENT of the JS bridge library com.apkfuns.jsbridge (not served by any registry here;
 * the public one works on a WebView), written from its callers in com.nd.mycs: the game JS sends a
 * JSON message over the engine interface "<protocol>.callNative", JsBridge.callJsPrompt runs the
 * named @JSBridgeMethod of the named module, and callbacks and pushes go back to the game through
 * EgretNativeAndroid.callExternalInterface("<protocol>.callJS", "[\"<name>\",<arg>,...]").
 * A JS array the bridge or a module fills; toString() is its JSON.
 */
package com.apkfuns.jsbridge.module;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

public interface WritableJBArray extends JBArray {
    void pushBoolean(boolean value);

    class Create implements WritableJBArray {
        private final List<Object> values = new ArrayList<>();

        public Create() {
        }

        /** The bridge's copy of a JS array; launcher answers the callbacks inside it. */
        public Create(JSONArray json, EgretNativeAndroid launcher) {
            for (int i = 0; i < json.length(); i++) {
                values.add(WritableJBMap.Create.fromJson(json.opt(i), launcher));
            }
        }

        @Override
        public int size() {
            return values.size();
        }

        @Override
        public String getString(int index) {
            Object v = values.get(index);
            return v == null ? null : v instanceof String ? (String) v : WritableJBMap.Create.json(v);
        }

        @Override
        public void pushBoolean(boolean value) {
            values.add(value);
        }

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder("[");
            for (Object v : values) {
                if (sb.length() > 1) {
                    sb.append(',');
                }
                sb.append(WritableJBMap.Create.json(v));
            }
            return sb.append(']').toString();
        }
    }
}
