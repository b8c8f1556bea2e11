/*
 * Wraps an optional SDK class, reached by reflection through a shared singleton, offering action
 * logging and passing a Handler to the SDK.
 */
package com.lh.cn.plugin;

import android.os.Handler;

import java.lang.reflect.Method;

import org.json.JSONObject;

public class MiguSDKPlugin extends BasePlugin{
	private static final String TAG = MiguSDKPlugin.class.getSimpleName();
	private static MiguSDKPlugin mInstance;
	public static MiguSDKPlugin getInstance() {
		synchronized (MiguSDKPlugin.class) {
			if ( mInstance == null ) {
				mInstance = new MiguSDKPlugin();
			}
			return mInstance;
		}
	}
	
    protected String getPluginClassName(){
    	return "com.nd.lh.migu.SdkManager";
    }
	
	/**
	 * Does nothing until initPlugin has set pluginClass; failures are printed and not rethrown, so
	 * the caller never sees them.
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

	/**
	 * Passes the Handler to the SDK's static setMessageHandler, which must take exactly one
	 * android.os.Handler parameter or getMethod throws.
	 */
	public void setMessageHandler(Handler handler) {
		if (null != pluginClass) {
			try {
				Method method = pluginClass.getMethod("setMessageHandler", new Class[]{Handler.class});
				if (null != method) {
					method.setAccessible(true);
					method.invoke(null, new Object[]{handler});
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
