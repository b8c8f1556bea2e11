/*
 * Names the SDK class for BasePlugin's reflective init and adds no other calls.
 */
package com.lh.cn.plugin;

public class JpushSdkPlugin extends BasePlugin{
	private static final String TAG = JpushSdkPlugin.class.getSimpleName();
    protected String getPluginClassName(){
    	return "com.nd.lh.jpushsdk.NdJPushSdk";
    }
}
