/*
 * Forwards analytics actions to an optional SDK class through reflection, using one shared
 * instance so the class loaded by initPlugin is the one logAction later uses.
 */
package com.lh.cn.plugin;

import java.lang.reflect.Method;

import org.json.JSONObject;

public class GDTSDKPlugin extends BasePlugin{
	private static final String TAG = GDTSDKPlugin.class.getSimpleName();
	private static GDTSDKPlugin mInstance;
	/**
	 * Locking on the class object on every call means concurrent first calls still build just one
	 * instance.
	 */
	public static GDTSDKPlugin getInstance() {
		synchronized (GDTSDKPlugin.class) {
			if ( mInstance == null ) {
				mInstance = new GDTSDKPlugin();
			}
			return mInstance;
		}
	}
	
    protected String getPluginClassName(){
    	return "com.nd.lh.gdt.SdkManager";
    }
	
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
