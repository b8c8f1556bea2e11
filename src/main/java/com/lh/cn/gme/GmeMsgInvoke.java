/*
 * Invocation handler behind the callback proxy: any method called on the proxy passes its first
 * argument as an Integer and its second as a String to the wrapped callback, then returns null.
 */
package com.lh.cn.gme;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

public class GmeMsgInvoke implements InvocationHandler {

	private GmeMsgHelper.GmeMsgCallback mCallback;

	public GmeMsgInvoke(GmeMsgHelper.GmeMsgCallback callback) {
		this.mCallback = callback;
	}

	@Override
	public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
		if (null != mCallback) {
			Integer ret = (Integer)args[0];
			String msg = (String)args[1];
			mCallback.callback(ret, msg);
		}

		return null;
	}
}
