/*
 * Handles calls on the dynamic proxy of the SDK's IIdentifierListener that OaidHelper.getOaidH
 * creates. When the SDK calls OnSupport, it reads the OAID by invoking getOAID on the supplier
 * passed as the second argument. Any other method, a null supplier, an empty ID or an exception is
 * reported as failure. Each outcome caches the value in OaidHelper, "" on failure, and calls
 * setCancel(true) to stop the timeout timer. It then invokes the callback, and finally clears both
 * references.
 */
package com.nd.device;

import android.text.TextUtils;
import android.util.Log;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

public class OaidHProxyInvoke implements InvocationHandler {
    private static final String TAG = OaidHProxyInvoke.class.getSimpleName();
    /**
     * Both references are cleared after the first call, and OaidHelper's timeout clears them
     * through the setters, so this handler reports at most one outcome.
     */
    private OaidHelper mHelper;
    private OAIDProxyInvoke.InvokeCallback mCallback;

    public OaidHProxyInvoke(OaidHelper helper, OAIDProxyInvoke.InvokeCallback invokeCallback) {
        mHelper = helper;
        mCallback = invokeCallback;
    }

    public void setOaidHelper(OaidHelper helper) {
        mHelper = helper;
    }

    @Override
    public Object invoke(Object o, Method method, Object[] objects)  {
        String oaid = "";
        try {
            //反射调用 成功or失败 结果可能有一下几种情况
            //1.反射调用sdk失败，回调onFailed
            //2.反射调用sdk成功，运行过程中oaid=="" ,回调onFailed
            //3.反射调用sdk成功，运行过程中oaid!="" ,回调callback
            if(!method.getName().equals("OnSupport")){
                if(mHelper != null){
                    mHelper.setOaidToSp("");
                    mHelper.setCancel(true);
                }
                if(mCallback != null){
                    mCallback.onFailed("getOAID is not supported");
                }
                return null;
            }
            // getOAID is looked up on the declared type of the second parameter; a missing method
            // raises NoSuchMethodException, which the catch block handles.
            Class cls = method.getParameterTypes()[1];
            Object supplier = objects[1]; // 参数2 为提供 getOAID 的对象
            Method getOAID = cls.getDeclaredMethod("getOAID");
            if (getOAID == null || supplier == null) {
                if(mHelper != null){
                    mHelper.setOaidToSp("");
                    mHelper.setCancel(true);
                }
                if(mCallback != null){
                    mCallback.onFailed("getOAID is unfound");
                }
                return null;
            }
            //反射获取oaid
            getOAID.setAccessible(true);
            oaid = (String) getOAID.invoke(supplier);
            // An empty OAID is cached as "", which makes later OaidHelper.getOaid calls fail
            // without querying again.
            if (TextUtils.isEmpty(oaid)) {
                if(mHelper != null){
                    mHelper.setOaidToSp("");
                    mHelper.setCancel(true);
                }
                if(mCallback != null){
                    mCallback.onFailed("oaid is empty");
                }
                return null;
            }
            // Caching before the callback lets later getOaid calls answer from the cache;
            // setCancel also stops the timer so that no timeout is reported.
            if(mHelper!= null){
                mHelper.setOaidToSp(oaid);
                mHelper.setCancel(true);
            }
            if(mCallback!= null){
                mCallback.onSuccess(oaid);
            }
            return null;
        } catch (Throwable e) {
            Log.e(TAG, "get oaid err:" + e.getMessage());
            if(mHelper != null){
                // oaid is still "" unless the failure came after the read, for example from the
                // success callback, in which case the read value stays cached and onFailed follows
                // onSuccess.
                mHelper.setOaidToSp(oaid);
                mHelper.setCancel(true);
            }
            if(mCallback != null){
                mCallback.onFailed(e.getMessage());
            }
        } finally {
            // With both references null, any later call has no effect and returns null.
            mHelper = null;
            mCallback = null;
        }

        return null;
    }

    public void setInvokeCallback(OAIDProxyInvoke.InvokeCallback mCallback) {
        this.mCallback = mCallback;
    }
}
