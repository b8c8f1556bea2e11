/*
 * WORKING REPLACEMENT of the JS bridge library com.apkfuns.jsbridge (not served by any registry here;
 * the public one works on a WebView), written from its callers in com.nd.mycs: the game JS sends a
 * JSON message over the engine interface "<protocol>.callNative", JsBridge.callJsPrompt runs the
 * named @JSBridgeMethod of the named module, and callbacks and pushes go back to the game through
 * EgretNativeAndroid.callExternalInterface("<protocol>.callJS", "[\"<name>\",<arg>,...]").
 * A JS object the bridge or a module fills; toString() is its JSON (a callback as
 * "[Function]::<name>").
 */
package com.apkfuns.jsbridge.module;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public interface WritableJBMap extends JBMap {
    void putString(String key, String value);

    void putInt(String key, int value);

    void putNull(String key);

    void putCallback(String key, JBCallback callback);

    class Create implements WritableJBMap {
        static final String FUNCTION = "[Function]::";
        private final Map<String, Object> values = new LinkedHashMap<>();

        public Create() {
        }

        /** The bridge's copy of a JS object; launcher answers the callbacks inside it. */
        public Create(JSONObject json, EgretNativeAndroid launcher) {
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                values.put(key, fromJson(json.opt(key), launcher));
            }
        }

        static Object fromJson(Object v, EgretNativeAndroid launcher) {
            if (v instanceof JSONObject) {
                return new Create((JSONObject) v, launcher);
            } else if (v instanceof JSONArray) {
                return new WritableJBArray.Create((JSONArray) v, launcher);
            } else if (v instanceof String && ((String) v).startsWith(FUNCTION)) {
                return new JsCallback(((String) v).substring(FUNCTION.length()), launcher);
            }
            return v == JSONObject.NULL ? null : v;
        }

        static String json(Object v) {
            if (v == null) {
                return "null";
            } else if (v instanceof Number || v instanceof Boolean || v instanceof JBMap || v instanceof JBArray) {
                return v.toString();
            } else if (v instanceof JsCallback) {
                return JSONObject.quote(FUNCTION + ((JsCallback) v).getName());
            }
            return JSONObject.quote(String.valueOf(v));
        }

        @Override
        public String getString(String key) {
            Object v = values.get(key);
            return v == null ? null : v instanceof String ? (String) v : json(v);
        }

        @Override
        public JBCallback getCallback(String key) {
            Object v = values.get(key);
            return v instanceof JBCallback ? (JBCallback) v : null;
        }

        @Override
        public void putString(String key, String value) {
            values.put(key, value);
        }

        @Override
        public void putInt(String key, int value) {
            values.put(key, value);
        }

        @Override
        public void putNull(String key) {
            values.put(key, null);
        }

        @Override
        public void putCallback(String key, JBCallback callback) {
            values.put(key, callback);
        }

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder("{");
            for (Map.Entry<String, Object> e : values.entrySet()) {
                if (sb.length() > 1) {
                    sb.append(',');
                }
                sb.append(JSONObject.quote(e.getKey())).append(':').append(json(e.getValue()));
            }
            return sb.append('}').toString();
        }
    }
}
