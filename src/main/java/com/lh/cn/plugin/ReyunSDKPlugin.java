/*
 * Wraps an optional SDK class through a shared singleton, reading a device id from it and
 * forwarding logged actions.
 */
package com.lh.cn.plugin;

import android.content.Context;

import java.lang.reflect.Method;

import org.json.JSONObject;

public class ReyunSDKPlugin extends BasePlugin{
	private static final String TAG = ReyunSDKPlugin.class.getSimpleName();
	private static ReyunSDKPlugin mInstance;
	public static ReyunSDKPlugin getInstance() {
		synchronized (ReyunSDKPlugin.class) {
			if ( mInstance == null ) {
				mInstance = new ReyunSDKPlugin();
			}
			return mInstance;
		}
	}

	/**
	 * Returns the empty string whenever the class is not loaded, getDeviceId is missing, or the
	 * invoke throws, so callers cannot tell these cases from an empty id.
	 */
	public String getDeviceId(Context context){
		if (null != pluginClass) {
			try {
				Method method = pluginClass.getMethod("getDeviceId", new Class[]{Context.class});
				if (null != method) {
					method.setAccessible(true);
					// A null result gives "", and String.valueOf turns any non-String
					// result into its toString().
					Object result = method.invoke(null, new Object[]{context});
					return  null == result ? "" : String.valueOf(result);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return "";
	}

    protected String getPluginClassName(){
    	return "com.nd.lh.reyun.SdkManager";
    }
	
	/**
	 * Same reflective pattern as getDeviceId, but the SDK's result is ignored and failures are
	 * only printed.
	 */
	public void logAction(String action, JSONObject params){
		if (null != pluginClass) {
			try {
				Method method = pluginClass.getMethod("logAction", new Class[]{String.class, JSONObject.class});
				if (null != method) {
					method.setAccessible(true);
					method.invoke(null, new Object[]{action, params});
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
