/*
 * Exposes a static entry point that forwards an Android game's application lifecycle, activity
 * lifecycle, login, payment and messaging calls to a channel class named
 * "com.lh.cn.NdlhAPICreator", loaded through a shared NdDynamicClass instance. Each forwarded call
 * pairs setMethod, given a name and parameter types, with callStaticMethod, given matching
 * argument values. InitAPI and Login first check a per-stage flag in secured preferences; if it is
 * unset, they fetch a permission text and show a dialog before continuing. InitAPIInternal builds
 * a main-looper Handler, passes it to the channel, and turns the messages it receives into
 * CallBack calls. SetDebug must run before InitAPI to take effect, and InitAPI must run before
 * Login.
 */
package com.lh.cn;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.lh.cn.analy.AnalyticsHelper;
import com.lh.cn.entity.ExtraMethodCallback;
import com.lh.cn.mvp.view.NdPermissionListDialog;
import com.lh.cn.request.RequestTask;
import com.nd.common.utils.SPSecuredUtils;

import java.util.ArrayList;

public class NdlhAPI {
	/**
	 * Values of Message.what that the handler built in InitAPIInternal maps one-to-one onto
	 * CallBack methods; any other value is only logged.
	 */
	private static final int ND_LH_API_MSG_ON_LOGIN = 1;
	private static final int ND_LH_API_MSG_ON_CHARGE= 2;
	private static final int ND_LH_API_MSG_ON_LOGOUT= 3;
	private static final int ND_LH_API_MSG_ON_INIT= 4;
	private static final int ND_LH_API_MSG_ON_EXIT= 5;
	private static final int ND_LH_API_MSG_ON_EXTRA_DATA = 6;
	
	/**
	 * Bundle keys the handler reads from each message; code and message are read for every message
	 * type, the account fields only for login.
	 */
	private static final String ND_LH_API_CALLBACK_PARAM_CODE = "ND_LH_API_CALLBACK_PARAM_CODE";
	private static final String ND_LH_API_CALLBACK_PARAM_MESSAGE = "ND_LH_API_CALLBACK_PARAM_MESSAGE";
	private static final String ND_LH_API_CALLBACK_PARAM_ACCOUNT_ID = "ND_LH_API_CALLBACK_PARAM_ACCOUNT_ID";
	private static final String ND_LH_API_CALLBACK_PARAM_ACCOUNT_NAME = "ND_LH_API_CALLBACK_PARAM_ACCOUNT_NAME";
	private static final String ND_LH_API_CALLBACK_PARAM_ACCESS_TOKEN = "ND_LH_API_CALLBACK_PARAM_ACCESS_TOKEN";
	private static final String ND_LH_API_CALLBACK_PARAM_ACCESS_TOKEN_SECRET = "ND_LH_API_CALLBACK_PARAM_ACCESS_TOKEN_SECRET";


	/**
	 * Preference namespace for the permission-dialog flags; the stage names "init" and "login" are
	 * stored as separate keys under it.
	 */
	private static String SP_KEY_PERMISSION_LIST = "sp_permission_list";

	public static interface CallBack { 
		/**
		 * 初始化回调
		 * @param code
		 * @param msg
		 */
		void OnInitResult(int code,String msg);
		
		/**
		 * 登录回调
		 * @param code 
		 * @param msg 
		 * @param accountId 用户ID
		 * @param accountName 用户名
		 * @param accessToken 登录成功的信息，鉴权用
		 * @param accessTokenSecret 同上
		 */
		void OnLogin(int code, String msg, String accountId, String accountName, String accessToken, String accessTokenSecret);
		
		/**
		 * 注销登录
		 * @param code
		 * @param msg
		 */
		void OnLogout(int code, String msg);
		
		/**
		 * 支付回调
		 * @param code
		 * @param message
		 */
		void OnRecharge(int code, String message);
		
		/**
		 * 退出回调
		 * @param code
		 * @param msg
		 */
		void OnExit(int code, String msg);
		
		/**
		 * receive extra data call back
		 * @param code
		 * @param msg
		 */
		void OnExtraData(int code, String msg);
	}
	
	//渠道保存变量
	private static boolean isDebug = false;
	/**
	 * Defaults used until InitAPI reads channel config params 0 and 2; requestAuthor receives
	 * whatever these hold at that moment.
	 */
	private static String platformId = "0";
	private static String appId ="";
	/**
	 * Set only by SetDebug. In InitAPI it forces isDebug to true, and in InitAPIInternal it
	 * switches on debug for the channel, so SetDebug has no effect if called after InitAPI.
	 */
	private static boolean mDebug = false;
	/**
	 * Replaced on every InitAPIInternal run; the handler reads it when each message arrives, so
	 * the latest callback receives all later results.
	 */
	public static CallBack mSdkCallBack;
	/**
	 * Read by LoginInternal: LOGIN_NORMAL (0) is reported as a normal login, and any other value
	 * as an account switch.
	 */
	public static int LoginType;
	public static int LOGIN_NORMAL = 0; //正常登录
	public static int SWITCH_ACCOUNT = 1; //切换账号
	/**
	 * Set by InitAPI and onCreate(Context, Bundle); lifecycle forwarding to NdlhUi, the permission
	 * dialogs and analytics events all use it.
	 */
	private static Activity s_parentActivity = null;
	/**
	 * Created lazily by initDynamicClass and shared by every call; most methods silently do
	 * nothing while it is null.
	 */
	private static NdDynamicClass s_channelSdk = null;
	public static Handler s_handler = null;
	
	/**
	 * Creates the shared instance if needed and loads the channel class against the base context
	 * before forwarding, so this can be the first call into the class.
	 */
	public static void appAttachBaseContext(Context base, Bundle metaData){
		NdlhAPICreatorbase.myLog("NdlhAPI>>appAttachBaseContext");
		initDynamicClass();
		loadClassForApplication(base);
		s_channelSdk.setMethod("appAttachBaseContext", android.content.Context.class, android.os.Bundle.class);
		s_channelSdk.callStaticMethod(base, metaData);
	}
	
	public static void appOnCreate(Application objActive, Bundle metaData){
		NdlhAPICreatorbase.myLog("NdlhAPI>>appOnCreate");
		initDynamicClass();
		loadClassForApplication(objActive);
		s_channelSdk.setMethod("appOnCreate", android.app.Application.class, android.os.Bundle.class);
		s_channelSdk.callStaticMethod(objActive, metaData);
	}
	
	/**
	 * Uses s_channelSdk without a null check, so appAttachBaseContext or appOnCreate must have run
	 * earlier.
	 */
	public static void appOnTerminate(Application objActive){
		NdlhAPICreatorbase.myLog("NdlhAPI>>appOnTerminate");
		s_channelSdk.setMethod("appOnTerminate", android.app.Application.class);
		s_channelSdk.callStaticMethod(objActive);
	}
	
	/**
	 * This function must be called before Login()
	 * @param objActive Activity
	 * @param cb CallBack
	 */
	public static void InitAPI(Object objActive, CallBack cb){
		NdlhAPICreatorbase.myLog("NdlhAPI>>InitAPI");
		if (objActive == null){
			Log.e("NdlhAPI", "InitAPI context is null");
			return;
		}
		// A non-null argument that is not an Activity throws ClassCastException here.
		s_parentActivity = (Activity)objActive;
		
		if(s_parentActivity==null) {
			Log.e("NdlhAPI","InitAPI context 必须传Activity对象");
			return;
		}

		// Theme stays empty when the NDUIN_THEME meta-data key is absent or the package lookup
		// throws.
		String theme = "";
		try {
			ApplicationInfo applicationInfo = s_parentActivity.getPackageManager().getApplicationInfo(s_parentActivity.getPackageName(), PackageManager.GET_META_DATA);
			if (null != applicationInfo && null != applicationInfo.metaData
					&& applicationInfo.metaData.containsKey("NDUIN_THEME")) {
				theme = applicationInfo.metaData.getString("NDUIN_THEME");
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		NdlhUi.init(s_parentActivity, theme);
		
		// Channel config has to be loaded before getConfigParam reads indexes 0, 2 and 4 below.
		NdlhAPICreatorbase.InitChannelConfig(s_parentActivity);
		
		platformId = NdlhAPICreatorbase.getConfigParam(0);
		appId = NdlhAPICreatorbase.getConfigParam(2);
		String debugMode = NdlhAPICreatorbase.getConfigParam(4);
		// Only the exact string "1" enables debug; for example "true" or null leaves isDebug false
		// unless SetDebug ran.
		isDebug = "1".equals(debugMode);
		
		if (mDebug) {
			isDebug = true;
		}

		//判断是否需要重新显示权限声明 init page
		boolean initPermissionList = SPSecuredUtils.getBoolean(s_parentActivity, SP_KEY_PERMISSION_LIST, "init", false, false);
		if (initPermissionList){
			InitAPIInternal(objActive, cb);
		}else {
			// Continuation happens inside the async callback. A non-empty buffer shows the dialog,
			// and initialisation resumes only from its accept action; an empty buffer resumes at
			// once. The response code is not checked.
			RequestTask.requestAuthor(s_parentActivity, isDebug, platformId, appId, "init", new NdlhAPIHttp.CallBack() {
				@Override
				public void onNet(int code, String buffer) {
					if (!TextUtils.isEmpty(buffer)){
						NdPermissionListDialog.instance(s_parentActivity, buffer, () -> {
							SPSecuredUtils.putBoolean(s_parentActivity, SP_KEY_PERMISSION_LIST, "init", true);
							InitAPIInternal(objActive, cb);
						}).show();
					}else {
						InitAPIInternal(objActive, cb);
					}
				}
			});
		}
	}
	
	private static void InitAPIInternal(Object objActive, CallBack cb){
		NdlhAPICreatorbase.myLog("NdlhAPI>>InitAPIInternal");
		if (cb == null) {
			NdlhAPICreatorbase.myLog("NdlhAPI>>InitAPI have not set callback yet");
		}
		mSdkCallBack = cb;
		// Bound to the main looper, so CallBack methods run on the UI thread whichever thread
		// posts the message.
		s_handler = new Handler(Looper.getMainLooper()){
			@Override
			public void handleMessage(Message msg) {
				// With no callback set, messages are dropped rather than queued.
				if (mSdkCallBack == null) {
					NdlhAPICreatorbase.myLog("NdlhAPI>>NdlhAPI handleMessage call back not set");
					return;
				}
				Bundle b = msg.getData();
				// Bundle.getInt returns 0 for a missing key, and getString returns null, so an
				// incomplete message still reaches the callback with those values.
				int code = b.getInt(ND_LH_API_CALLBACK_PARAM_CODE);
				String message = b.getString(ND_LH_API_CALLBACK_PARAM_MESSAGE);
				switch(msg.what){
				case ND_LH_API_MSG_ON_LOGIN:
					String accountId = b.getString(ND_LH_API_CALLBACK_PARAM_ACCOUNT_ID);
					String accountName = b.getString(ND_LH_API_CALLBACK_PARAM_ACCOUNT_NAME);
					String accessToken = b.getString(ND_LH_API_CALLBACK_PARAM_ACCESS_TOKEN);
					String accessTokenSecret = b.getString(ND_LH_API_CALLBACK_PARAM_ACCESS_TOKEN_SECRET);
					mSdkCallBack.OnLogin(code, message, accountId, accountName, accessToken, accessTokenSecret);
					break;
				case ND_LH_API_MSG_ON_CHARGE:
					mSdkCallBack.OnRecharge(code, message);
					break;
				case ND_LH_API_MSG_ON_LOGOUT:
					mSdkCallBack.OnLogout(code, message);
					break;
				case ND_LH_API_MSG_ON_INIT:
					mSdkCallBack.OnInitResult(code, message);
					break;
				case ND_LH_API_MSG_ON_EXIT:
					mSdkCallBack.OnExit(code, message);
					break;
				case ND_LH_API_MSG_ON_EXTRA_DATA:
					mSdkCallBack.OnExtraData(code, message);
					break;				
				default:
					NdlhAPICreatorbase.myLog("NdlhAPI>>NdlhAPI handler invalid what:" + msg.what );
				}
			}
		};
		
		// May already exist from the application or onCreate hooks; the lazy creation keeps a
		// single shared instance.
		initDynamicClass();
		if(mDebug){
			s_channelSdk.setDebug();
		}
		
		// If the channel class fails to load, neither the channel's InitAPI nor the analytics
		// event runs.
		if(s_channelSdk.loadClass(s_parentActivity, "com.lh.cn.NdlhAPICreator", false)){
			if(mDebug){
				s_channelSdk.staticMethod("SetDebug");
			}
			// The handler is handed to the channel here; this is the only place it leaves the
			// class, and it carries results back to mSdkCallBack.
			s_channelSdk.setMethod("InitAPI", Object.class, Handler.class);
			s_channelSdk.callStaticMethod(objActive, s_handler);
			AnalyticsHelper.customEvent(s_parentActivity, "InitAPI", "初始化集成", "", "初始化集成");
		}
	}
	
	/**
	 * Requires InitAPI (or onCreate with a Context) to have set s_parentActivity; otherwise it
	 * logs and returns.
	 */
	public static void Login(){
		NdlhAPICreatorbase.myLog("NdlhAPI>>" + "Login->LoginType=" + LoginType );
		if(s_parentActivity==null) {
			Log.e("NdlhAPI","context is null,请先调用初始化接口再调用登录");
			return;
		}

		// Uses the "login" key, separate from "init", so each stage shows its permission dialog
		// until the user has accepted it once.
		boolean initPermissionList = SPSecuredUtils.getBoolean(s_parentActivity, SP_KEY_PERMISSION_LIST, "login", false, false);
		if (initPermissionList){
			LoginInternal();
		}else {
			RequestTask.requestAuthor(s_parentActivity, isDebug, platformId, appId, "login", new NdlhAPIHttp.CallBack() {
				@Override
				public void onNet(int code, String buffer) {
					if (!TextUtils.isEmpty(buffer)){
						NdPermissionListDialog.instance(s_parentActivity, buffer, () -> {
							SPSecuredUtils.putBoolean(s_parentActivity, SP_KEY_PERMISSION_LIST, "login", true);
							LoginInternal();
						}).show();
					}else {
						LoginInternal();
					}
				}
			});
		}
	}

	/**
	 * Skipped silently when the channel was never created; the analytics event is sent only after
	 * Login is forwarded.
	 */
	private static void LoginInternal(){
		if(s_channelSdk!=null){
			s_channelSdk.staticMethod("Login");
			String info = "Login->LoginType=" + LoginType;
			String eventName = "";
			// For example, LoginType = 1 sends event "切换账号", and LoginType = 0 sends "发起登录".
			if(LoginType == LOGIN_NORMAL){
				eventName =  "发起登录";
			}else{
				eventName =  "切换账号";
			}
			AnalyticsHelper.customEvent(s_parentActivity, "Login", eventName, info, eventName);
		}
	}

	public static void Logout(){
		NdlhAPICreatorbase.myLog("NdlhAPI>>Logout");
		if (s_channelSdk != null) {
			s_channelSdk.staticMethod("Logout");
			AnalyticsHelper.customEvent(s_parentActivity, "Logout", "注销登录", "", "注销登录");
		}
	}
	
	/**
	 * Arguments are shifted into ChargeV2's positions: orderNo becomes roleId, dibiCount becomes
	 * roleLevel, server becomes productDesc, an empty string becomes orderNo, and merName is not
	 * passed on.
	 */
	public static void Charge(int payType, String merName, int orderTotPrice, String productId, String productName, String orderNo, int dibiCount, String server, String extraInfo){
		NdlhAPICreatorbase.myLog("NdlhAPI>>Charge");
		ChargeV2(payType, orderTotPrice, productId, productName, orderNo, dibiCount, server, "", extraInfo);
	}
	
	public static void ChargeV2(int payType, int orderTotPrice, String productId, String productName, 
			String roleId, int roleLevel, String productDesc, String orderNo, String extraInfo){
		NdlhAPICreatorbase.myLog("NdlhAPI>>ChargeV2");
		if (s_channelSdk != null) {
			// The role id is recorded with NdlhAPIPreProcess before the channel receives the
			// charge.
			NdlhAPIPreProcess.setChargeRoleId(roleId);
			s_channelSdk.setMethod("ChargeV2", int.class, int.class, String.class, String.class, String.class, int.class, String.class, String.class, String.class);
			s_channelSdk.callStaticMethod(payType, orderTotPrice, productId, productName, roleId, roleLevel, productDesc, orderNo, extraInfo);
		}
	}
	
	/**
	 * The single place the shared instance is created; every loading path calls it first.
	 */
	private static void initDynamicClass(){
		if (s_channelSdk == null) {
			s_channelSdk = new NdDynamicClass();
		}
	}
	
	/**
	 * The boolean result of loadClass is ignored here, so later calls proceed even if loading
	 * failed.
	 */
	private static void loadClassForContext(Context context) {
		s_channelSdk.loadClass(context, "com.lh.cn.NdlhAPICreator", false);
	}
	
	private static void loadClassForApplication(Context context) {
		s_channelSdk.loadClass(context, "com.lh.cn.NdlhAPICreator", false);
	}
	
	/**
	 * Unlike the Bundle-only overload, this sets s_parentActivity (a non-Activity Context throws
	 * ClassCastException) and loads the channel class itself.
	 */
	public static void onCreate(Context objActive, Bundle savedInstanceState){
		NdlhAPICreatorbase.myLog("NdlhAPI>>onCreate->context");
		s_parentActivity = (Activity)objActive;
		
		initDynamicClass();
		loadClassForContext(objActive);
		s_channelSdk.setMethod("onCreate", Context.class, Bundle.class);
		s_channelSdk.callStaticMethod(objActive, savedInstanceState);
	}
	
	/**
	 * Forwards only if the channel was already created by an earlier hook.
	 */
	public static void onCreate(Bundle savedInstanceState){
		NdlhAPICreatorbase.myLog("NdlhAPI>>onCreate");
		if (s_channelSdk != null) {
			s_channelSdk.setMethod("onCreate", Bundle.class);
			s_channelSdk.callStaticMethod(savedInstanceState);
		}
	}
	
	/**
	 * NdlhUi is notified before the channel, using s_parentActivity, which is still null if
	 * neither InitAPI nor onCreate(Context, Bundle) has run.
	 */
	public static void onStart() {
		NdlhAPICreatorbase.myLog("NdlhAPI>>onStart");
		NdlhUi.onStart(s_parentActivity);
		if (s_channelSdk != null) {
			s_channelSdk.staticMethod("onStart");
		}
	}

	public static void onResume() {
		NdlhAPICreatorbase.myLog("NdlhAPI>>onResume");
		NdlhUi.onResume(s_parentActivity);
		if (s_channelSdk != null) {
			s_channelSdk.staticMethod("onResume");
		}
	}
	
	public static void onPause() {
		NdlhAPICreatorbase.myLog("NdlhAPI>>onPause");
		NdlhUi.onPause(s_parentActivity);
		if (s_channelSdk != null) {
			s_channelSdk.staticMethod("onPause");
		}
	}

	public static void onStop() {
		NdlhAPICreatorbase.myLog("NdlhAPI>>onStop");
		NdlhUi.onStop(s_parentActivity);
		if (s_channelSdk != null) {
			s_channelSdk.staticMethod("onStop");
		}
	}
	
	public static void onDestroy() {
		NdlhAPICreatorbase.myLog("NdlhAPI>>onDestroy");
		if (s_channelSdk != null) {
			s_channelSdk.staticMethod("onDestroy");
		}
	}
	
	public static void onRestart() {
		NdlhAPICreatorbase.myLog("NdlhAPI>>onRestart");
		if (s_channelSdk != null) {
			s_channelSdk.staticMethod("onRestart");
		}
	}

	/**
	 * Forwards the same Bundle the activity passes in.
	 */
	public static void onSaveInstanceState(Bundle outState) {
		NdlhAPICreatorbase.myLog("NdlhAPI>>onSaveInstanceState");
		if (s_channelSdk != null) {
			s_channelSdk.setMethod("onSaveInstanceState", Bundle.class);
			s_channelSdk.callStaticMethod(outState);
		}
	}

	public static void onNewIntent(Intent intent){
		NdlhAPICreatorbase.myLog("NdlhAPI>>onNewIntent");
		if (s_channelSdk != null) {
			s_channelSdk.setMethod("onNewIntent", Intent.class);
			s_channelSdk.callStaticMethod(intent);
		}
	}

	/**
	 * The parameter types must match the channel method's exact signature, including the array
	 * classes.
	 */
	public static void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults){
		NdlhAPICreatorbase.myLog("NdlhAPI>>onRequestPermissionsResult");
		if (s_channelSdk != null) {
			s_channelSdk.setMethod("onRequestPermissionsResult",
									int.class, String[].class, int[].class);
			s_channelSdk.callStaticMethod(requestCode, permissions, grantResults);
		}
	}
	
	/**
	 * The channel signature takes Strings, so request and result codes are converted; for example
	 * req 100 and res -1 arrive as "100" and "-1".
	 */
	public static void onActivityResult(int req, int res, Intent data) {
		NdlhAPICreatorbase.myLog("NdlhAPI>>onActivityResult");
		NdlhUi.onActivityResult(s_parentActivity, req, res, data);
		if (s_channelSdk != null) {
			s_channelSdk.setMethod("onActivityResult", String.class, String.class, Intent.class);
			s_channelSdk.callStaticMethod(String.valueOf(req), String.valueOf(res), data);
		}
	}
	
	public static void onConfigurationChanged(Configuration newConfig){
		NdlhAPICreatorbase.myLog("NdlhAPI>>onConfigurationChanged");
		if (s_channelSdk != null) {
			s_channelSdk.setMethod("onConfigurationChanged", Configuration.class);
			s_channelSdk.callStaticMethod(newConfig);
		}
	}
	
	/**
	 * 设置调试模式
	 */
	public static void SetDebug(){
		NdlhAPICreatorbase.myLog("NdlhAPI>>SetDebug");
		mDebug = true;
	}
	

	/**
	 * The listed message IDs go to the channel's onSendBaseMsg, and every other ID goes to
	 * onSendMessage; both paths send the same analytics event.
	 */
	public static void SendMessage(String msgId, String msg){
		String info = "SendMessage->msgId=" + msgId + "," + "msg=" + msg;
		NdlhAPICreatorbase.myLog("NdlhAPI>>" + info);
		if (s_channelSdk != null) {
			if("MSG_ID_EXIT_ACCOUNT_BIND".equals(msgId) || 
				"MSG_ID_CHECK_NEED_BIND_MOBILE_THIRD_PLATFORM".equals(msgId) || 
				"MSG_ID_OPEN_BIND_MOBILE_THIRD_PLATFORM".equals(msgId) || 
				"MSG_ID_GME_ENTER_ROOM".equals(msgId) || 
				"MSG_ID_GME_EXIT_ROOM".equals(msgId) ||
				"MSG_ID_GME_CONTROL_MIC".equals(msgId) ||
				"MSG_ID_GME_CONTROL_SPEAKER".equals(msgId) ||
				"MSG_ID_OPEN_BIND_EXTENSION_ACCOUNT".equals(msgId) ||
				"MSG_ID_IS_BIND_EXTENSION_ACCOUNT".equals(msgId) ||
				"MSG_ID_OPEN_EXTENSION_PAGE".equals(msgId) ||
				"MSG_ID_GME_ACCOMPANY".equals(msgId) ||
				"MSG_ID_GET_UNION_TOKEN".equals(msgId) ||
				"MSG_ID_GME_ACTION".equals(msgId) ||
				"MSG_ID_OPEN_BIND_MOBILE_THIRD_INFO".equals(msgId)){
				NdlhAPICreatorbase.myLog("NdlhAPI>>onSendBaseMsg:" + msgId);
				s_channelSdk.setMethod("onSendBaseMsg", String.class, String.class);
				s_channelSdk.callStaticMethod(msgId, msg);
			}else{
				NdlhAPICreatorbase.myLog("NdlhAPI>>onSendMessage:" + msgId);
				s_channelSdk.setMethod("onSendMessage", String.class, String.class);
				s_channelSdk.callStaticMethod(msgId, msg);
			}
			AnalyticsHelper.customEvent(s_parentActivity, "SendMessage", "发送扩展消息", info, msgId);
		}
	}
	
	/**
	 * specialOption is passed as a String, for example 3 becomes "3"; nothing is logged or tracked
	 * here.
	 */
	public static void SpecialOperate(int specialOption, String ext1, String ext2, String ext3, String ext4){
		if (s_channelSdk != null) {
			s_channelSdk.setMethod("SpecialOperate", String.class, String.class, String.class, String.class, String.class);
			s_channelSdk.callStaticMethod(String.valueOf(specialOption), ext1, ext2, ext3, ext4);
		}
	}
	
	/**
	 * With a non-null context and no channel yet, loads the channel on demand. BaseExtraMethod
	 * handles the name first, and the channel's ExtraMethod is called only when it returns false.
	 */
	public static void ExtraMethod(Context activity, String name, ArrayList<Object> args, ExtraMethodCallback callback){
		NdlhAPICreatorbase.myLog("NdlhAPI>>ExtraMethod");
		if(s_channelSdk == null && activity != null){
			initDynamicClass();
			loadClassForContext(activity);
		}
		
		if(s_channelSdk != null){
			boolean baseExtra = NdlhAPICreatorbase.BaseExtraMethod(name, args, callback);
			if(!baseExtra){
				s_channelSdk.setMethod("ExtraMethod", String.class, ArrayList.class, ExtraMethodCallback.class);
				s_channelSdk.callStaticMethod(name, args, callback);
			}
		}
	}
	
	/**
	 * Passes a null context, so nothing is forwarded unless the channel was already created.
	 */
	public static void ExtraMethod(String name, ArrayList<Object> args, ExtraMethodCallback callback){
		ExtraMethod(null, name, args, callback);
	}
	
	
	/**
	 * Forwards a call with no parameters.
	 */
	public static void GetProductList(){
		NdlhAPICreatorbase.myLog("NdlhAPI>>GetProductList");
		if (s_channelSdk != null) {
			s_channelSdk.setMethod("GetProductList");
			s_channelSdk.callStaticMethod();
		}
	}
	

	/**
	 * Forwards Exit only when the channel exists; nothing in this method posts an exit result
	 * itself.
	 */
	public static void Exit() {
		NdlhAPICreatorbase.myLog("NdlhAPI>>Exit");
		if (s_channelSdk != null) {
			s_channelSdk.staticMethod("Exit");
		}
	}
}
