/*
 * Obtains the OAID through a reflectively loaded SDK and caches it in a static field shared by all
 * instances. getOaid returns a non-empty cached value at once. Otherwise it requires
 * supplierconfig.json in the assets. If zlsioh.dat is also present, getOaidH calls
 * MdidSdkHelper.InitSdk with a proxied listener and starts a timeout timer. If not, 39285EFA.dex
 * is required and getOaidL calls JLibrary.InitEntry and then MdidSdk.InitSdk. Results return
 * through the proxy handlers, which write the cache with setOaidToSp and stop the timer with
 * setCancel.
 */
package com.nd.device;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.io.IOException;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Timer;
import java.util.TimerTask;

public class OaidHelper {
    /**
     * Timeout and tick period, in milliseconds, for the getOaidH path.
     */
    private static final int TIMES = 3000;
    // 缓存的 oaid
    private static String s_oaid;
    private OAIDProxyInvoke.InvokeCallback callback;
    /**
     * The handler of the current listener proxy, kept so that a timeout can detach it.
     */
    private OaidHProxyInvoke localdCallback;
    private Timer timer;
    /**
     * The shown code only ever sets this to true, so each instance serves one request.
     */
    private boolean isCancel = false;
    /**
     * Bound to the main looper, so timer ticks and the timeout callback run on the main thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Every proxy outcome sets isCancel through setCancel, so a tick after a result only
            // stops the timer. A failed init sets isCancel before the timer starts, so its first
            // tick stops it too.
            if (!isCancel) {
                if (callback != null) {
                    setOaidToSp("");
                    callback.onFailed("getOaid time out");
                }
                if (localdCallback != null) {
                    // Detaching the proxy drops a late SDK result, so the callback is not called a
                    // second time and the empty cache is not overwritten.
                    localdCallback.setInvokeCallback(null);
                    localdCallback.setOaidHelper(null);
                }
            }
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
        }
    };
    private Context mContext;


    public OaidHelper(Context context) {
        mContext = context;
    }

    private void getOaidH(OAIDProxyInvoke.InvokeCallback invokeCallback) {
        try {
            callback = invokeCallback;
            // callback is assigned first because init reports its own failure through it.
            localdCallback = new OaidHProxyInvoke(this, callback);
            Class jCallBack = Class.forName("com.bun.miitmdid.interfaces.IIdentifierListener");
            Object listener = Proxy.newProxyInstance(jCallBack.getClassLoader(), new Class[]{jCallBack}, localdCallback);
            long timeMillis = System.currentTimeMillis();
            // The SDK may call the listener during init, before the timer exists; setCancel then
            // leaves isCancel true, so the first tick only stops the timer.
            int initCode = init(mContext, jCallBack, listener);
            timeMillis = System.currentTimeMillis();

            // These codes are only logged; the timer starts whatever init returned, including -1
            // from a failed init.
            if(initCode == 1008612){
                String message = "ErrorCode.INIT_ERROR_DEVICE_NOSUPPORT 不支持的设备";
                Log.w("OaidHelper", message);
            }else if(initCode == 1008613){
                String message = "ErrorCode.INIT_ERROR_LOAD_CONFIGFILE 加载配置文件出错";
                Log.w("OaidHelper", message);
            }else if(initCode == 1008611){
                String message = "ErrorCode.INIT_ERROR_MANUFACTURER_NOSUPPORT 不支持的设备厂商";
                Log.w("OaidHelper", message);
            }else if(initCode == 1008614){
                String message = "ErrorCode.INIT_ERROR_RESULT_DELAY 获取接口是异步的，结果会在回调中返回，回调执行的回调可能在工作线程";
                Log.w("OaidHelper", message);
            }else if(initCode == 1008615){
                String message = "ErrorCode.INIT_HELPER_CALL_ERROR 反射调用出错";
                Log.w("OaidHelper", message);
            }
            timer = new Timer();
            TimerTask timerTask = new TimerTask() {
                @Override
                public void run() {
                    handler.obtainMessage().sendToTarget();
                }
            };
            // Ticks every TIMES ms until setCancel or the first tick stops the timer.
            timer.schedule(timerTask, TIMES, TIMES);
        } catch (Exception e) {
            invokeCallback.onFailed("getOaid com.bun.miitmdid.interfaces.MdidSdkHelper is unfound!");
            isCancel = true;
        }
    }


    private void getOaidL(Context context, OAIDProxyInvoke.InvokeCallback invokeCallback) {
        // This path runs JLibrary.InitEntry, then MdidSdk.InitSdk with a listener proxy backed by
        // OaidLProxyInvoke; no timeout timer is started here.
        try {
            String str1 = "com.bun.miitmdid.core.JLibrary";
            // 判断是否支持。
            Class<?> jLibrary = Class.forName(str1);
            if (jLibrary != null) {
                Method jLibraryInit = jLibrary.getDeclaredMethod("InitEntry", Context.class);
                if (jLibraryInit != null) {
                    jLibraryInit.setAccessible(true);
                    jLibraryInit.invoke(null, context);
                    Class<?> mdidSdk = Class.forName("com.bun.miitmdid.core.MdidSdk");
                    Class<?> iIdentify = Class.forName("com.bun.supplier.IIdentifierListener");
                    if (mdidSdk != null && iIdentify != null) {
                        InvocationHandler invocationHandler = new OaidLProxyInvoke(this, invokeCallback);
                        Object iIdentifyInstance = Proxy.newProxyInstance(iIdentify.getClassLoader(), new Class[]{iIdentify}, invocationHandler);
                        Method mdidInit = mdidSdk.getDeclaredMethod("InitSdk", Context.class, iIdentify);
                        if (mdidInit != null) {
                            mdidInit.setAccessible(true);
                            Object object = mdidSdk.newInstance();
                            mdidInit.invoke(object, context, iIdentifyInstance);
                        } else {
                            String error = "InitSdk is unfound!";
                            Log.w("getOaidL", error);
                            setOaidToSp("");
                            invokeCallback.onFailed(error);
                        }
                    } else {
                        String error = "com.bun.miitmdid.core.MdidSdk is unfound!";
                        Log.e("getOaidL", error);
                        setOaidToSp("");
                        invokeCallback.onFailed(error);
                    }
                } else {
                    String error = "com.bun.miitmdid.core.JLibrary.InitEntry() is unfound!";
                    setOaidToSp("");
                    invokeCallback.onFailed(error);
                }
            } else {
                String error = "com.bun.miitmdid.core.JLibrary is unfound!";
                setOaidToSp("");
                invokeCallback.onFailed(error);
            }
        } catch (Throwable e) {
            Log.e("getOaidL", "init oaid err:" + e.getMessage());
            setOaidToSp("");
            invokeCallback.onFailed("init oaid err:" + e.getMessage());
            e.printStackTrace();
        }
    }

    private int init(Context context, Class jCallBack, Object listener) {
        int initCode;
        try {
            String str1 = "com.bun.miitmdid.core.MdidSdkHelper";
            Class<?> mdidsdk = Class.forName(str1);
            Method initSdk = mdidsdk.getDeclaredMethod("InitSdk", Context.class, boolean.class, jCallBack);
            initSdk.setAccessible(true);
            // The boxed return value is unboxed to int; any exception is reported through callback
            // and yields -1.
            initCode = (int) initSdk.invoke(null, context, true, listener);
        } catch (Exception e) {
            callback.onFailed("getOaid init com.bun.miitmdid.core.MdidSdkHelper is unfound!");
            isCancel = true;
            initCode = -1;
        }
        return initCode;
    }

    /**
     * 判断 assets 根目录下是否存在指定文件
     *
     * @param context 当前Context
     * @param filename 当前文件
     * @return 是否存在该文件
     */
    private boolean isAssetsFileExist(Context context, String filename) {
        AssetManager am = context.getAssets();
        boolean isExist = false;
        try {
            // Only the root of assets is listed; an IOException counts as the file being absent.
            String[] files = am.list("");
            for (int i = 0; i < files.length; i++) {
                if (files[i].equals(filename)) {
                    isExist = true;
                    break;
                }
            }
        } catch (IOException e) {
        }
        return isExist;
    }

    private boolean isHeightVersion(Context context) {
        // The presence of this asset selects getOaidH over getOaidL.
        return isAssetsFileExist(context, "zlsioh.dat");
    }


    public void getOaid(Context context, OAIDProxyInvoke.InvokeCallback invokeCallback) {
        boolean bVar;
        String result = "";
        String str = "OaidHelper";

        // null means no attempt has been made yet; "" means an earlier attempt failed, and that is
        // reported as failure without querying again for the life of the process.
        if (s_oaid != null) {
            if (s_oaid.length() != 0) {
                invokeCallback.onSuccess(s_oaid);
                return;
            }
            result = "oaid is empty";
            bVar = false;
        } else {
            try {
                String str1 = "com.bun.miitmdid.core.MdidSdkHelper";
                // A missing SDK class is only logged; the asset checks below still run.
                Class.forName(str1);
            } catch (Exception e) {
                Log.w(str, "No library configured for oaid");
            }
            if (!isAssetsFileExist(context, "supplierconfig.json")) {
                result = "oaid does not configure supplierconfig.json in the assets folder";
                Log.w(str, result);
                bVar = false;
            } else {
                bVar = isHeightVersion(context);

                if (bVar) {
                    getOaidH(invokeCallback);
                    return;
                } else if (!(true ^ bVar)) {
                    return;
                } else {
                    if (!isAssetsFileExist(context, "39285EFA.dex")) {
                        result = "oaid does not configure 39285EFA.dex in the assets folder";
                        Log.w(str, result);
                        bVar = false;
                    } else if (!bVar) {
                        getOaidL(context, invokeCallback);
                        return;
                    } else {
                        return;
                    }
                }
            }
        }
        // Reached when the cache holds "" or a required asset is missing; result names the reason.
        invokeCallback.onFailed(result);
    }

    public void setCancel(boolean cancel) {
        // The proxies call this on every outcome, and stopping the timer here prevents a later
        // timeout report.
        isCancel = cancel;
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    public void setOaidToSp(String str) {
        // Writes the static cache shared by all instances; "" makes later getOaid calls fail at
        // once.
        s_oaid = str;
    }


}
