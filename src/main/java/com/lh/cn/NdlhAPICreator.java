/*
 * Connects the game's static API to the SYVERIO channel SDK. InitAPI reads the config and builds a
 * main-looper Handler; the public entry points such as Login, Charge and Logout only post
 * messages, which the Handler turns into doLogin, doCharge and doLogout. Login finishes in steps:
 * the SDK login callback stores the session and starts a server account-id lookup, onGetAccount
 * parses the reply, and doGetVerifiedInfo reports the final OnLogin. Payment needs the pay info
 * sent first through onSendMessage, because onGetOrder can only pay with the stored mPayInfo once
 * an order id arrives.
 */
package com.lh.cn;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.lh.cn.event.LogNotifyManager;
import com.lh.cn.net.util.NdToast;
import com.lh.cn.permission.PermissionHelper;
import com.lh.cn.utils.ToastUtils;
import com.syverio.client.api.SYVERIO;
import com.syverio.client.api.callback.ExitCallBack;
import com.syverio.client.api.callback.PayCallBack;
import com.syverio.client.api.callback.UserCallBack;
import com.syverio.client.api.callback.XGGenericCallBack;
import com.syverio.client.api.entity.PayInfo;
import com.syverio.client.api.entity.PayResult;
import com.syverio.client.api.entity.RoleInfo;
import com.syverio.client.api.utils.XGInfo;
import com.xsj.crasheye.Crasheye;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class NdlhAPICreator extends NdlhAPICreatorbase {

	/**
	 * Positions passed to getConfigParam(int). Of these, only indexes 0, 1, 2 and 5 are read in
	 * this class: the platform id, the domain, the app id and the fallback ad app id.
	 */
	public static final int CONIFG_INDEX_ISDEBUG = 4;
	public static final int CONIFG_INDEX_PLATFORM_ID = 0;
	public static final int CONIFG_INDEX_DOMAIN = 1;
	public static final int CONIFG_INDEX_APP_ID = 2;
	public static final int CONIFG_INDEX_ORITATION = 3;
	public static final int CONIFG_INDEX_AD_APPID = 5;

	private static final String LOG_TAG = "com.nd.lh.NdlhAPICreator";
	
	/**
	 * Filled by onGetAccount from the reply's Info.SessionSecret, after being reset to empty on
	 * each successful reply. It is passed as the last OnLogin argument when login succeeds.
	 */
	private static String strSessionSecret = "";

	/**
	 * Set true by the first SDK init success and false on init failure. doInit checks it to skip a
	 * second platformInit, onInitSuccess checks it to ignore a repeated success, and onResume
	 * calls logStartAppGDT only while it is set.
	 */
	private static boolean s_init = false;

	/**
	 * Message code handled by the Handler built in InitAPI. onLoginSuccess sends it to start the
	 * account-id request.
	 */
	private static final int MSG_GET_ACCOUNT_ID = 30001;
	
	/**
	 * Read from the "crash_eye_app_key" config entry in InitAPI. initCrashEye calls Crasheye.init
	 * only when the key is non-empty and crashEyeInited is still false, so repeated InitCpp calls
	 * initialise it at most once.
	 */
	private static String s_crashEyeAppKey = null;
	private static boolean crashEyeInited = false;

	public static final String MSG_ID_BEGIN_LOGIN = "MSG_ID_BEGIN_LOGIN";
	/**
	 * String ids compared in onSendMessage to pick the handler for a message from the game.
	 * Matching is exact, except for MSG_ID_ON_SET_CRASHEYE_USER_IDENTIFIER, which ignores case.
	 */
	public static final String MSG_ID_CREATE_ROLE = "MSG_ID_CREATE_ROLE";	//创建角色
	public static final String MSG_ID_ENTER_GAME = "MSG_ID_ENTER_GAME";		//进入游戏
	public static final String MSG_ID_ROLE_UPGRADE = "MSG_ID_ROLE_UPGRADE";	//角色升级
	public static final String MSG_ID_PAY_INFO = "MSG_ID_PAY_INFO";			//充值信息
	public static final String MSG_ID_YYB_BBS = "MSG_ID_YYB_BBS";			//打开应用宝社区
	public static final String MSG_ID_YYB_V_PLUS = "MSG_ID_YYB_V_PLUS";		//打开应用宝视频
	public static final String MSG_ID_CHANGE_PLAYER_NAME = "MSG_ID_CHANGE_PLAYER_NAME";	//修改角色名
	public static final String MSG_ID_OPPO_BBS = "MSG_ID_OPPO_BBS";			//打开OPPO社区
	public static final String MSG_ID_UPLOAD_MOSHI = "MSG_ID_UPLOAD_MOSHI";	//上传没石积分
	public static final String MSG_ID_INIT_QUESTIONNIARE = "MSG_ID_INIT_QUESTIONNIARE";	//问卷初始化
	public static final String MSG_ID_REFRESH_QUESTIONNIARE = "MSG_ID_REFRESH_QUESTIONNIARE";	//刷新问卷
	public static final String MSG_ID_SHOW_QUESTIONNIARE = "MSG_ID_SHOW_QUESTIONNIARE";			//弹出问卷
	public static final String MSG_ID_ON_SET_CRASHEYE_USER_IDENTIFIER = "MSG_ID_ON_SET_CRASHEYE_USER_IDENTIFIER";	//Crasheye
	public static final String MSG_ID_ON_EVENT = "MSG_ID_ON_EVENT";

	/**
	 * Passes the bind dialog's result code and message unchanged to onBindAccount. bindXGAccount
	 * hands this callback to NdlhUi.showBindXGDialog.
	 */
	private static BindAccountCallback bindAccountCallback = new BindAccountCallback() {

		@Override
		public void response(String code, String msg) {
			onBindAccount(code,msg);
		}
	};

	/**
	 * Result callback for the performFeatureImmersiveIcon calls in openYYBBBS and openYYBVPlus. It
	 * only logs the code, the custom info and the result.
	 */
	private static XGGenericCallBack mXGBBSGenericCallBack = new XGGenericCallBack(){
		@Override
		public void onXGGenericCallBack(int code, String customInfo, Object result) {
			Log.d(LOG_TAG,"onXGGenericCallBack:"+code+","+customInfo+","+result);
		}
	};
	
	/** 支付信息 **/
	private static PayInfo mPayInfo = null;

	/** 角色信息 **/
	private static RoleInfo mRoleInfo = null;
	
	/**
	 * Compared with NdlhAPI.LoginType / 10 in getLoginCustomParams, so the tens digit of the login
	 * type selects the platform JSON. For example, 21 gives 2 and matches LOGIN_TYPE_QQ.
	 */
	private static int LOGIN_TYPE_QQ = 0x02;
	private static int LOGIN_TYPE_WEIXIN = 0x01;
	/**
	 * Both are filled in platformInit. s_adAppId comes from the "<channel>_tdadappid" config key,
	 * or from config index 5 when that key is empty. s_reyunAppkey decides whether initReyunSdk
	 * does anything.
	 */
	private static String s_adAppId = "";
	private static String s_reyunAppkey = "";
	/*
	* 接口回调函数
	*
	*/
	private static UserCallBack mUserCallBack = new UserCallBack() {

		/*
 		* 初始化结果回调
 		* param 1:初始化成功时为1，失败时为0
 		*
 		*/
		@Override
		public void onInitSuccess(int retCode, String msg,String authInfo) {
			myLog("onInitSuccess::code="+retCode+",msg="+msg+",channelCode="+authInfo);
			String strChannelId = SYVERIO.getInstance().getChannelId();
			myLog("onInitSuccess::strChannelId="+strChannelId);

			// A repeated success is only logged. The first success posts the analytics setup to
			// the Handler, marks init as done and reports OnInitResult(1, platform id). s_handler
			// already exists here, because InitAPI creates it before InitCpp starts the SDK.
			if (s_init) {

				Log.w(LOG_TAG, "SDK haven init");
			} else {
				s_handler.post(new Runnable() {

					@Override
					public void run() {
						myLog("onInitSuccess::adChannelId="+s_adChannelId);
						String msg = "";
						// Runs later on the main looper. Below API 23, initReyunSdk runs at once.
						// From API 23 on, it runs here only if READ_PHONE_STATE is already held;
						// otherwise onRequestPermissionsResult starts it when a result listing
						// that permission comes in. logStartAppGDT runs in every branch.
						if (Build.VERSION.SDK_INT<23) {
							msg = "onInitSuccess:sdk<23";
							LogNotifyManager.notify(msg);
							initReyunSdk();
						}else{
							if (PermissionHelper.checkSelfPermission(s_parentActivity, "android.permission.READ_PHONE_STATE")){
								msg = "onInitSuccess:sdk>=23,READ_PHONE_STATE is true";
								LogNotifyManager.notify(msg);
								initReyunSdk();
							}else{
								msg = "onInitSuccess:sdk>=23,READ_PHONE_STATE is false";
								LogNotifyManager.notify(msg);
							}
						}
						ThirdAnalyseSDKMgr.logStartAppGDT("syverioInitSuccess");
					}
				});


				if (!TextUtils.isEmpty(strChannelId)) {
					myLog("subChannelId has value");
				}

				s_init = true;
				OnInitResult(1, s_platfomrId);
			}

		}
		@Override
		public void onInitFail(int retCode, String msg,String authInfo) {
			// Clearing s_init lets a later doInit run platformInit again. For the one channel id
			// checked below, SDK init is retried through initHWSdk after 1000 ms and no failure is
			// reported to the game. Every other channel gets OnInitResult(0, platform id).
			s_init = false;
			String strChannelId = SYVERIO.getInstance().getChannelId();
			myLog("onInitFail::strChannelId="+strChannelId);
			if (!TextUtils.isEmpty(strChannelId)) {
				myLog("subChannelId has value");
			}

			if("huawei".equals(strChannelId)){
				initHWSdk(1000);
			}else{
				myLog("onInitFail::code="+retCode+",msg="+msg+",channelCode="+authInfo);
				OnInitResult(0, s_platfomrId);
			}

		}

		/*
 		* 登录成功回调，成功后获取账号ID
 		*/
		@Override
		public void onLoginSuccess(int retCode, String authInfo) {
			myLog("onLoginSuccess::code="+retCode);
			// Only code 200 counts as success. authInfo becomes s_sessionId, and
			// MSG_GET_ACCOUNT_ID makes the Handler request the account id from the game server.
			// Other codes report OnLogin(-1) with "code:authInfo" as the message; for example, 401
			// with "x" gives "401:x".
			if (retCode == 200){
				s_sessionId = authInfo;
				s_handler.sendEmptyMessage(MSG_GET_ACCOUNT_ID);
				s_login = true;
			}else{
				OnLogin(-1,retCode+":"+authInfo,"","","","");
			}
		}

		@Override
		public void onLogoutFinish(int retCode, String msg) {
			myLog("onLogoutFinish::code="+retCode+",msg="+msg);
			// s_login is cleared first, so the next Login starts a fresh login instead of logging
			// out again.
			s_login = false;
			String strChannelId = SYVERIO.getInstance().getChannelId();
			// The result code depends on login type and channel. With LoginType 0 it is 1 for one
			// channel id and 2 for every other. With any other login type it is 2 for the three
			// listed channel ids and 1 for the rest.
			if(NdlhAPI.LoginType == 0 ){
					myLog("onLogoutFinish: type  "+0);
				if("youximao".equals(strChannelId)){
					myLog("onLogoutFinish 1");
					OnLogout(1,"logout success");

				}else{
					myLog("onLogoutFinish 2");
					OnLogout(2,"logout success");
				}
			}else{
				myLog("onLogoutFinish: type  "+retCode);
				if("4399".equals(strChannelId) || "meituo".equals(strChannelId) || "mumayi".equals(strChannelId)){
					OnLogout(2,"logout success");
				}else{
					OnLogout(1,"logout success");
				}
			}
		}

		@Override
		public void onLoginCancel(int retCode, String msg) {
			myLog("onLoginCancel::code="+retCode+",msg="+msg);

		}

		@Override
		public void onLoginFail(int retCode, String msg, String authInfo) {
			myLog("onLoginFail::code="+retCode+",msg="+msg);
			s_login = false;
		}

	};
	private static PayCallBack mPayCallBack = new PayCallBack() {
		/*
		* 用户取消了支付
		 */
		@Override
		public void onPayCancel(PayInfo payInfo, PayResult payResult) {
			myLog("onPayCancel:payInfo = " + payInfo.toString()+",payResult="+payResult.toJson());
			// Any cancel is reported to the game as a failed recharge, code 0.
			OnRecharge(0,"pay cancel");
		}

		/*
		 * 充值失败
		 */
		@Override
		public void onPayFail(PayInfo payInfo, PayResult payResult) {
			// The toast text is looked for in order: the "msg" field of payResult.getMsg() when
			// that is JSON, then the "msg" field of payResult.toJson(), then a fixed fallback
			// text. Parse errors are swallowed so the next source is tried. The game always gets
			// code 0 with the full result JSON, not the toast text.
			String strPayResultJson = payResult.toJson();
			myLog("onPayFail:payInfo = " + payInfo.toString()+",payResult="+strPayResultJson+",payMsg="+payResult.getMsg());
			JSONObject jsonMsgObject = null;
			String strMessage = "";
			try {
				if (!TextUtils.isEmpty(payResult.getMsg())) {
					jsonMsgObject = new JSONObject(payResult.getMsg());
				}
				if (jsonMsgObject != null) {
					strMessage = jsonMsgObject.optString("msg", "");
				}
			} catch (Exception e) {
			}

			if (TextUtils.isEmpty(strMessage)) {
				try {
					JSONObject jsonObject = new JSONObject(strPayResultJson);
					strMessage = jsonObject.optString("msg", "");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			if (TextUtils.isEmpty(strMessage)) {
				strMessage = "充值失败，请联系客服";
			}
			NdToast.showToast(s_parentActivity, strMessage);
			OnRecharge(0,strPayResultJson);
		}

		/*
		 * 其他情况
		 */
		@Override
		public void onPayOthers(PayInfo payInfo, PayResult payResult) {
			// Other outcomes and progress are only logged; the game gets no recharge result from
			// them.
			myLog("onPayOthers:payInfo = " + payInfo.toString()+",payResult="+payResult.toJson());
		}

		/*
		 * 提交支付了信息
		 */
		@Override
		public void onPayProgress(PayInfo payInfo, PayResult payResult) {
			myLog("onPayProgress:payInfo = " + payInfo.toString()+",payResult="+payResult.toJson());
		}

		/*
		 * 充值成功
		 */
		@Override
		public void onPaySuccess(PayInfo payInfo, PayResult payResult) {
			myLog("onPaySuccess:payInfo = " + payInfo.toString()+",payResult="+payResult.toJson());
			// Success is reported to the game first. The purchase analytics call is posted to the
			// Handler, so it runs afterwards on the main looper.
			OnRecharge(1,"pay success");
			s_handler.post(new Runnable() {

				@Override
				public void run() {
					ThirdAnalyseSDKMgr.logPurchaseGDT();
				}
			});

		}
	};

	/*
	 * 开启平台的账号管理
	 * 
	 */
	public static void AccountManager() {
		Log.d("NdlhAPICreator", "AccountManager");
		s_handler.sendEmptyMessage(MSG_ACCOUNTMGR);
	}

	/*
	 * 充值
	 * value1:totalRMBCent(int型，单位为分) value2:coinname(String) value3:count(int)
	 * value4:productid(String) value5:productname(String) value6:productdesc(String)
	 * value7:gameserverid(int) value8:custom data(String)
	 * 
	 * Code:1：充值成功
	 * 		0：充值失败
	 * 		-1：下单失败
	 * 
	 */
	public static void Charge(Bundle data) {

		// Copies the game's charge fields into a new Bundle under the ND_LH_API_CHARGE_* keys that
		// doCharge reads, so doCharge runs on the main looper. Missing int keys read as 0 and
		// missing strings as null. s_handler must exist, so InitAPI must have returned true first.
		int nTotalRmbCent = data.getInt("TotalRmbCent");
		String strCoinName = data.getString("CoinName");
		int nCount = data.getInt("Count");
		String strProductId = data.getString("ProductId");
		String strProductName = data.getString("ProductName");
		String strProductDesc = data.getString("ProductDesc");
		int nGameServerId = data.getInt("GameServerid");
		String strCustomData = data.getString("CustomData");
		
		Message msg = s_handler.obtainMessage();
		msg.what = MSG_CHARGE;
		
		Bundle bundle = new Bundle();
		bundle.putInt("ND_LH_API_CHARGE_TOTAL_RMB_CENT", nTotalRmbCent);
		bundle.putString("ND_LH_API_CHARGE_COIN_NAME", strCoinName);
		bundle.putInt("ND_LH_API_CHARGE_COUNT", nCount);
		bundle.putString("ND_LH_API_CHARGE_PRODUCT_ID", strProductId);
		bundle.putString("ND_LH_API_CHARGE_PRODUCT_NAME", strProductName);
		bundle.putString("ND_LH_API_CHARGE_PRODUCT_DESC", strProductDesc);
		bundle.putInt("ND_LH_API_CHARGE_GAME_SERVER_ID", nGameServerId);
		bundle.putString("ND_LH_API_CHARGE_GAME_CUSTOM_DATA",strCustomData);
		msg.setData(bundle);
		s_handler.sendMessage(msg);
	}
	/*
	 * 退出平台
	 * 
	 * Code:1：退出
	 * 		-3：渠道无退出框
	 */
	public static void Exit() {
		NdLogd("NdlhAPICreator", "NdlhAPICreator.Exit");
		// The SDK exit dialog is shown on the UI thread. If the channel has no exit dialog, -3 is
		// reported and nothing is released. On a confirmed exit, SDK resources are released before
		// OnExit(1).
		s_parentActivity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				SYVERIO.getInstance().exit(s_parentActivity, new ExitCallBack() {

					@Override
					public void onNoChannelExiter() {
						myLog("user cancel exit dialog");
						OnExit(-3,"NO_CHANNEL_EXITER");
					}

					@Override
					public void doExit() {
						SYVERIO.getInstance().releaseResource(s_parentActivity,"{}");
						OnExit(1,"success");
					}
				}, "{}");
			}
		});
		
	}
	
	/*
	 * 初始化NDAPI
	 * 
	 */
	public static boolean InitAPI(Object context, Handler handler) {
		Log.d(LOG_TAG, "NdlhAPICreator.InitAPI AAA");
		// If base init fails, or if the platform id or server name is empty, the method reports
		// OnInitResult(0, "") and returns false before the Handler exists. Every later call that
		// uses s_handler therefore depends on this method returning true.
		if (!NdlhAPICreatorbase.InitAPI(context, handler)) {
			Log.d(LOG_TAG, "NdlhAPICreator.InitAPI bbb");
			OnInitResult(0, "");
			return false;
		} else {
			Log.d(LOG_TAG, "NdlhAPICreator.InitAPI CCC");
			s_platfomrId = getConfigParam(CONIFG_INDEX_PLATFORM_ID);
			s_serverName = getConfigParam(CONIFG_INDEX_DOMAIN);
			s_appId = getConfigParam(CONIFG_INDEX_APP_ID);
			s_crashEyeAppKey = getConfigParam("crash_eye_app_key");
			myLog("s_crashEyeAppKey="+s_crashEyeAppKey);
			if (s_platfomrId.equalsIgnoreCase("") || s_serverName.equalsIgnoreCase("")) {
				OnInitResult(0, "");
				return false;
			}

			// Handler bound to the activity's main looper. Every message and runnable posted in
			// this class runs on that thread, in posting order.
			s_handler = new Handler(s_parentActivity.getMainLooper()) {

				@Override
				public void handleMessage(Message msg) {
					switch (msg.what) {
					case MSG_LOGIN:
						doLogin();
						break;
					case MSG_CHARGE:
						doCharge(msg.getData());
						break;
					case MSG_LOGOUT:
						doLogout();
						break;
					case MSG_ON_GET_ORDER:
						// The order reply is a JSON object. FLAG equal to "K" in any case,
						// together with a non-empty OrderId, makes onGetOrder start payment; for
						// example, {"FLAG":"k","OrderId":"A1"} pays with trade number "A1". A
						// parse error, a missing key or a non-object value reports failure with an
						// empty id.
						Bundle orderBundle = msg.getData();
						String orderInfo = orderBundle.getString(ND_LH_API_ON_GET_ORDER);
						try {
							JSONObject orderobj = (JSONObject) new JSONTokener(
									orderInfo).nextValue();
							String flag = orderobj.getString("FLAG");
							String orderId = orderobj.getString("OrderId");

							onGetOrder(flag.equalsIgnoreCase("K"), orderId);
						} catch (Exception e) {
							onGetOrder(false, "");
						}
						break;
					case MSG_GET_ACCOUNT_ID:
						String strUrl = "http://"+s_serverName+"/LoginAccountId.html";
						if (GetAccountId("", s_sessionId, "xg", "", strUrl)) {
						} else {
							OnLogin(0, "", "", "", "", "");
							Log.d(LOG_TAG,"NdlhAPICreator.doLogin GetAccountId error");
						}
						break;
					case MSG_ON_GET_ACCOUNT_ID:
						onGetAccount(msg);
						break;
					}
				}
			};

			// Runs only after the Handler exists, because the SDK init callbacks post to it.
			InitCpp();
		}

		return true;
	}
	
	/*
	 * 初始化sdk与游戏
	 * 
	 */
	public static void InitCpp() {
		initCrashEye();
		doInit();
	}

	/*
	 * 初始化Crasheye，配置了crash_eye_app_key时只初始化一次
	 */
	private static void initCrashEye() {
		if (!crashEyeInited && !TextUtils.isEmpty(s_crashEyeAppKey)) {
			Crasheye.init(s_parentActivity, s_crashEyeAppKey);
			crashEyeInited = true;
		}
	}
	
	/*
	 * 登录
	 * 
	 * Code:1：登录成功
	 * 		0：登录失败
	 * 		-1：登录失败
	 */
	public static void Login() {
		Log.d(LOG_TAG,"NdlhAPICreator.Login,NdlhAPI.LoginType="+NdlhAPI.LoginType);
		// When already logged in, the switch-account login type asks the SDK to switch. One game
		// package and four channel ids fall through and log in again. Anything else becomes a
		// logout and returns, so this call starts no login.
		if (s_login) {
			if(NdlhAPI.LoginType == NdlhAPI.SWITCH_ACCOUNT){
				SYVERIO.getInstance().switchAccount(s_parentActivity,"");
				return;
			}else if("com.westhouse.mysjb.xsj".equals(getGamePackageName()) || "coolpad".equals(SYVERIO.getInstance().getChannelId())|| "yuewen".equals(SYVERIO.getInstance().getChannelId()) || "lbyx".equals(SYVERIO.getInstance().getChannelId()) || "linnyou".equals(SYVERIO.getInstance().getChannelId())){
				Log.d(LOG_TAG,"NdlhAPICreator.Login already login");
			}else{
				Log.d(LOG_TAG,"NdlhAPICreator.Login already login return to logout");
				Logout();
				return;
			}
		}

		s_handler.sendEmptyMessage(MSG_LOGIN);
		Log.d(LOG_TAG,"NdlhAPICreator.Login end");
	}
	
	/*
	 * 注销
	 * 
	 * Code:1、2：注销成功
	 */
	public static void Logout() {
		s_handler.sendEmptyMessage(MSG_LOGOUT);
	}
	
	/*
	 * 平台特殊操作接口
	 * @param action 操作编号
	 * @param param1 参数
	 * @param param2 参数
	 * @param param3 参数
	 * @param param4 参数
	 */
	public static void SpecialOperate(String action, String param1,String param2, String param3, String param4) {
		// action must be decimal integer text. Otherwise Integer.valueOf throws
		// NumberFormatException before any message is sent.
		int iAction = Integer.valueOf(action);
		Message msg = s_handler.obtainMessage();
		msg.what = MSG_SPECIAL_OPERATE;
		
		Bundle bundle = new Bundle();
		bundle.putInt("PARAM_SPECIALOPERATE_ACTION", iAction);
		bundle.putString("PARAM_SPECIALOPERATE_PARAM1", param1);
		bundle.putString("PARAM_SPECIALOPERATE_PARAM2", param2);
		bundle.putString("PARAM_SPECIALOPERATE_PARAM3", param3);
		bundle.putString("PARAM_SPECIALOPERATE_PARAM4", param4);
		
		msg.setData(bundle);
		s_handler.sendMessage(msg);
	}

	protected static void bindXGAccount(String jsonBody) {
		// s_accountid is only set by onGetAccount after a successful account-id reply, so binding
		// is refused with a toast until login has reached that point.
		if(TextUtils.isEmpty(s_accountid)){
			ToastUtils.showToast(s_parentActivity,"无法进行帐号迁移绑定，请先登录！");
		}else{
			NdlhUi.showBindXGDialog(s_parentActivity, jsonBody,
					s_appId, s_accountid,
					SYVERIO.getInstance().getChannelId(), bindAccountCallback);
		}

    }
    private static void callXGMethod(String method) {
        // The method is called only when the SDK reports it as supported, and its result is only
        // logged. onGetAccount uses this for the method named in the server reply's AlertMethod.
        boolean isSupport = SYVERIO.getInstance().isMethodSupport(method);
		Log.d(LOG_TAG,"callXGMethod->"+method+"->isSupport="+isSupport);
        if (isSupport) {
            SYVERIO.getInstance().callXGMethod(method, null, new XGGenericCallBack() {
                @Override
                public void onXGGenericCallBack(int i, String cuttomInfo, Object result) {
					Log.d(LOG_TAG,"callXGMethod->code="+i+",cuttomInfo="+cuttomInfo+",result="+result);
                }
            }, null);

        }
    }

	/** 角色创建
	*
	* @param jsonBody 角色信息json
	*/
	private static void caluCreateRole(String jsonBody)
	{
		// Builds a fresh RoleInfo from the game's JSON and replaces mRoleInfo; missing string
		// fields become "" through optString. roleCreateTime is in seconds and becomes
		// milliseconds by appending "000", so 1500 becomes 1500000 ms. Zero, negative or missing
		// values give Date(0). A malformed body returns before the SDK or the register analytics
		// are told.
		if (!TextUtils.isEmpty(jsonBody)) {
			mRoleInfo = new RoleInfo();
			try {
				JSONObject jsonObject = new JSONObject(jsonBody);
				mRoleInfo.setUid(s_accountid);
				mRoleInfo.setServerId(jsonObject.optString("serverId")); /** 服务器ID **/
				mRoleInfo.setRoleId(jsonObject.optString("roleId")); /** 角色ID **/
				mRoleInfo.setRoleName(jsonObject.optString("roleName")); /** 角色名称 **/
				mRoleInfo.setZoneId(jsonObject.optString("zoneId")); /** 区服ID **/
				mRoleInfo.setRoleLevel(jsonObject.optString("roleLevel")); /** 角色等级 **/
				mRoleInfo.setRoleVipLevel(jsonObject.optString("roleVipLevel")); /** 角色vip等级 **/
				mRoleInfo.setPartyName(jsonObject.optString("partyName")); /** 所属帮派 **/
				mRoleInfo.setServerName(jsonObject.optString("serverName")); /** 服务器名称 **/
				mRoleInfo.setZoneName(jsonObject.optString("zoneName")); /** 区服名称 **/
				mRoleInfo.setRoleType(jsonObject.optString("roleType")); /** 角色类型 **/
				mRoleInfo.setGender(jsonObject.optString("gender")); /** 性别 **/
				int roleCreateTime = jsonObject.optInt("roleCreateTime");/** 创建时间 **/
				myLog("roleCreateTime:"+roleCreateTime);
				if(roleCreateTime > 0){
					Date roleTime = new Date(Long.parseLong(roleCreateTime + "000"));
					myLog("roleCreateTime:"+roleTime.toString());
					mRoleInfo.setRoleCreateTime(roleTime);
				}else{
					mRoleInfo.setRoleCreateTime(new Date(0));
				}
			} catch (JSONException e) {
				myLog("caluCreateRole:Exception");
				return ;
			}
			SYVERIO.getInstance().onCreateRole(mRoleInfo);
			ThirdAnalyseSDKMgr.logRegisterReyun(s_accountid);
			ThirdAnalyseSDKMgr.logRegisterGDT(s_accountid);
		}else{
			myLog("caluCreateRole:body null");
		}
	}


	/**　角色登录
	 *
	 * @param jsonBody 角色信息json
	 */
	private static void caluEnterGame(String jsonBody)
	{
		// Same RoleInfo parsing as caluCreateRole, but reported to the SDK as entering the game.
		// onSendMessage also passes the same body to caluGameServerId.
		if (!TextUtils.isEmpty(jsonBody)) {
			mRoleInfo = new RoleInfo();
			try {
				JSONObject jsonObject = new JSONObject(jsonBody);
				mRoleInfo.setUid(s_accountid);
				mRoleInfo.setServerId(jsonObject.optString("serverId")); /** 服务器ID **/
				mRoleInfo.setRoleId(jsonObject.optString("roleId")); /** 角色ID **/
				mRoleInfo.setRoleName(jsonObject.optString("roleName")); /** 角色名称 **/
				mRoleInfo.setZoneId(jsonObject.optString("zoneId")); /** 区服ID **/
				mRoleInfo.setRoleLevel(jsonObject.optString("roleLevel")); /** 角色等级 **/
				mRoleInfo.setRoleVipLevel(jsonObject.optString("roleVipLevel")); /** 角色vip等级 **/
				mRoleInfo.setPartyName(jsonObject.optString("partyName")); /** 所属帮派 **/
				mRoleInfo.setServerName(jsonObject.optString("serverName")); /** 服务器名称 **/
				mRoleInfo.setZoneName(jsonObject.optString("zoneName")); /** 区服名称 **/
				mRoleInfo.setRoleType(jsonObject.optString("roleType")); /** 角色类型 **/
				mRoleInfo.setGender(jsonObject.optString("gender")); /** 性别 **/
				int roleCreateTime = jsonObject.optInt("roleCreateTime");/** 创建时间 **/
				myLog("roleCreateTime:"+roleCreateTime);
				if(roleCreateTime > 0){
					Date roleTime = new Date(Long.parseLong(roleCreateTime + "000"));
					myLog("roleCreateTime:"+roleTime.toString());
					mRoleInfo.setRoleCreateTime(roleTime);
				}else{
					mRoleInfo.setRoleCreateTime(new Date(0));
				}
			} catch (JSONException e) {
				myLog("caluEnterGame:JSONException");
				return ;
			}
			SYVERIO.getInstance().onEnterGame(mRoleInfo);
		}else{
			myLog("caluEnterGame:body null");
		}
	}


	/** 角色升级
	*
	* @param jsonBody 角色信息json
	*/
	private static void caluRoleUpgrade(String jsonBody)
	{
		// Same RoleInfo parsing as caluCreateRole, reported to the SDK as a level-up. No analytics
		// call is made here.
		if (!TextUtils.isEmpty(jsonBody)) {
				mRoleInfo = new RoleInfo();
				try {
					JSONObject jsonObject = new JSONObject(jsonBody);
					mRoleInfo.setUid(s_accountid);
					mRoleInfo.setServerId(jsonObject.optString("serverId")); /** 服务器ID **/
					mRoleInfo.setRoleId(jsonObject.optString("roleId")); /** 角色ID **/
					mRoleInfo.setRoleName(jsonObject.optString("roleName")); /** 角色名称 **/
					mRoleInfo.setZoneId(jsonObject.optString("zoneId")); /** 区服ID **/
					mRoleInfo.setRoleLevel(jsonObject.optString("roleLevel")); /** 角色等级 **/
					mRoleInfo.setRoleVipLevel(jsonObject.optString("roleVipLevel")); /** 角色vip等级 **/
					mRoleInfo.setPartyName(jsonObject.optString("partyName")); /** 所属帮派 **/
					mRoleInfo.setServerName(jsonObject.optString("serverName")); /** 服务器名称 **/
					mRoleInfo.setZoneName(jsonObject.optString("zoneName")); /** 区服名称 **/
					mRoleInfo.setRoleType(jsonObject.optString("roleType")); /** 角色类型 **/
					mRoleInfo.setGender(jsonObject.optString("gender")); /** 性别 **/
					int roleCreateTime = jsonObject.optInt("roleCreateTime");/** 创建时间 **/
					myLog("roleCreateTime:"+roleCreateTime);
					if(roleCreateTime > 0){
						Date roleTime = new Date(Long.parseLong(roleCreateTime + "000"));
						myLog("roleCreateTime:"+roleTime.toString());
						mRoleInfo.setRoleCreateTime(roleTime);
					}else{
						mRoleInfo.setRoleCreateTime(new Date(0));
					}
				} catch (JSONException e) {
					myLog("caluRoleUpgrade:JSONException");
					return ;
				}
			SYVERIO.getInstance().onRoleLevelup(mRoleInfo);
		}else{
			myLog("caluRoleUpgrade:body null");
		}
	}

	private static void changeRoleName(String jsonBody)
	{
		if (!TextUtils.isEmpty(jsonBody)) {
			String mChennalId = SYVERIO.getInstance().getChannelId();
			// Acts only for one channel id; other channels return silently. roleId, serverId and
			// newRoleName go as a JSON string to the SDK's ChangePlayerName method with no
			// callback. opt keeps the original JSON types, and org.json drops a key whose value is
			// null, so absent fields are left out.
			if ("eagle".equals(mChennalId)) {
				try {
					JSONObject jsonObject = new JSONObject(jsonBody);
					JSONObject extraJsonObj = new JSONObject();
					extraJsonObj.put("roleId",jsonObject.opt("roleId"));
					extraJsonObj.put("serverId",jsonObject.opt("serverId"));
					extraJsonObj.put("newRoleName",jsonObject.opt("newRoleName"));

					SYVERIO.getInstance().callXGMethod("ChangePlayerName",extraJsonObj.toString(),null,"ChangePlayerName");
					myLog("xg->changePlayerName:"+extraJsonObj.toString());

				} catch (JSONException e) {
					myLog("changeRoleName:JSONException");
					return ;
				}
			}else{
				return;
			}
		}else{
			myLog("changeRoleName null");
		}
	}

	/**
	 *服务器信息
	 * @param jsonBody
	 */
	protected static void caluGameServerId(String jsonBody) {
		String mChennalId = SYVERIO.getInstance().getChannelId();
		if (TextUtils.isEmpty(jsonBody)) {
			myLog("caluGameServerId null");
			return;
		}
		// Same channel gate as changeRoleName. serverId and serverName are forwarded as strings to
		// the SDK's onServerSelected method.
		if ("eagle".equals(mChennalId)) {
			try {
				JSONObject jsonObject = new JSONObject(jsonBody);
				JSONObject extraJsonObj = new JSONObject();
				extraJsonObj.put("serverId",jsonObject.optString("serverId"));
				extraJsonObj.put("serverName",jsonObject.optString("serverName"));
				SYVERIO.getInstance().callXGMethod("onServerSelected",extraJsonObj.toString(),null,"onServerSelected");

				myLog("xg->onServerSelected:"+extraJsonObj.toString());
			} catch (JSONException e) {
				myLog("caluGameServerId:JSONException");
				return;
			}
		}else{
			return;
		}
	}

	/** 保存支付信息
	*
	* @param jsonBody 支付信息json
	*/
	private static void savePayInfo(String jsonBody)
	{
		if (TextUtils.isEmpty(jsonBody)) {
			myLog("savePayInfo:body null");
			return ;
		}
		// Stores the order details for the next onGetOrder; amounts are in cents. The numeric
		// fields are read as text and run through Integer.parseInt, so a missing or non-numeric
		// value throws into the catch. Because mPayInfo is replaced before parsing, after a
		// failure it holds only the fields set before the error.
		mPayInfo = new PayInfo();
		/** 支付相关 **/
		try {
			JSONObject jsonObject = new JSONObject(jsonBody);
			mPayInfo.setUid(s_accountid);/** 用户ID **/
			mPayInfo.setServerId(jsonObject.optString("serverId")); /** 服务器ID **/
			mPayInfo.setRoleId(jsonObject.optString("roleId")); /** 角色ID **/
			mPayInfo.setRoleName(jsonObject.optString("roleName")); /** 角色名称 **/
			mPayInfo.setZoneId(jsonObject.optString("zoneId")); /** 区服ID **/
			mPayInfo.setRoleLevel(jsonObject.optString("roleLevel")); /** 角色等级 **/
			mPayInfo.setRoleVipLevel(jsonObject.optString("roleVipLevel")); /** 角色vip等级 **/
			mPayInfo.setPartyName(jsonObject.optString("partyName")); /** 所属帮派 **/
			mPayInfo.setProductId(jsonObject.optString("productId")); /**　道具ID **/
			mPayInfo.setProductName(jsonObject.optString("productName")); /** 道具名称 **/
			mPayInfo.setProductDesc(jsonObject.optString("productDesc")); /** 道具描述 **/
			mPayInfo.setProductUnit(jsonObject.optString("productUnit")); /** 购买道具的单位**/
			mPayInfo.setProductUnitPrice(Integer.parseInt(jsonObject.optString("productUnitPrice"))); /** 购买道具的单价 **/
			mPayInfo.setProductQuantity(Integer.parseInt(jsonObject.optString("productQuantity")));  /** 购买的道具数量 **/
			mPayInfo.setTotalAmount(Integer.parseInt(jsonObject.optString("totalAmount"))); /** 道具总金额(分） **/
			mPayInfo.setPayAmount(Integer.parseInt(jsonObject.optString("payAmount"))); /** 实际支付金额（分） **/
			mPayInfo.setCurrencyName(jsonObject.optString("currencyName"));    /** 游戏币名称 **/
			mPayInfo.setVirtualCurrencyBalance(jsonObject.optString("virtualCurrencyBalance")); /** 游戏币余额 **/
			mPayInfo.setCustomInfo(jsonObject.optString("customInfo")); /** 透传参数 **/
		} catch (Exception e) {
			myLog("savePayInfo:Exception");
			return ;
		}

	}


	protected static void uploadMoShi(String jsonBody) {
		// Forwards the body unchanged to the SDK's uploadEvent method, then echoes it to the game
		// as extra data with code 1120.
		myLog("uploadMoShi->msgJsonBody:"+jsonBody);
		SYVERIO.getInstance().callXGMethod("uploadEvent", jsonBody,
				null, null);
		OnExtraData(1120,jsonBody);
	}
	

	
	public static void onActivityResult(String requestCode, String resultCode, Intent data) {
		// Both codes arrive as decimal text and are parsed before forwarding. Non-numeric text
		// throws NumberFormatException.
		int nRequestCode = Integer.valueOf(requestCode);
		int nResultCode = Integer.valueOf(resultCode);
		
		SYVERIO.getInstance().onActivityResult(s_parentActivity, nRequestCode, nResultCode, data);
		
	}
	
	public static void onConfigurationChanged(Configuration configuration) {
		SYVERIO.getInstance().onConfigurationChanged(s_parentActivity,configuration);
	}
	
	public static void onDestroy() {
		NdLogd("NdlhAPICreator", "onDestroy");
		SYVERIO.getInstance().onDestroy(s_parentActivity);
		
		// The exit analytics event is logged after the SDK's onDestroy.
		ThirdAnalyseSDKMgr.logExitReyun();
	}
	
	public static void onNewIntent(Intent intent) {
		SYVERIO.getInstance().onNewIntent(s_parentActivity,intent);
	}
	
	public static void onPause() {
		SYVERIO.getInstance().onPause(s_parentActivity);
	}
	
	public static void onRestart() {
		SYVERIO.getInstance().onRestart(s_parentActivity);
	}
	
	public static void onResume() {
		NdLogd("NdlhAPICreatorbase", "onResume");
		SYVERIO.getInstance().onResume(s_parentActivity);
		// The start event is logged on resume only after SDK init has succeeded.
		if(s_init){
			ThirdAnalyseSDKMgr.logStartAppGDT("onResume");
		}
		
	}
	
	public static void onSaveInstanceState(Bundle outState) {

		SYVERIO.getInstance().onSaveInstanceState(s_parentActivity, outState);
	}
	
	public static void onSendMessage(final String strMsgId,final String jsonBody) {
		String msg = "onSendMessage:strMsgId=" + strMsgId
				+", msgJsonBody=" + jsonBody;
		myLog(msg);
		LogNotifyManager.notify(msg);
		// Every message is logged and then handled on the Handler's thread, so these handlers run
		// on the main looper in the order the game sent them. Unknown ids are ignored. Sending
		// MSG_ID_PAY_INFO before Charge queues savePayInfo ahead of doCharge.
		s_handler.post(new Runnable() {
			
			@Override
			public void run() {
				if (MSG_ID_CREATE_ROLE.equals(strMsgId)) {// 创建角色
					caluCreateRole(jsonBody);
				} else if (MSG_ID_ENTER_GAME.equals(strMsgId)) {// 角色登陆
					caluEnterGame(jsonBody);
					caluGameServerId(jsonBody);
				} else if (MSG_ID_ROLE_UPGRADE.equals(strMsgId)) {// 角色升级
					caluRoleUpgrade(jsonBody);
				} else if (MSG_ID_PAY_INFO.equals(strMsgId)) {// 充值金额
					savePayInfo(jsonBody);
				} else if (MSG_ID_YYB_BBS.equals(strMsgId)) {//应用宝社区
					openYYBBBS();
				} else if (MSG_ID_YYB_V_PLUS.equals(strMsgId)) {//应用宝视频
					openYYBVPlus();
				} else if (MSG_ID_CHANGE_PLAYER_NAME.equals(strMsgId)) {//修改角色名 Eagle渠道
					changeRoleName(jsonBody);
				} else if (MSG_ID_OPPO_BBS.equals(strMsgId)) {//OPPO TALK
					openOPPOBBS();
				} else if (MSG_ID_UPLOAD_MOSHI.equals(strMsgId)) {//上传没石积分
					uploadMoShi(jsonBody);
				} else if ("MSG_ID_CHECK_NEED_BIND".equals(strMsgId)) {//绑定帐号
					bindXGAccount(jsonBody);
				}else if ("MSG_ID_GET_ID_CARD_STATUS".equals(strMsgId)) {//获取实名认证状态
					doGetVerifiedInfo(false);
				}else if (MSG_ID_ON_EVENT.equals(strMsgId)) {//游戏事件统计
					onGameEvent(jsonBody);
				} else if (MSG_ID_ON_SET_CRASHEYE_USER_IDENTIFIER.equalsIgnoreCase(strMsgId)) {
					// Expects a JSON object with the key "userIfentifier". Any failure is printed
					// and no identifier is set.
					JSONObject jsonObject = null;
					try {
						jsonObject = new JSONObject(jsonBody);
						String userIfentifier = jsonObject.getString("userIfentifier");
						Crasheye.setUserIdentifier(userIfentifier);
						myLog("setUserIdentifier->"+userIfentifier);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}else if(MSG_ID_INIT_QUESTIONNIARE.equals(strMsgId)){
					// The game's JSON gets gameId and channel added. If the body does not parse,
					// jsonObj stays null and null is passed on; the refresh and show cases below
					// behave the same way.
					JSONObject jsonObj = null;
					try {
						jsonObj = new JSONObject(jsonBody);
						jsonObj.put("gameId",s_appId);
						jsonObj.put("channel",SYVERIO.getInstance().getChannelId());
					} catch (JSONException e) {
					}
					XGExtraMethodMgr.initQuestionnaire(s_parentActivity,jsonObj);
				}else if(MSG_ID_REFRESH_QUESTIONNIARE.equals(strMsgId)){
					JSONObject jsonObj = null;
					try {
						jsonObj = new JSONObject(jsonBody);
					} catch (JSONException e) {
					}
					XGExtraMethodMgr.refreshQuestionnaire(s_parentActivity,jsonObj);
				}else if(MSG_ID_SHOW_QUESTIONNIARE.equals(strMsgId)){
					JSONObject jsonObj = null;
					try {
						jsonObj = new JSONObject(jsonBody);
					} catch (JSONException e) {
					}
					XGExtraMethodMgr.showXgQuestionnaire(s_parentActivity,jsonObj);
				}

			}
		});

	}
	
	public static void onStart() {
		SYVERIO.getInstance().onStart(s_parentActivity);
	}
	
	public static void onStop() {
		NdLogd("NdlhAPICreator", "onStop");
		SYVERIO.getInstance().onStop(s_parentActivity);
	}
	protected static void openOPPOBBS() {
		Log.d(LOG_TAG, "openOPPOBBS");
		// 判断本地是否安装OPPO游戏中心
		if (isInstalled(s_parentActivity,"com.nearme.gamecenter")) {
			SYVERIO.getInstance().openUserCenter(s_parentActivity, "");
		} else {
            Log.d(LOG_TAG, "openOPPOBBS->请先到OPPO应用商店下载并安装游戏中心");
            Toast.makeText(s_parentActivity,"请先到OPPO应用商店下载并安装游戏中心",Toast.LENGTH_SHORT).show();
		}
	}
	
	protected static void openYYBBBS() {

		Log.d(LOG_TAG, "openYYBBBS");
		// Both methods call the SDK's performFeatureImmersiveIcon: "bbs" here and "vplayer" in
		// openYYBVPlus. The result only reaches the logging callback mXGBBSGenericCallBack.
		SYVERIO.getInstance().callXGMethod("performFeatureImmersiveIcon","bbs",mXGBBSGenericCallBack,"{\"xgChennlYSDKPerformFeature\":\"xgChennlYSDKPerformFeature\"}");
	}
	
	protected static void openYYBVPlus() {
		Log.d(LOG_TAG, "openYYBVPlus");
		SYVERIO.getInstance().callXGMethod("performFeatureImmersiveIcon","vplayer",mXGBBSGenericCallBack,"{\"xgChennlYSDKPerformFeature\":\"xgChennlYSDKPerformFeature\"}");
	}
	
	public static void platformCharge(PayInfo payInfo, PayCallBack payback) {
		NdLogd("com.nd.lh.NdlhAPICreator", "platformCharge");
		// Starts SDK payment with the given callbacks. The purchase is logged with the trade
		// number and pay amount straight away, before any pay result arrives.
		SYVERIO.getInstance().pay(s_parentActivity, payInfo, payback);
		ThirdAnalyseSDKMgr.logPurchaseReyun(payInfo.getGameTradeNo(), payInfo.getPayAmount());
	}
	
	public static void platformInit() {
		s_subChannelId = SYVERIO.getInstance().getChannelId();
		s_adChannelId = XGInfo.getXgAdChannelId(s_parentActivity);
		// Null channel ids are normalised to "", so the config key built below never contains
		// "null". For example, channel "abc" reads "abc_tdadappid", and if that value is empty the
		// ad app id falls back to config index 5.
		if(TextUtils.isEmpty(s_adChannelId)){
			s_adChannelId = "";
		}

		if(TextUtils.isEmpty(s_subChannelId)){
			s_subChannelId = "";
		}

		NdLogd(LOG_TAG, "platformInit::strChannelId="+s_subChannelId+",adChannelId="+s_adChannelId);
		//广告渠道tdadappid
		s_adAppId = getConfigParam(s_subChannelId+"_tdadappid");
		//reyun
		s_reyunAppkey = getConfigParam("reyun_app_key");
		if (TextUtils.isEmpty(s_adAppId)) {
			s_adAppId = getConfigParam(CONIFG_INDEX_AD_APPID);
		}
		myLog("platformInit::s_adAppId="+s_adAppId);
		// onCreate runs before mUserCallBack is registered; the callback's init methods then drive
		// OnInitResult. For one channel id, SDK init is also retried immediately with
		// initHWSdk(0).
		SYVERIO.getInstance().onCreate(s_parentActivity, new Bundle());
		SYVERIO.getInstance().setUserCallBack(mUserCallBack);
		
		setRegisterCallback();
		//huawei渠道重新init
		if("huawei".equals(s_subChannelId)){
			initHWSdk(0);
		}
	}
	
	public static void platformLogin() {
		NdLogd("com.nd.lh.NdlhAPICreator", "platformLogin");
		// The login platform JSON comes from getLoginCustomParams, which depends on
		// NdlhAPI.LoginType.
		String customParams = getLoginCustomParams();
		NdLogd("com.nd.lh.NdlhAPICreator", "platformLogin customParams="+customParams);
		SYVERIO.getInstance().login(s_parentActivity, customParams);
	}
	
	public static void platformLogout() {
		NdLogd("com.nd.lh.NdlhAPICreator", "platformLogout");
		SYVERIO.getInstance().logout(s_parentActivity, "{}");
	}
	
	private static void setRegisterCallback() {
		// When supported, a code 200 result treats the string argument as the new account id and
		// logs a registration with both analytics calls. Other codes are only logged.
		boolean isSupport = SYVERIO.getInstance().isMethodSupport("setRegisterCallback");
		myLog("isMethodSupport(setRegisterCallback)="+isSupport);
		if (isSupport) {
			SYVERIO.getInstance().callXGMethod("setRegisterCallback",null,new XGGenericCallBack() {
				@Override
				public void onXGGenericCallBack(int i, String s, Object o) {
					if (i == 200) {
						myLog("帐号注册成功："+s);
						ThirdAnalyseSDKMgr.logRegisterReyun(s);
						ThirdAnalyseSDKMgr.logRegisterGDT(s);
					} else {
						myLog("帐号注册失败,错误码："+i);
					}
				}
			},null);
		}
	}

	private static void doGetVerifiedInfo(final boolean isCallLoginCallback) {
		// isCallLoginCallback is true only from onGetAccount, where this check completes the
		// login. From onSendMessage it is false, and only extra data code 1000 with the resulting
		// state is sent.
		boolean isMethodSupport = SYVERIO.getInstance().isMethodSupport("getXGRealNameInfoWithAge");
		Log.d(LOG_TAG, "doGetVerifiedInfo->Method isSupport:" + isMethodSupport);

		if (isMethodSupport) {
			SYVERIO.getInstance().callXGMethod("getXGRealNameInfoWithAge"
					, null, new XGGenericCallBack() {
						@Override
						public void onXGGenericCallBack(int code, String msg, Object objUserInfo) {
							Log.d(LOG_TAG, "doGetVerifiedInfo->code=" + code
									+ ",msg=" + msg
									+ ",objUserInfo=" + objUserInfo);
							String storeClientData = "";
							// 调用SDK方法后可以获取设备的防沉迷信息
							String strUserInfo = String.valueOf(objUserInfo);
							Log.d(LOG_TAG, "doGetVerifiedInfo->channelId="+ SYVERIO.getInstance().getChannelId()+",userInfo=" + strUserInfo);
							try {
								if (!TextUtils.isEmpty(strUserInfo)) {
									JSONObject userInfo = new JSONObject(strUserInfo);

									// Only code 200 with non-empty info builds client data: adults
									// give state 5, real-name non-adults give
									// NdVerifiedState.getStateByAge(age), and users without
									// real-name verification give 1. age defaults to 0. Other
									// codes or empty info leave the client data empty.
									switch (code) {
										case 200:
											// 获取是否实名认证
											boolean isRealName = userInfo.optBoolean(
													"isRealName", false);
											// 获取是否成年
											boolean isAdult = userInfo.optBoolean(
													"isAdult", false);
											int age = userInfo.optInt("age", 0);
											storeClientData = NdVerifiedState.getClientData(
													isAdult ? 5
															: isRealName ? NdVerifiedState.getStateByAge(age) : 1,
													String.valueOf(age));
											break;

										default:
											break;
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
							// Copied to a final local so the UI-thread runnable can read it; the
							// check itself runs on the UI thread.
							final String clientData = storeClientData;
							s_parentActivity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									//实名认证检查
									NdlhAPICreatorbase.VerifiedCheckV2(clientData, new NdlhAPICreatorbase.OnVerifiedCheckCallback() {
										// Failure and success both send OnExtraData(1000, state).
										// When isCallLoginCallback is set, failure reports
										// OnLogin(-1), and success reports OnLogin(1) with the
										// account id, account name, session id and session secret,
										// then logs the login analytics.
										@Override
										public void onFailed(int aState, String errmsg) {
											// 调用失败则提交默认标记
											NdlhAPICreator.OnExtraData(1000, String.valueOf(aState));
											if (isCallLoginCallback) {
												OnLogin(-1, errmsg, "", "", "", "");
											}
										}

										@Override
										public void onSuccess(int aState, String errMsg) {
											// 成功提交验证之后的标记
											NdlhAPICreator.OnExtraData(1000, String.valueOf(aState));
											if (isCallLoginCallback) {
												OnLogin(1, "login success", s_accountid, s_accountname, s_sessionId, strSessionSecret);
												ThirdAnalyseSDKMgr.logLoginReyun(s_accountid);
												ThirdAnalyseSDKMgr.logLoginGDT("unknow", true);
											}
										}
									});
								}
							});
						}
					}, null);
		} else {
			//验证实名制
			NdlhAPICreatorbase.VerifiedCheckV2("", new NdlhAPICreatorbase.OnVerifiedCheckCallback() {
				@Override
				public void onFailed(int aState, String errmsg) {
					NdlhAPICreator.OnExtraData(1000, String.valueOf(aState));
					if (isCallLoginCallback) {
						OnLogin(-1, errmsg, "", "", "", "");
					}
				}

				@Override
				public void onSuccess(int aState, String errMsg) {
					NdlhAPICreator.OnExtraData(1000, String.valueOf(aState));
					if (isCallLoginCallback) {
						OnLogin(1, "login success", s_accountid, s_accountname, s_sessionId, strSessionSecret);
						ThirdAnalyseSDKMgr.logLoginReyun(s_accountid);
						ThirdAnalyseSDKMgr.logLoginGDT("unknow", true);
					}
				}
			});
		}
	}

	private static String getLoginCustomParams() {
		// Integer division keeps the tens digit: 21 gives 2 and the JSON for LOGIN_TYPE_QQ, 15
		// gives 1 and the JSON for LOGIN_TYPE_WEIXIN, and 5 gives 0 and "{}".
		int nLoinType = NdlhAPI.LoginType / 10;
		if (nLoinType == LOGIN_TYPE_QQ) {
			return "{\"platform\":\"qq\"}";
		} else if (nLoinType == LOGIN_TYPE_WEIXIN) {
			return "{\"platform\":\"weixin\"}";
		} else {
			return "{}";
		}
	}

	public static void doCharge(Bundle data) {
		Log.d(LOG_TAG, "NdlhAPICreator.doCharge");
		// Copies the charge fields into the base-class statics, then checks the channel charge
		// limit against the total in cents. The limit result is handled on the UI thread.
		s_CharegeTotalRmbCent = data.getInt("ND_LH_API_CHARGE_TOTAL_RMB_CENT");
		s_CharegeCoinName = data.getString("ND_LH_API_CHARGE_COIN_NAME");
		s_CharegeCount = data.getInt("ND_LH_API_CHARGE_COUNT");
		s_CharegeProductId = data.getString("ND_LH_API_CHARGE_PRODUCT_ID");
		s_CharegeProductName = data.getString("ND_LH_API_CHARGE_PRODUCT_NAME");
		s_CharegeProductDesc = data.getString("ND_LH_API_CHARGE_PRODUCT_DESC");
		s_CharegeGameServerId = data.getInt("ND_LH_API_CHARGE_GAME_SERVER_ID");
		s_CharegecustomData = data.getString("ND_LH_API_CHARGE_GAME_CUSTOM_DATA");
		
		checkChannelChargeLimit(s_CharegeTotalRmbCent, new AppChannelLimitResultCallback() {

			@Override
			public void onResult(final int code, final String mssage) {

				s_parentActivity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						String strMsg = "";
						int nRet = 0;
						// Limit code 0 shows its message and reports -1. Otherwise GetXGOrder is
						// asked for an order with the ad channel id. If it returns true, the
						// method ends without a report and payment continues through the order
						// reply. If it returns false, -1 is reported with an order-creation
						// failure message.
						if (code == 0) {
							nRet = -1; 
							Toast.makeText(s_parentActivity, mssage,Toast.LENGTH_SHORT).show();		
							strMsg = mssage;
						}else{
							if(GetXGOrder(s_adChannelId)){
								Log.d(LOG_TAG, "NdlhAPICreator.doCharge done");
								return;
							}else{
								Log.d(LOG_TAG, "NdlhAPICreator.doCharge getOrder fail");
								nRet = -1;
								strMsg = "创建订单失败";
							}
						}		
						OnRecharge(nRet, strMsg);
					}
				});
			}
		});

	}

	public static void doAccountManager() {
		Log.d("NdlhAPICreator", "AccountManager");
	}

	public static void doInit() {
		Log.d(LOG_TAG, String.format("NdlhAPICreator.doInit"));
		
		// Repeated calls are ignored, except for the three channel ids that isYYBChannel accepts,
		// where platformInit runs again.
		if(s_init){
			Log.d(LOG_TAG, String.format("NdlhAPICreator.doInit twice error"));
			if(!isYYBChannel()){
				return;
			}
		}
		
		platformInit();
	}

	/**
	 * 获取gdt_app_key中以"|"分隔的第id个key
	 * @param id
	 * @return
	 */
	public static String getGDTKey(int id) {
		// Returns the entry at position id in the "|"-separated gdt_app_key config value, or ""
		// when the value is empty or too short. For example, "a|b|c" gives "b" for id 1 and "" for
		// id 3. The pipe is escaped because split takes a regular expression.
		String strKeys = getConfigParam("gdt_app_key");
		if(!TextUtils.isEmpty(strKeys)){
			String[] arryKey = strKeys.split("\\|");
			if(arryKey.length > id){
				return arryKey[id];
			}
		}
		return "";
	}

	public static void doLogin() {
        Log.d(LOG_TAG,"NdlhAPICreator.doLogin");
		// Limit code 0 shows the message and reports OnLogin(-1). Otherwise the SDK login starts
		// on the UI thread.
		checkChannelLoginLimit(new AppChannelLimitResultCallback() {
			
			@Override
			public void onResult(final int code,final String mssage) {
				s_parentActivity.runOnUiThread(new Runnable() {
					public void run() {
						
						if (code == 0) {
							Toast.makeText(s_parentActivity, mssage,Toast.LENGTH_SHORT).show();
							OnLogin(-1, mssage, "", "", "", "");
						}else{
							platformLogin();
						}
					}
				});
			}
		});
	}
	
	public static void doLogout() {
		Log.d(LOG_TAG, "NdlhAPICreator.doLogout");
		// Asks the SDK to log out. The result comes back through onLogoutFinish, which clears
		// s_login and reports OnLogout.
		platformLogout();
	}
	
	public static void doSpecialOperate(Bundle params) {
		params.getInt("PARAM_SPECIALOPERATE_ACTION");
		params.getString("PARAM_SPECIALOPERATE_PARAM1");
		params.getString("PARAM_SPECIALOPERATE_PARAM2");
		params.getString("PARAM_SPECIALOPERATE_PARAM3");
		params.getString("PARAM_SPECIALOPERATE_PARAM4");
	}
	
	public static void onRequestPermissionsResult(int REQUEST_CODE,String[] strPermissions,int[] results){			
		try {
			String params = "";
			// Every result is forwarded to the SDK. If the list includes READ_PHONE_STATE in any
			// case, initReyunSdk also runs; this is the deferred path from onInitSuccess.
			// Exceptions are printed, not rethrown.
			boolean isContainPhoneStated = false;
			for (String strPermission : strPermissions) {
				params+=strPermission+",";
				if("android.permission.READ_PHONE_STATE".equalsIgnoreCase(strPermission)){
					isContainPhoneStated = true;
				}
			}
			Log.d(LOG_TAG, "onRequestPermissionsResult->"+params);
			SYVERIO.getInstance().onRequestPermissionsResult(s_parentActivity, REQUEST_CODE, strPermissions, results);
			if(isContainPhoneStated){
				LogNotifyManager.notify("onRequestPermissionsResult:contain READ_PHONE_STATE");
				initReyunSdk();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} 
	}

	private static void initHWSdk(int delaytime){
		myLog("subChannelId->huawei initSDK again");
		// Posts the SDK's initSDK call on the Handler after delaytime ms: 0 from platformInit and
		// 1000 from onInitFail. Its result is ignored.
		s_handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				SYVERIO.getInstance()
						.callXGMethod("initSDK",null,new XGGenericCallBack() {
							@Override
							public void onXGGenericCallBack(int i, String s, Object o) {

							}
						},null);
			}
		}, delaytime);

   }


   private static void initReyunSdk() {
	   // Needs a key that is non-empty after trimming. The current channel id is passed along with
	   // it.
	   if(!TextUtils.isEmpty(s_reyunAppkey) && s_reyunAppkey.trim().length() != 0) {
		   ThirdAnalyseSDKMgr.initReyun(s_parentActivity, s_reyunAppkey, SYVERIO.getInstance().getChannelId());
	   }else{
		   Log.w(LOG_TAG, "s_reyunAppkey is null");
	   }
   }

	private static boolean isYYBChannel() {
		String mChannelId = SYVERIO.getInstance().getChannelId();
		if(TextUtils.isEmpty(mChannelId)){
			mChannelId = "";
		}
		// A null channel id counts as "", so it matches none of the three ids.
		return mChannelId.equals("yingyongbaoysdk") || mChannelId.equals("yingyongbao_ad") || mChannelId.equals("yingyongbao");
	}

	/**
	 * 游戏事件统计
	 */
	private static void onGameEvent(String jsonBody){
		// Parses the same role fields as caluCreateRole, plus equdid, eventId and eventDesc.
		// equdid goes into the extra JSON, and 0 is the fourth onEvent argument. Bad JSON returns
		// before any SDK call.
		if (!TextUtils.isEmpty(jsonBody)) {
			mRoleInfo = new RoleInfo();
			String equdid = "";
			String eventId;
			String eventDesc;
			try {
				JSONObject jsonObject = new JSONObject(jsonBody);
				mRoleInfo.setUid(s_accountid);
				mRoleInfo.setServerId(jsonObject.optString("serverId")); /** 服务器ID **/
				mRoleInfo.setRoleId(jsonObject.optString("roleId")); /** 角色ID **/
				mRoleInfo.setRoleName(jsonObject.optString("roleName")); /** 角色名称 **/
				mRoleInfo.setZoneId(jsonObject.optString("zoneId")); /** 区服ID **/
				mRoleInfo.setRoleLevel(jsonObject.optString("roleLevel")); /** 角色等级 **/
				mRoleInfo.setRoleVipLevel(jsonObject.optString("roleVipLevel")); /** 角色vip等级 **/
				mRoleInfo.setPartyName(jsonObject.optString("partyName")); /** 所属帮派 **/
				mRoleInfo.setServerName(jsonObject.optString("serverName")); /** 服务器名称 **/
				mRoleInfo.setZoneName(jsonObject.optString("zoneName")); /** 区服名称 **/
				mRoleInfo.setRoleType(jsonObject.optString("roleType")); /** 角色类型 **/
				mRoleInfo.setGender(jsonObject.optString("gender")); /** 性别 **/
				int roleCreateTime = jsonObject.optInt("roleCreateTime");/** 创建时间 **/
				equdid  = jsonObject.optString("equdid");
				myLog("roleCreateTime:"+roleCreateTime);
				if(roleCreateTime > 0){
					Date roleTime = new Date(Long.parseLong(roleCreateTime + "000"));
					myLog("roleCreateTime:"+roleTime.toString());
					mRoleInfo.setRoleCreateTime(roleTime);
				}else{
					mRoleInfo.setRoleCreateTime(new Date(0));
				}

				eventId = jsonObject.optString("eventId");
				eventDesc = jsonObject.optString("eventDesc");
			} catch (JSONException e) {
				myLog("onGameEvent:JSONException");
				return ;
			}
			myLog("onGameEvent->"+jsonBody);
			JSONObject extra = new JSONObject();
			try {
				extra.put("equdid",equdid);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			SYVERIO.getInstance().onEvent(mRoleInfo,eventId,eventDesc,0,extra);
		}else{
			myLog("onGameEvent:body null");
		}
	}

	public static void onGetAccount(Message msg)
	{
		Bundle loginBundle = msg.getData();
		String accountInfo = loginBundle.getString("ND_LH_API_ON_GET_ACCOUNT_ID");
		myLog("loginInfo GET_ACCOUNT_ID:data = " + accountInfo);
		// A null reply, bad JSON, a top-level non-object, or a missing Result or AccountId key
		// lands in the catch and reports OnLogin(0). Result "1" stores AccountId and the optional
		// Info.SessionSecret, then continues with doGetVerifiedInfo(true), which sends the final
		// OnLogin. Any other non-empty Result reports OnLogin(-1) with ErrMsg and calls the SDK
		// method named in AlertMethod if one is given. An empty Result reports -1 without that
		// call.
		try {
			JSONObject loginobj = (JSONObject) new JSONTokener(accountInfo).nextValue();
			if (loginobj != null) {
				String rslt = loginobj.getString("Result");
				if (!TextUtils.isEmpty(rslt)) {
					if ("1".equals(rslt)) {
						s_accountid = loginobj.getString("AccountId");
						strSessionSecret = "";
						JSONObject infoJSON = loginobj.optJSONObject("Info");
						if (infoJSON != null) {
							strSessionSecret = infoJSON.optString("SessionSecret");
						}
						myLog("s_accountid:" + s_accountid
								+ "___strSessionSecret received:" + !TextUtils.isEmpty(strSessionSecret));
						//验证实名认证信息
						doGetVerifiedInfo(true);
					}else{
						String errMsg = loginobj.optString("ErrMsg");
						NdLogd("NdlhAPICreatorbase", "Result no 1 errMsg:"+errMsg);
						OnLogin(-1, errMsg, "", "", "", "");
						String alertMethod = loginobj.optString("AlertMethod","");
						if(!TextUtils.isEmpty(alertMethod)){
							callXGMethod(alertMethod);
						}
					}
				}else{
					String errMsg = loginobj.optString("ErrMsg");
					NdLogd("NdlhAPICreatorbase", "Result no 1 errMsg:"+errMsg);
					OnLogin(-1, errMsg, "", "", "", "");
				}
				
			} else {
				OnLogin(0, "", "", "", "", "");
			}

		} catch (Exception e) {

			OnLogin(0, "", "", "", "", "");
		}
	}
	public static void onGetOrder(boolean bSuccess, String orderId) {
		// A failed result or an empty order id stops here without telling the game. Otherwise the
		// stored mPayInfo takes the order id as its trade number and is paid. If no pay info was
		// ever sent, the problem is only logged.
		if (!bSuccess || orderId.equalsIgnoreCase("")) {
			Log.d(LOG_TAG, "onGetOrder exception fail or orderid null");
			return;
		}

		if (mPayInfo != null) {
			mPayInfo.setGameTradeNo(orderId);
			platformCharge(mPayInfo, mPayCallBack);
		} else {
			myLog("mPayInfo == null");
		}
	}
}
