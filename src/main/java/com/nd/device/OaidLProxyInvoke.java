/*
 * Handles calls on a reflective proxy to pull a device identifier out of a supplier object and
 * report it. Only a call named OnSupport is processed: the declared type of its second parameter
 * is searched for getOAID, which is then invoked on the second argument. A non-empty result is
 * stored through the helper and passed to onSuccess. Every other outcome stores an empty string
 * and calls onFailed, so each call overwrites the stored value.
 */
package com.nd.device;

import android.text.TextUtils;
import android.util.Log;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

public class OaidLProxyInvoke implements InvocationHandler {
    private static final String TAG = OaidLProxyInvoke.class.getSimpleName();
    /**
     * May be null, so each storing step checks it, while mCallback is used without a check.
     */
    private OaidHelper mHelper;
    private OAIDProxyInvoke.InvokeCallback mCallback;

    public OaidLProxyInvoke(OaidHelper helper, OAIDProxyInvoke.InvokeCallback callback) {
        mHelper = helper;
        mCallback = callback;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) {
        // Any reflection error lands in the catch and is reported with its message, for example
        // getOAID not being declared on the supplier type.
        try {
            //onSupport ==> oaid
            if (method.getName().equals("OnSupport")) {
                Class idSupplierClass = method.getParameterTypes()[1];
                Object idSupplierObj = args[1];
                Method getID = idSupplierClass.getDeclaredMethod("getOAID");
                String oaid = "";
                if (getID != null && idSupplierObj != null) {
                    getID.setAccessible(true);
                    oaid = (String) getID.invoke(idSupplierObj);
                } else {
                    if (mHelper != null) {
                        mHelper.setOaidToSp("");
                    }
                    mCallback.onFailed("getOAID is unfound");
                    return null;
                }
                if (!TextUtils.isEmpty(oaid)) {
                    if (mHelper != null) {
                        mHelper.setOaidToSp(oaid);
                    }
                    mCallback.onSuccess(oaid);
                } else {
                    if (mHelper != null) {
                        mHelper.setOaidToSp("");
                    }
                    mCallback.onFailed("oaid is empty");
                }
            } else {
                if (mHelper != null) {
                    mHelper.setOaidToSp("");
                }
                mCallback.onFailed("getOAID is not supported");
            }
        } catch (Throwable tr) {
            Log.e(TAG, "get oaid err:" + tr.getMessage());
            if (mHelper != null) {
                mHelper.setOaidToSp("");
            }
            mCallback.onFailed(tr.getMessage());
        }
        // Null is returned on every path.
        return null;
    }
}
