/*
 * WORKING REPLACEMENT of the JS bridge library com.apkfuns.jsbridge (not served by any registry here;
 * the public one works on a WebView), written from its callers in com.nd.mycs: the game JS sends a
 * JSON message over the engine interface "<protocol>.callNative", JsBridge.callJsPrompt runs the
 * named @JSBridgeMethod of the named module, and callbacks and pushes go back to the game through
 * EgretNativeAndroid.callExternalInterface("<protocol>.callJS", "[\"<name>\",<arg>,...]").
 * The message: {"id":n,"module":m,"method":f,"parameters":[{"type":t,"name":s,"value":v},...]}
 * (t: 1 string, 2 number, 3 boolean, 4 function (v is its callback name), 5 object, 6 array;
 * a function inside an object or array is "[Function]::<name>"). The parameters are converted to
 * the method's Java types in order (String, numbers, Boolean, JBMap, JBArray, JBCallback); a
 * missing one is null, or 0 / false for a primitive.
 */
package com.apkfuns.jsbridge;

import android.content.Context;
import android.util.Log;

import com.apkfuns.jsbridge.common.IPromptResult;
import com.apkfuns.jsbridge.module.JBArray;
import com.apkfuns.jsbridge.module.JBCallback;
import com.apkfuns.jsbridge.module.JBMap;
import com.apkfuns.jsbridge.module.JSBridgeMethod;
import com.apkfuns.jsbridge.module.JsCallback;
import com.apkfuns.jsbridge.module.JsModule;
import com.apkfuns.jsbridge.module.WritableJBArray;
import com.apkfuns.jsbridge.module.WritableJBMap;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.LinkedHashMap;
import java.util.Map;

public class JsBridge {
    private static final String TAG = "JsBridge";
    private final Map<String, JsModule> modules = new LinkedHashMap<>();
    private EgretNativeAndroid launcher;

    private JsBridge() {
    }

    /** A bridge with one new instance of each registered module class. */
    public static JsBridge loadModule() {
        JsBridge bridge = new JsBridge();
        for (Class<? extends JsModule> c : JsBridgeConfig.getSetting().modules()) {
            try {
                JsModule module = c.getDeclaredConstructor().newInstance();
                bridge.modules.put(module.getModuleName(), module);
            } catch (ReflectiveOperationException e) {
                Log.e(TAG, "cannot make module " + c.getName(), e);
            }
        }
        return bridge;
    }

    public void injectDeps(Context context, EgretNativeAndroid launcher) {
        this.launcher = launcher;
        for (JsModule module : modules.values()) {
            module.injectDeps(context, launcher);
        }
    }

    public JsModule getModule(String name) {
        return modules.get(name);
    }

    public void callJsPrompt(String message, IPromptResult result) {
        if (JsBridgeConfig.getSetting().isDebug()) {
            Log.d(TAG, "callNative " + message);
        }
        try {
            JSONObject msg = new JSONObject(message);
            JsModule module = modules.get(msg.getString("module"));
            Method method = module == null ? null : findMethod(module, msg.getString("method"));
            if (method == null) {
                throw new JSONException("no method " + msg.optString("module") + "." + msg.optString("method"));
            }
            JSONArray params = msg.optJSONArray("parameters");
            Class<?>[] types = method.getParameterTypes();
            Object[] args = new Object[types.length];
            for (int i = 0; i < types.length; i++) {
                JSONObject p = params == null ? null : params.optJSONObject(i);
                args[i] = convert(types[i], p == null ? null : p.opt("value"));
            }
            Object ret = method.invoke(module, args);
            result.confirm(ret == null ? "" : JBUtils.toJsObject(ret));
        } catch (JSONException | IllegalAccessException | NumberFormatException e) {
            Log.e(TAG, "bad message " + message, e);
            result.confirm("error: " + e.getMessage());
        } catch (InvocationTargetException e) {
            Log.e(TAG, "module method failed: " + message, e.getCause());
            result.confirm("error: " + e.getCause());
        }
    }

    private static Method findMethod(JsModule module, String name) {
        for (Method m : module.getClass().getMethods()) {
            if (m.getName().equals(name) && m.isAnnotationPresent(JSBridgeMethod.class)) {
                return m;
            }
        }
        return null;
    }

    private Object convert(Class<?> type, Object v) {
        if (v == JSONObject.NULL) {
            v = null;
        }
        if (type == JBCallback.class) {
            return v == null ? null : new JsCallback(v.toString(), launcher);
        } else if (type == JBMap.class) {
            return v instanceof JSONObject ? new WritableJBMap.Create((JSONObject) v, launcher) : null;
        } else if (type == JBArray.class) {
            return v instanceof JSONArray ? new WritableJBArray.Create((JSONArray) v, launcher) : null;
        } else if (type == String.class) {
            return v == null ? null : v.toString();
        } else if (type == boolean.class || type == Boolean.class) {
            return v == null ? (type == boolean.class ? Boolean.FALSE : null) : Boolean.valueOf(v.toString());
        }
        Double d = v instanceof Number ? Double.valueOf(((Number) v).doubleValue())
                : v == null ? null : Double.valueOf(v.toString());
        if (d == null) {
            d = type.isPrimitive() ? 0d : null;
            if (d == null) {
                return null;
            }
        }
        if (type == int.class || type == Integer.class) {
            return d.intValue();
        } else if (type == long.class || type == Long.class) {
            return d.longValue();
        } else if (type == float.class || type == Float.class) {
            return d.floatValue();
        } else if (type == double.class || type == Double.class) {
            return d;
        }
        return v;
    }
}
