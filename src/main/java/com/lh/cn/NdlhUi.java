/*
 * Static entry point for the SDK. init sets up resource lookup and creates the push and promoter
 * plugins, and the lifecycle methods pass straight to ShareSdk. The binding methods first copy
 * their account arguments into ConstantParam static fields and then open a dialog or send a query.
 * Results reach callers as a Handler message whose what is ND_LH_API_MSG_ON_EXTRA_DATA, with a
 * code and text in its Bundle, and/or through NdlhUiCallback. Methods backed by the promoter
 * plugin do nothing until init has created it.
 */
package com.lh.cn;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.lh.cn.mvp.model.NdBindPhoneBO;
import com.lh.cn.mvp.view.DialogManager;
import com.lh.cn.mvp.view.NdBindAccountDialog;
import com.lh.cn.mvp.view.NdBindPhoneDialog;
import com.lh.cn.mvp.view.NdBindPhoneInfoDialog;
import com.lh.cn.mvp.view.NdBindXGAccountDialog;
import com.lh.cn.net.Constant;
import com.lh.cn.net.ConstantParam;
import com.lh.cn.net.util.NdlhAPIHttpUtil;
import com.lh.cn.plugin.JpushSdkPlugin;
import com.lh.cn.plugin.NdPromoterPlugin;
import com.lh.cn.r.SdkR;
import com.lh.cn.r.ThemeR;
import com.nd.share.core.manager.ShareSdk;

import org.json.JSONObject;

public class NdlhUi {
	protected static final String TAG = NdlhUi.class.getSimpleName();

    /**
     * The what value of every message sent by onExtraData. The kind of result travels as the code
     * in the Bundle.
     */
    public static final int ND_LH_API_MSG_ON_EXTRA_DATA = 0x06;
	public static final String ND_LH_API_CALLBACK_PARAM_CODE = "ND_LH_API_CALLBACK_PARAM_CODE";
	public static final String ND_LH_API_CALLBACK_PARAM_MESSAGE = "ND_LH_API_CALLBACK_PARAM_MESSAGE";

	/**
	 * Codes placed under ND_LH_API_CALLBACK_PARAM_CODE so a receiver can tell results apart.
	 */
	public static final int MSG_ON_QUERY_MOBILE_THIRD_PLATFORM_BIND_RESULT = 110;
	public static final int MSG_ON_OPEN_MOBILE_THIRD_PLATFORM_BIND_RESULT = 111;
	public static final int MSG_ON_CLOSE_MOBILE_THIRD_PLATFORM = 112;
	private static boolean mIsDebug = false;
	/**
	 * Created by initPlugin and null until init runs.
	 */
	private static NdPromoterPlugin promoterPlugin = null;
	/**
	 * 初始化
	 */
	public static void init(Context context) {
		SdkR.init(context);
		// SdkR must be set up before the plugins that may use resources.
		initPlugin(context);
    }
    /**
	 * 初始化
	 */
    public static void init(Context context, String strTheme) {
    	SdkR.init(context);
		ThemeR.init(context, strTheme);
		initPlugin(context);
    }
    
    /**
     * 设置主题
     */
    public static void setTheme(Context context, String strTheme){
    	// Reloads only the theme resources, not SdkR.
    	ThemeR.init(context, strTheme);
    }

	/**
	 * 初始化其他插件
	 */
	private static void initPlugin(Context context ){
		//极光推送
		JpushSdkPlugin mJPushSdkPlugin = new JpushSdkPlugin();
		mJPushSdkPlugin.initPlugin(context);

		//推广
		promoterPlugin = new NdPromoterPlugin();
		promoterPlugin.initPlugin(context );
	}

    /**
     * 额外数据返回
     */
    public static void onExtraData(Handler handlerCallBack, int code, String extra) {
		// With a null handler nothing is sent.
		if (handlerCallBack != null) {
			Message msg = handlerCallBack.obtainMessage();
			msg.what = ND_LH_API_MSG_ON_EXTRA_DATA;
			Bundle data = new Bundle();
			// Receivers read the code and text from these Bundle keys, not from arg1 or obj.
			data.putInt(ND_LH_API_CALLBACK_PARAM_CODE, code);
			data.putString(ND_LH_API_CALLBACK_PARAM_MESSAGE, extra);
			msg.setData(data);
			handlerCallBack.sendMessage(msg);
		}
    }
    
    /**
	 * 第三方活动SDK生命周期回调 </br>
	 * 注意：需要在试图的{@link android.app.Activity#onStop()} 方法中调用
	 */
    public static void onStop(Activity activity){
    	ShareSdk.onStop(activity);
    }
    
    /**
	 * 第三方活动SDK生命周期回调 </br>
	 * 注意：需要在试图的{@link android.app.Activity#onStart()} 方法中调用
	 */
    public static void onStart(Activity activity){
    	ShareSdk.onStart(activity);
    }
    
    /**
	 * 第三方活动SDK生命周期回调 </br>
	 * 注意：需要在試圖的{@link Activity#onResume()} 方法中调用
	 */
	public static void onResume(Activity activity) {
		ShareSdk.onResume(activity);
	}
    
	/**
	 * 第三方SDK生命周期回调 </br>
	 * 注意：需要在試圖的{@link Activity#onPause()} 方法中调用
	 */
	public static void onPause(Activity activity) {
		ShareSdk.onPause(activity);
	}
	/**
	 * 完成回调 </br>
	 * 注意：需要在試圖的{@link Activity#onActivityResult()} 方法中调用
	 */
	public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		ShareSdk.onActivityResult(activity, requestCode, resultCode, data);
	}
	/**
	 * 是否本地测试模式
	 * @return ture 本地测试模式；false 正式版本
	 */
	public static boolean isDebug(){
		return mIsDebug;
	}

	/**
	 * 设置本地测试模式
	 */
	public static void setDebug() {
		// Points Constant.API_URL at the test server for all later requests.
		mIsDebug = true;
		Constant.API_URL = "https://test-api.example/simple/interface/packet/default.ashx";
		// new Handler() binds to the calling thread's Looper, so this must be called on a thread
		// that has one, such as the main thread. The plugin is switched to debug mode 2000 ms
		// later, and only if init has already created it.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if(promoterPlugin != null) promoterPlugin.setDebug();
			}
		}, 2000);
	}
	/**
	 * 设置服务器API Host
	 */
	public static void setServerApiHost(String strHost){
		// Sets the static host that later requests read.
		Constant.API_HOST = strHost;
	}
	/**
	 * 显示绑定对话框
	 */
	public static void showBindDialog(Context context, final BindAccountCallback callback) {
		NdBindAccountDialog.instance(context, callback).show();
	}

	public static void showBindXGDialog(final Context context, String appkey, String token, String deviceTag, String bussId,
										final BindAccountCallback callback) {
		NdBindXGAccountDialog.instance(context, appkey, token, deviceTag, bussId, callback).show();
	}
	
	 /**
     * 关闭绑定对话框
     */
    public static void hideBindDialog(){
		// Closes the dialog created by showBindDialog.
		NdBindAccountDialog.closeInstance();
	}
    
    /**
	 * 查询游戏令牌绑定状态<br></br>
	 * 
	 * @param handlerCallBack
	 *            回调处理
	 */
	public static void isBindAccount(final Context context,
			final Handler handlerCallBack, final String userId ,
			final String gameId, final String gameAccount, final String sessionId ,final String strVersion){
		// Silently does nothing before init.
		if (promoterPlugin != null) promoterPlugin.isBindAccount(context, handlerCallBack, userId, gameId, gameAccount, sessionId, strVersion);
		
	}
	
	/**
	 * 打开游戏令牌绑定<br></br>
	 * 
	 * @param handlerCallBack
	 *            回调处理
	 */
	public static void openBindExtensionAccount(Context activity, final Handler handlerCallBack, final String userId ,final String gameId,final String gameAccount, final String sessionId, final String strVersion){
		if (promoterPlugin != null) promoterPlugin.openBindExtensionAccount(activity, handlerCallBack, userId, gameId, gameAccount, sessionId, strVersion);
	}
	
	/**
	 * 打开推广对话框<br></br>
	 */
	public static void openExtensionDialog(Context activity, final String userId ,final String gameId,final String gameAccount,
			 final String qudao, final String deviceNumber, final String version,final String os, final String systemVersion, final String network,
			 final String userAction, final String url, final String promoCode) {
		if (promoterPlugin != null) promoterPlugin.openExtensionDialog(activity, userId, gameId,gameAccount,
				qudao, deviceNumber,version, os,systemVersion, network, userAction, url, promoCode);
	}
	
	/**
	 * 查询手机信息绑定第三方平台绑定状态<br></br>
	 */
	public static void checkBindMobileThirdPlatform(final Context context, final Handler handlerCallBack ,final String strAppId, final String strUserId
			,final String strAppSign, final String strTime,final String strVersion){
		// Passes no NdlhUiCallback and 1 as nThirdPlatId.
		checkBindMobileThirdPlatform(context, null, handlerCallBack, strAppId, strUserId, strAppSign, strTime,strVersion,1);
	}
	
	/**
	 * 查询手机信息绑定第三方平台绑定状态<br></br>
	 * 
	 * @param handlerCallBack
	 * 				回调处理
	 */
	public static void checkBindMobileThirdPlatform(final Context context, NdlhUiCallback ndCall, final Handler handlerCallBack ,final String strAppId, final String strUserId
			,final String strAppSign,final  String strTime,final String strVersion,final int nThirdPlatId) {
		// The arguments are stored under differently named fields: strAppId to platformId,
		// strUserId to accountId, strAppSign to appId, strTime to sessionId, strVersion to
		// accountName. The other binding methods use the same mapping.
		ConstantParam.platformId = strAppId;
		ConstantParam.accountId = strUserId;
		ConstantParam.appId = strAppSign;
		ConstantParam.sessionId = strTime;
		ConstantParam.accountName = strVersion;
		NdBindPhoneBO.checkBindPhone(context, strAppId, strUserId, strAppSign, strTime,strVersion, new NdlhAPIHttpUtil.CallBack() {
			@Override
			public void onNet(int nRequest, String sNetResult) {
				// The caller always gets a JSON object with the string fields code, isbind, number
				// and bindDate.
				JSONObject returnJson = new JSONObject();
				JSONObject json = null;
				try {
					json = new JSONObject(sNetResult);
					int result = json.optInt("result", -1);
					json.optString("msg", "");
					String data = json.optString("data", "");
					String strDate = json.optString("BindDate", "0");
					// Results 1, 2 and 3 give code "1", but only 1 means bound. For example
					// {"result":2,"data":"x"} gives code "1", isbind "0", number "x". Any other
					// result, including the default -1 when the field is missing, gives all "0".
					if (result == 1 || result == 2 || result == 3) {
						returnJson.put("code", "1");
						returnJson.put("isbind", (result == 1) ? "1" : "0");
						returnJson.put("number", data);
					}else{
						returnJson.put("code", "0");
						returnJson.put("isbind", "0");
						returnJson.put("number", "0");
					}
					returnJson.put("bindDate", strDate);
				} catch (Exception e) {
					e.printStackTrace();
					try {
						returnJson.put("code", "0");
						returnJson.put("isbind", "0");
						returnJson.put("number", "0");
						returnJson.put("bindDate", "0");
					} catch (Exception eReturn) {
					}
				}
				// The handler and ndCall receive the same JSON. ndCall always gets 1 as its first
				// argument.
				if (handlerCallBack != null) {
					onExtraData(handlerCallBack, MSG_ON_QUERY_MOBILE_THIRD_PLATFORM_BIND_RESULT, returnJson.toString());
				}
				if(ndCall != null){
					ndCall.callback(1, returnJson.toString() );
				}
			}

		});
	}

	/**
	 * 打开绑定第三方平台绑定页面<br></br>
	 */
	public static void openBindMobileThirdPlatform(final Context context, final Handler handlerCallBack ,final  String strAppId, final  String strUserId
			,final  String strAppSign, final  String strTime,final  String strVersion){
		// Delegates with an empty phone value.
		openBindMobileThirdPlatform(context, handlerCallBack, strAppId, strUserId, strAppSign, strTime, strVersion, "");
	}

	/**
	 * 打开绑定第三方平台绑定页面<br></br>
	 */
	public static void openBindMobileThirdPlatform(final Context context, final Handler handlerCallBack ,final  String strAppId, final  String strUserId
			,final  String strAppSign, final  String strTime,final  String strVersion,final  String strAppPhone){
		ConstantParam.platformId = strAppId;
		ConstantParam.accountId = strUserId;
		ConstantParam.appId = strAppSign;
		ConstantParam.sessionId = strTime;
		ConstantParam.accountName = strVersion;
		// This dialog reports only through the handler, with no NdlhUiCallback.
		NdBindPhoneDialog.instance(context, handlerCallBack, null, strAppPhone).show();
	}
	/**
	 * 打开绑定第三方平台绑定页面，结果回调ndCall（4 绑定成功时带服务器原始回复，-1 关闭）<br></br>
	 */
	public static void openBindMobileThirdPlatform(final Context context, final Handler handlerCallBack, NdlhUiCallback ndCall, final String strAppId, final String strUserId
			,final String strAppSign, final String strTime, final String strVersion, final String strAppPhone){
		// Uses no title, a button width of 0 and bClosed false.
		openBindMobileThirdPlatform(context, handlerCallBack, strAppId, strUserId, strAppSign, strTime, strVersion, strAppPhone, null, 0, false, ndCall);
	}
	/**
	 * 打开绑定第三方平台绑定页面<br></br>
	 */
	public static void openBindMobileThirdPlatform(final Context context, final Handler handlerCallBack ,final String strAppId, final String strUserId
			,final String strAppSign,final String strTime,final String strVersion,final String strAppPhone,String strTitle,int nBtnWidth,boolean bClosed,NdlhUiCallback ndCall){
		ConstantParam.platformId = strAppId;
		ConstantParam.accountId = strUserId;
		ConstantParam.appId = strAppSign;
		ConstantParam.sessionId = strTime;
		ConstantParam.accountName = strVersion;
		NdBindPhoneDialog.instance(context, handlerCallBack, ndCall, strAppPhone, strTitle, nBtnWidth, bClosed).show();
	}
	
	/**
	 * 打开手机信息绑定第三方平台绑定信息<br></br>
	 * 
	 * @param sMessge
	 *            消息
	 * @param nType
	 *            消息类型
	 */
	public static void openMobileThirdPlatformInfo(final Context context,final String sMessge ,
				final int nType,final boolean bIsCancel,
				final String strAppId, final String strUserId
				,final String strAppSign, final String strTime,final String strVersion,
				final String sQQ1, final String sQQ2 ,
				final NdlhUiCallback ndCallback) {
		ConstantParam.platformId = strAppId;
		ConstantParam.accountId = strUserId;
		ConstantParam.appId = strAppSign;
		ConstantParam.sessionId = strTime;
		ConstantParam.accountName = strVersion;
		
		// DialogManager gets the constructor arguments as two arrays, which must stay the same
		// length and in the same order. nType is boxed to Integer, but its type is given as
		// int.class.
		DialogManager.<NdBindPhoneInfoDialog>showDialog(NdBindPhoneInfoDialog.class,
				context,
				new Class[]{ String.class, int.class, boolean.class,String.class , String.class, NdlhUiCallback.class },
				new Object[]{ sMessge, nType, bIsCancel, sQQ1,sQQ2, ndCallback });
		
	}
}
