/*
 * Provides static entry points that initialize two analytics plugins, GDTSDKPlugin and
 * ReyunSDKPlugin, and forward login, register, app-start, purchase and exit events to them. Each
 * method builds a JSONObject and passes it to the plugin singleton's initPlugin or logAction under
 * a fixed action name. Most methods only print exceptions, so callers cannot tell whether a call
 * worked. logPurchaseGDT and logExitReyun pass null parameters and have no try/catch, so
 * exceptions from the plugin reach their callers.
 */
package com.lh.cn;

import android.app.Application;
import android.content.Context;

import com.lh.cn.plugin.GDTSDKPlugin;
import com.lh.cn.plugin.ReyunSDKPlugin;
import com.syverio.client.api.SYVERIO;

import org.json.JSONObject;

public final class ThirdAnalyseSDKMgr {

    private static final String TAG = ThirdAnalyseSDKMgr.class.getSimpleName();

    /**
     * 1.初始化广点通
     */
    public static void initGDT(Application app){
        try {
            String channelId = SYVERIO.getInstance().getChannelId();
            NdlhAPICreator.InitChannelConfig(app);
            JSONObject params = new JSONObject();
            // Key index 0 supplies userActionSetId and index 1 supplies appSecretKey; both are
            // read after InitChannelConfig(app).
            params.put("userActionSetId", NdlhAPICreator.getGDTKey(0));
            params.put("appSecretKey", NdlhAPICreator.getGDTKey(1));
            params.put("channelId", channelId);
            // Any exception while reading config, building params or initializing is only printed.
            GDTSDKPlugin.getInstance().initPlugin(app, params);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 2.初始化热云
     */
    public static void initReyun(Context context,String appKey,String channelTag){
        try {
            JSONObject params = new JSONObject();
            params.put("appkey", appKey);
            params.put("channel", channelTag);
            ReyunSDKPlugin.getInstance().initPlugin(context, params);
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * 3.登录上报广点通
     */
    public static void logLoginGDT(String method, boolean isSuccess){
        try {
            JSONObject actionMap = new JSONObject();
            actionMap.put("method",method);
            actionMap.put("success",isSuccess);
            // The GDT login action carries the login method and a success flag, while the Reyun
            // login action carries only the uin.
            GDTSDKPlugin.getInstance().logAction("LOGIN", actionMap);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 3.登录上报热云
     */
    public static void logLoginReyun(String uin){
        try {
            JSONObject actionMap = new JSONObject();
            actionMap.put("uin", uin);
            ReyunSDKPlugin.getInstance().logAction("LOGIN", actionMap);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 4.激活上报广点通
     */
    public static void logStartAppGDT(String source){
        try {
            JSONObject actionMap = new JSONObject();
            actionMap.put("source", source);
            GDTSDKPlugin.getInstance().logAction("START_APP", actionMap);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * 4.注册上报
     */
    public static void logRegisterGDT(String uin){
        try {
            JSONObject actionMap = new JSONObject();
            actionMap.put("uin", uin);
            GDTSDKPlugin.getInstance().logAction("REGISTER", actionMap);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * 4.注册上报热云
     */
    public static void logRegisterReyun(String uin){
        try {
            JSONObject actionMap = new JSONObject();
            actionMap.put("uin", uin);
            ReyunSDKPlugin.getInstance().logAction("REGISTER", actionMap);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 4.上报内购
     */
    public static void logPurchaseGDT(){
        // Sends no parameters and has no try/catch.
        GDTSDKPlugin.getInstance().logAction("PURCHASE", null);
    }
    /**
     * 5.上报内购热云
     */
    public static void logPurchaseReyun(String transactionId,int money){
        try{
            JSONObject acttionMap = new JSONObject();
            acttionMap.put("transactionId",transactionId);
            // The payment type is always "unknow" and the currency always "CNY".
            acttionMap.put("paymentType","unknow");
            acttionMap.put("currencyType", "CNY");
            // The float cast keeps the fraction: 1999 becomes 19.99, whereas integer division
            // would give 19.
            acttionMap.put("currencyAmount", (float)money / 100);
            ReyunSDKPlugin.getInstance().logAction("PURCHASE", acttionMap);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public static void logExitReyun(){
        // Like logPurchaseGDT, this has no parameters and no try/catch.
        ReyunSDKPlugin.getInstance().logAction("EXIT", null);
    }

}
