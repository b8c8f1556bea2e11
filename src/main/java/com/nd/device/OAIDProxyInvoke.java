/*
 * Handles calls made on a dynamic proxy and turns an OnSupport call into an OAID result for an
 * InvokeCallback. When OnSupport arrives, its second argument is treated as an ID supplier, and
 * that supplier's getOAID method is called reflectively. A non-empty string goes to onSuccess, and
 * every other outcome, including any throwable, goes to onFailed with a short reason. The handler
 * returns null for every proxied call.
 */
package com.nd.device;

import android.text.TextUtils;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

public class OAIDProxyInvoke implements InvocationHandler {
    private static final String TAG = OAIDProxyInvoke.class.getSimpleName();
    private InvokeCallback mCallback;

    private OAIDProxyInvoke() {
    }

    public OAIDProxyInvoke(InvokeCallback callback) {
        this.mCallback = callback;
    }

    @Override
    public Object invoke(Object o, Method method, Object[] arg) {
        try {
            if ("OnSupport".equals(method.getName())) {
                // The supplier type is taken from the method's declared parameter, so getOAID is
                // looked up on that declared class rather than on the argument's runtime class.
                Class<?> idSupplierClass = method.getParameterTypes()[1];
                Object idSupplier = arg[1];

                Method m = idSupplierClass.getDeclaredMethod("getOAID");
                if (m != null && idSupplier != null) {
                    m.setAccessible(true);
                    String oaid = (String) m.invoke(idSupplier);
                    if (!TextUtils.isEmpty(oaid)) {
                        mCallback.onSuccess(oaid);
                    } else {
                        mCallback.onFailed("oaid is empty");
                    }
                } else {
                    mCallback.onFailed("getOAID is unfound");
                }
            } else {
                mCallback.onFailed("getOAID is not supported");
            }
        } catch (Throwable throwable) {
            // A throwable's message can be null, so onFailed may receive null here.
            mCallback.onFailed(throwable.getMessage());
        }
        return null;
    }

    public interface InvokeCallback {
        void onSuccess(String id);

        void onFailed(String msg);
    }
}
