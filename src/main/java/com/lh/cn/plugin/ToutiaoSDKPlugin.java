/*
 * Forwards lifecycle callbacks and logged actions to an optional SDK class by reflection, via one
 * shared instance.
 */
package com.lh.cn.plugin;

import android.content.Context;

import java.lang.reflect.Method;

import org.json.JSONObject;

public class ToutiaoSDKPlugin extends BasePlugin{
	private static final String TAG = ToutiaoSDKPlugin.class.getSimpleName();
	private static ToutiaoSDKPlugin mInstance;
	public static ToutiaoSDKPlugin getInstance() {
		synchronized (ToutiaoSDKPlugin.class) {
			if ( mInstance == null ) {
				mInstance = new ToutiaoSDKPlugin();
			}
			return mInstance;
		}
	}

    protected String getPluginClassName(){
    	return "com.nd.lh.toutiao.SdkManager";
    }

	/**
	 * The caller picks the SDK method by name: lifeCycle("onResume", ctx) calls a public static
	 * onResume(Context) if one exists, and a misspelt name only prints a NoSuchMethodException.
	 */
	public void lifeCycle(String methodName, Context context){
		try {
			if (null != pluginClass) {
				Method method = pluginClass.getMethod(methodName, new Class[]{Context.class});
				if (null != method) {
					method.setAccessible(true);
					method.invoke(null, new Object[]{context});
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Unlike lifeCycle, the null check sits outside the try, but both do nothing while pluginClass
	 * is null.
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
