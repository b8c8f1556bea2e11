/*
 * InvocationHandler for a dynamic proxy of a listener. When the proxy's OnSupport method is
 * called, it takes the declared type of the second parameter, calls getOAID on the second argument
 * by reflection and passes the string to InvokeCallback.onSuccess. A different method name, a null
 * object, an empty result or any thrown error goes to onFailed instead, and invoke returns null on
 * every path.
 */
package com.lh.cn;

import android.text.TextUtils;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

public class OAIDProxyInvoke implements InvocationHandler {
		public interface InvokeCallback{
			void onSuccess(String oaid);
			void onFailed(String msg);
		}
		private static final String TAG = OAIDProxyInvoke.class.getSimpleName();
		private InvokeCallback mCallback;
		/**
		 * Blocked so that a callback is always supplied.
		 */
		private OAIDProxyInvoke(){}
		public OAIDProxyInvoke(final InvokeCallback callback ){
			mCallback = callback;
		}
		@Override
		public Object invoke(Object proxy, Method method, Object[] args) {
			Class<?> classIdsSupplier;
			try {
				// Any method other than OnSupport called on the proxy reports failure.
				if(!method.getName().equals("OnSupport")){
					mCallback.onFailed("getOAID is not supported");
					return null;
				}

				// Needs at least two parameters; with fewer, the exception is caught and reported
				// through onFailed.
				classIdsSupplier = method.getParameterTypes()[1];
			} catch (Throwable e) {
				mCallback.onFailed(e.getMessage());
				return null;
			}
			Object mobileObject = args[1];
			try {
				// getDeclaredMethod reports a missing method by throwing NoSuchMethodException,
				// which the catch below passes to onFailed.
				Method getOaid = classIdsSupplier.getDeclaredMethod("getOAID");
				if(getOaid == null || mobileObject == null){
					mCallback.onFailed("getOAID is unfound");
					return null;
				}
				// Lets getOAID be called even when it is not public.
				getOaid.setAccessible(true);
				String oaid = (String) getOaid.invoke(mobileObject);
				if(TextUtils.isEmpty(oaid)){
					mCallback.onFailed("oaid is empty");
					return null;
				}
				mCallback.onSuccess(oaid);
			} catch (Throwable e) {
				mCallback.onFailed(e.getMessage());
			}
			return null;
		}
	}
