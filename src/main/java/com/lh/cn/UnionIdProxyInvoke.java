/*
 * An InvocationHandler behind the dynamic proxy built in PhoneUtils.getUnionDeviceId, which turns
 * calls on the proxied callback into onSuccess or onFailed on an InvokeCallback. Only a method
 * named onResult whose first argument, converted with String.valueOf, is non-empty counts as
 * success. Every other method name and any Throwable become onFailed, and invoke always returns
 * null.
 */
package com.lh.cn;

import android.text.TextUtils;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

public class UnionIdProxyInvoke implements InvocationHandler {

    private static final String TAG = UnionIdProxyInvoke.class.getSimpleName();
    private InvokeCallback mCallback;

    /**
     * Being private, it stops a handler from being built without a callback.
     */
    private UnionIdProxyInvoke(){}

    public UnionIdProxyInvoke(InvokeCallback callback){
        this.mCallback = callback;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args)  {
        try {
            if (method.getName().equals("onResult")) {
                // Assumes onResult has at least one parameter. If args is null, the
                // NullPointerException is caught below and its message goes to onFailed.
                Object unionId = args[0];
                if (unionId != null && !TextUtils.isEmpty(String.valueOf(unionId))) {
                    mCallback.onSuccess(String.valueOf(unionId));
                } else {
                    mCallback.onFailed("unionId is empty");
                }
            } else {
                // Any other call routed to the proxy, including toString, hashCode and equals,
                // reports failure here.
                mCallback.onFailed("unionId is not supported");
            }
        } catch (Throwable e) {
            NdlhAPICreatorbase.myLog(TAG + ">>get unionId err:" + e.getMessage());
            mCallback.onFailed(e.getMessage());
        }

        return null;
    }

    /**
     * Receives the outcome of one union-id request: the id on success, or an error message.
     */
    public interface InvokeCallback {

        void onSuccess(String id);

        void onFailed(String errMsg);
    }
}
