/*
 * Sends a message through the static sendMessage method of com.nd.gmeapi.GMEMsgSdk. It passes a
 * dynamic proxy of com.nd.gmeapi.Callback so that the SDK's reply reaches the caller's
 * GmeMsgCallback through GmeMsgInvoke.
 */
package com.lh.cn.gme;

import android.content.Context;
import android.os.Bundle;

import com.lh.cn.NdlhAPICreatorbase;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class GmeMsgHelper {
	public static int SUCCESS = 1;
	public static int FAIL = 0;

	public interface GmeMsgCallback {
		void callback(int ret, String msg);
	}

	private static String TAG = "GmeMsgHelper";

	public static void gmeAction(Context context, String func, Bundle msgData, GmeMsgCallback callback) {
		try {
			Class c = Class.forName("com.nd.gmeapi.GMEMsgSdk");
			Class gmeCallback = Class.forName("com.nd.gmeapi.Callback");
			GmeMsgInvoke msgInvoke = new GmeMsgInvoke(callback);
			// The proxy is created with this class's loader and implements only the looked-up
			// callback interface.
			Object object =  Proxy.newProxyInstance(GmeMsgHelper.class.getClassLoader(), new Class<?>[]{
				gmeCallback}, msgInvoke);
			Method method = c.getMethod("sendMessage", new Class[]{Context.class, String.class,
				Bundle.class, gmeCallback});
			if (null != method) {
				method.setAccessible(true);
				method.invoke(null, context, func, msgData, object);
			} else {
				NdlhAPICreatorbase.myLog(TAG + ">>gme msg method is null");
			}
		} catch (Exception e) {
			// Failures are only printed; the caller's callback is not invoked by this method in
			// that case.
			e.printStackTrace();
		}
	}

}
