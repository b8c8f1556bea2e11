/*
 * Hands logged actions to an optional questionnaire SDK class found by reflection, using one
 * lazily created shared instance.
 */
package com.lh.cn.plugin;

import java.lang.reflect.Method;

import org.json.JSONObject;

public class XGQuestionnaireSDKPlugin extends BasePlugin{
	private static final String TAG = XGQuestionnaireSDKPlugin.class.getSimpleName();
	private static XGQuestionnaireSDKPlugin mInstance;
	/**
	 * The first call builds the instance and every later call returns it, keeping the pluginClass
	 * set by initPlugin visible to logAction.
	 */
	public static XGQuestionnaireSDKPlugin getInstance() {
		synchronized (XGQuestionnaireSDKPlugin.class) {
			if ( mInstance == null ) {
				mInstance = new XGQuestionnaireSDKPlugin();
			}
			return mInstance;
		}
	}
	
    protected String getPluginClassName(){
    	return "com.nd.lh.XGQuestionnaireSDK.SdkManager";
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
