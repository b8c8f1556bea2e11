/*
 * Passes logged actions to an optional SDK class by reflection, through one shared instance so
 * initPlugin and logAction see the same pluginClass.
 */
package com.lh.cn.plugin;

import java.lang.reflect.Method;

import org.json.JSONObject;

public class TalkingDataSDKPlugin extends BasePlugin{
	private static final String TAG = TalkingDataSDKPlugin.class.getSimpleName();
	private static TalkingDataSDKPlugin mInstance;
	public static TalkingDataSDKPlugin getInstance() {
		synchronized (TalkingDataSDKPlugin.class) {
			if ( mInstance == null ) {
				mInstance = new TalkingDataSDKPlugin();
			}
			return mInstance;
		}
	}
	
    protected String getPluginClassName(){
    	return "com.nd.lh.talkingdata.SdkManager";
    }
	
	/**
	 * The SDK method must be static and take exactly a String and a JSONObject; otherwise
	 * getMethod or invoke throws and the stack trace is printed.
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
