/*
 * Wraps a tracking library that is reached only through reflection by class name, so this code
 * needs no compile-time link to it. Every method first calls checkEnvOk, which reads tkioEnable
 * from KSGameSdk's current config, and does nothing or returns a default value when tracking is
 * off. init must run before the event methods; it stores the app key in KingSoftConfig and then
 * initialises the library and sets its debug mode. Each later call looks the class up again and
 * invokes a named static method on it.
 */
package com.obdetix.sdk.config;

import android.app.Application;
import android.text.TextUtils;

import com.obdetix.sdk.utils.ReflectUtils;

public class KSPTracking {
    /**
     * Looked up at runtime on every call; if it cannot be found, ReflectUtils reports the failure.
     */
    private static final String classNameTracking = "com.reyun.tracking.sdk.Tracking";

    public static void init(Application application, String tkioAppKey, boolean isDebug) throws ReflectUtils.ReflectException, KSCallbackListenerNullException {
        if (!checkEnvOk()) {
            return;
        }
        if (TextUtils.isEmpty(tkioAppKey)) {
            throw new KSCallbackListenerNullException("tkioAppKey invalid");
        }
        ReflectUtils reflectUtils = ReflectUtils.reflect(classNameTracking);
        // The key is stored before the reflective calls run, so it stays set even if they throw.
        KingSoftConfig.setTKIOAppKey(tkioAppKey);
        // Every init uses the fixed channel id "_default_".
        reflectUtils.method("initWithKeyAndChannelId", application, tkioAppKey, "_default_").get();
        reflectUtils.method("setDebugMode",isDebug).get();
    }

    /***
     * 注册完成后调用
     * @param playerPassportId
     *
     */
    public static void onRegisterEvent(String playerPassportId) {
        if (!checkEnvOk()) {
            return;
        }
        ReflectUtils.reflect(classNameTracking).method("setRegisterWithAccountID", playerPassportId).get();
    }


    /**
     * 退出和logout调用
     */
    public static void onExitSdkEvent() {
        if (!checkEnvOk()) {
            return;
        }
        ReflectUtils.reflect(classNameTracking).method("exitSdk").get();
    }


    /***
     * 支付完成时调用
     * @param orderID :订单号
     * @param payType :货币类型
     * @param payMethod :支付方式 （微信，alipay……）
     * @param payAmount :支付金额
     */
    public static void onPaymentEvent(String orderID, String payType, String payMethod, float payAmount) {
        if (!checkEnvOk()) {
            return;
        }
      ReflectUtils.reflect(classNameTracking).method("setPayment",orderID,payType,payMethod,payAmount).get();
    }

     /**
      * Returns "" when tracking is disabled; otherwise the library's result is cast to String.
      */
     public static String getTrackDeviceID(){
        if(!checkEnvOk()){
            return  "";
        }
         return  (String) ReflectUtils.reflect(classNameTracking).method("getDeviceId").get();
     }

    /**
     * 是否服务端支付
     * @return false 客户端支付，true 服务端支付
     */
    public static boolean isPayByServer(){
         if(!checkEnvOk()){
            return  false;
        }
         // Only a pay type equal to TKIO_PAY_SERVER (1) counts as server pay; every other value
         // means client pay.
         return KSGameSdk.getInstance().getConfig().getTkioPayType() == KSOptConfig.TKIO_PAY_SERVER;
    }

    /**
     * Reads the config on every call, so changing tkioEnable on the stored config takes effect at
     * once for all methods here.
     */
    public static boolean checkEnvOk() {
        if (!KSGameSdk.getInstance().getConfig().isTkioEnable()) {
            return false;
        }
        return true;
    }

}
