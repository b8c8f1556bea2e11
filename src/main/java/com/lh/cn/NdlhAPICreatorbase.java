/*
 * Acts as the static core of a game SDK bridge. It loads a native library for encrypt and decrypt,
 * reads an encrypted channel config, and keeps login, session and pending-charge state in static
 * fields. Results go to the game through s_handlerCallBack as Messages whose Bundle carries a code
 * and a message. InitAPI has to run first, because it stores the host Activity and callback
 * Handler and loads the config that getConfigParam reads. Most server calls encrypt a JSON or
 * fixed-width payload, URL-encode it and post it as one form field through httpPost. Their reply
 * callbacks either post internal messages to s_handler or call the On* reporters.
 */
package com.lh.cn;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.URLUtil;
import android.widget.Toast;

import com.lh.cn.analy.AnalyticsHelper;
import com.lh.cn.entity.ExtraMethodCallback;
import com.lh.cn.entity.UnionOrderInfo;
import com.lh.cn.gme.GmeHelper;
import com.lh.cn.mvp.model.NdActivityBO;
import com.lh.cn.mvp.model.NdActivityState;
import com.lh.cn.net.util.NdToast;
import com.lh.cn.net.util.NdlhAPIHttpUtil;
import com.lh.cn.permission.PermissionHelper;
import com.lh.cn.request.RequestTask;
import com.lh.cn.widget.MySDKProgressDialog;
import com.nd.common.utils.SPSecuredUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class NdlhAPICreatorbase {

    /**
     * Event id that onBindAccount passes to OnExtraData; the payload is a JSON object holding the
     * account text and the account id.
     */
    public static final int BIND_ACCOUNT_MSG_CODE = 2000;//绑定帐号信息结果通知

    /**
     * Index into the loaded channel config. A value of "1" turns on NdlhUi debug mode, but only
     * when the config came from the external file.
     */
    private static final int CONFIG_INDEX_DEBUG = 4;

    /**
     * Event ids for OnExtraData. 6000 carries the raw product list reply from GetProductList. 5000
     * is sent with an empty payload as soon as the external config file has been read and
     * decrypted.
     */
    public static final int EXTRA_MSG_ID_GET_PRODUCT_LIST = 6000;
    public static final int EXTRA_MSG_ID_OUT_CONFIG = 5000;
    /**
     * Field widths, in characters, for the fixed-width order strings that getExtString and
     * getXGExtString build through getPackString; each field is padded or cut to exactly this
     * width.
     */
    public static final int EXT_STR_APP_ID = 64;

    public static final int EXT_STR_CUSTOM_DATA_LEN = 64;
    public static final int EXT_STR_OS_LEN = 2;
    public static final int EXT_STR_PACKAGENAME_LEN = 64;
    public static final int EXT_STR_PRODUCT_ID_LEN = 32;
    public static final int EXT_STR_SERVER_ID_LEN = 4;

    public static final int EXT_STR_XG_AD_CHANNEL_ID_LEN = 64;
    protected static final int MSG_ACCOUNTMGR = 104;

    protected static final int MSG_ANALYTICS = 105;

    protected static final int MSG_CHARGE = 101;
    /**
     * Sent to s_handler with the pending UnionOrderInfo as obj, so that order creation can wait
     * for the real-name status.
     */
    protected static final int MSG_GET_ID_CARD_STATUS_FOR_PAY = 1130;
    protected static final int MSG_GET_PASSPOD_STATUS = 1136;

    /**
     * String ids compared with equals in onSendBaseMsg. Within that method, ids without a branch
     * there, such as this one, reach only the "error msg id" log.
     */
    protected static final String MSG_ID_CHECK_NEED_BIND = "MSG_ID_CHECK_NEED_BIND";

    protected static final String MSG_ID_CHECK_NEED_BIND_MOBILE_THIRD_PLATFORM = "MSG_ID_CHECK_NEED_BIND_MOBILE_THIRD_PLATFORM";
    protected static final String MSG_ID_EXIT_ACCOUNT_BIND = "MSG_ID_EXIT_ACCOUNT_BIND";
    protected static final String MSG_ID_GET_GUEST_STATE = "MSG_ID_GET_GUEST_STATE";
    public static final String MSG_ID_GET_ID_CARD_STATUS = "MSG_ID_GET_ID_CARD_STATUS";
    protected static final String MSG_ID_GET_UNION_TOKEN = "MSG_ID_GET_UNION_TOKEN";
    protected static final String MSG_ID_GME_ACCOMPANY = "MSG_ID_GME_ACCOMPANY";
    protected static final String MSG_ID_GME_ACTION = "MSG_ID_GME_ACTION";
    protected static final String MSG_ID_GME_CONTROL_MIC = "MSG_ID_GME_CONTROL_MIC";
    protected static final String MSG_ID_GME_CONTROL_SPEAKER = "MSG_ID_GME_CONTROL_SPEAKER";
    protected static final String MSG_ID_GME_ENTER_ROOM = "MSG_ID_GME_ENTER_ROOM";
    protected static final String MSG_ID_GME_EXIT_ROOM = "MSG_ID_GME_EXIT_ROOM";
    protected static final String MSG_ID_GUEST_BIND_ACCOUNT = "MSG_ID_GUEST_BIND_ACCOUNT";
    protected static final String MSG_ID_IS_BIND_EXTENSION_ACCOUNT = "MSG_ID_IS_BIND_EXTENSION_ACCOUNT";

    protected static final String MSG_ID_OPEN_BIND_EXTENSION_ACCOUNT = "MSG_ID_OPEN_BIND_EXTENSION_ACCOUNT";
    protected static final String MSG_ID_OPEN_BIND_MOBILE_THIRD_INFO = "MSG_ID_OPEN_BIND_MOBILE_THIRD_INFO";
    protected static final String MSG_ID_OPEN_BIND_MOBILE_THIRD_PLATFORM = "MSG_ID_OPEN_BIND_MOBILE_THIRD_PLATFORM";
    protected static final String MSG_ID_OPEN_EXTENSION_PAGE = "MSG_ID_OPEN_EXTENSION_PAGE";

    public static final String MSG_ID_VERIFY_ID_CARD = "MSG_ID_VERIFY_ID_CARD";
    public static final String MSG_ID_VERIFY_ID_CARD_ALERT = "MSG_ID_VERIFY_ID_CARD_ALERT";

    protected static final int MSG_INIT = 103;
    protected static final int MSG_LOGIN = 100;
    protected static final int MSG_LOGOUT = 102;
    public static final int MSG_ON_CLOSE_MOBILE_THIRD_PLATFORM = 112;
    protected static final int MSG_ON_GET_ACCOUNT_ID = 109;
    protected static final int MSG_ON_GET_GUEST_STATE = 1133;
    protected static final int MSG_ON_GET_HISTORY_ROLE = 1134;
    /**
     * Sent to s_handler with the order reply under ND_LH_API_ON_GET_ORDER. In GetOrderV2 the
     * message also carries the filled UnionOrderInfo as obj.
     */
    protected static final int MSG_ON_GET_ORDER = 108;
    /**
     * Used by getUnionToken as the OnExtraData event id; it is not a Message.what value.
     */
    public static final int MSG_ON_GET_UNION_TOKEN = 1137;
    public static final int MSG_ON_OPEN_MOBILE_THIRD_PLATFORM_BIND_RESULT = 111;
    public static final int MSG_ON_QUERY_MOBILE_THIRD_PLATFORM_BIND_RESULT = 110;
    protected static final int MSG_ON_UPLOAD_CONSUME_INFO_CALLBACK = 1135;
    protected static final int MSG_ON_UPLOAD_MOSHI_RESULT = 1120;
    public static final int MSG_ON_XG_FINISH_QUESTIONNAIRE = 1138;
    public static final int MSG_ON_XG_REFRESH_QUESTIONNAIRE = 1139;
    protected static final int MSG_REGIST = 106;
    protected static final int MSG_SPECIAL_OPERATE = 107;
    protected static final int MSG_VERIFY_ID_CARD_FOR_PAY = 1131;
    /**
     * Bundle keys under which the On* reporters put the code, the message and the login fields in
     * messages sent to s_handlerCallBack.
     */
    private static final String ND_LH_API_CALLBACK_PARAM_ACCESS_TOKEN = "ND_LH_API_CALLBACK_PARAM_ACCESS_TOKEN";
    private static final String ND_LH_API_CALLBACK_PARAM_ACCESS_TOKEN_SECRET = "ND_LH_API_CALLBACK_PARAM_ACCESS_TOKEN_SECRET";
    private static final String ND_LH_API_CALLBACK_PARAM_ACCOUNT_ID = "ND_LH_API_CALLBACK_PARAM_ACCOUNT_ID";
    private static final String ND_LH_API_CALLBACK_PARAM_ACCOUNT_NAME = "ND_LH_API_CALLBACK_PARAM_ACCOUNT_NAME";
    private static final String ND_LH_API_CALLBACK_PARAM_CODE = "ND_LH_API_CALLBACK_PARAM_CODE";
    private static final String ND_LH_API_CALLBACK_PARAM_MESSAGE = "ND_LH_API_CALLBACK_PARAM_MESSAGE";


    protected static final String ND_LH_API_CHARGE_COIN_NAME = "ND_LH_API_CHARGE_COIN_NAME";

    protected static final String ND_LH_API_CHARGE_COUNT = "ND_LH_API_CHARGE_COUNT";
    protected static final String ND_LH_API_CHARGE_CUSTOM_DATA = "ND_LH_API_CHARGE_GAME_CUSTOM_DATA";
    protected static final String ND_LH_API_CHARGE_GAME_SERVER_ID = "ND_LH_API_CHARGE_GAME_SERVER_ID";
    protected static final String ND_LH_API_CHARGE_PRODUCT_DESC = "ND_LH_API_CHARGE_PRODUCT_DESC";

    protected static final String ND_LH_API_CHARGE_PRODUCT_ID = "ND_LH_API_CHARGE_PRODUCT_ID";
    protected static final String ND_LH_API_CHARGE_PRODUCT_NAME = "ND_LH_API_CHARGE_PRODUCT_NAME";
    protected static final String ND_LH_API_CHARGE_TOTAL_RMB_CENT = "ND_LH_API_CHARGE_TOTAL_RMB_CENT";

    /**
     * Message.what values the game's Handler receives from the reporters: 1 login, 2 charge, 3
     * logout, 4 init, 5 exit, 6 extra data.
     */
    private static final int ND_LH_API_MSG_GET_ID_CARD_STATUS = 7;
    private static final int ND_LH_API_MSG_ON_CHARGE = 2;
    private static final int ND_LH_API_MSG_ON_EXIT = 5;
    private static final int ND_LH_API_MSG_ON_EXTRA_DATA = 6;
    private static final int ND_LH_API_MSG_ON_INIT = 4;
    private static final int ND_LH_API_MSG_ON_LOGIN = 1;
    private static final int ND_LH_API_MSG_ON_LOGOUT = 3;
    protected static final String ND_LH_API_ON_GET_ACCOUNT_ID = "ND_LH_API_ON_GET_ACCOUNT_ID";
    protected static final String ND_LH_API_ON_GET_ORDER = "ND_LH_API_ON_GET_ORDER";
    protected static final String ND_LH_API_SPECIALOPERATE_ACTION = "PARAM_SPECIALOPERATE_ACTION";
    protected static final String ND_LH_API_SPECIALOPERATE_PARAM1 = "PARAM_SPECIALOPERATE_PARAM1";
    protected static final String ND_LH_API_SPECIALOPERATE_PARAM2 = "PARAM_SPECIALOPERATE_PARAM2";

    protected static final String ND_LH_API_SPECIALOPERATE_PARAM3 = "PARAM_SPECIALOPERATE_PARAM3";

    protected static final String ND_LH_API_SPECIALOPERATE_PARAM4 = "PARAM_SPECIALOPERATE_PARAM4";
    /**
     * OS type codes. Android is "2" and iOS is "1"; they head the fixed-width order strings and
     * are sent as osType in the product list form.
     */
    private static final String OS_TYPE_ANDROID = "2";

    private static final String OS_TYPE_IOS = "1";
    /**
     * Result codes for the reporters and the bind flows. 1 is success, 0 failure, -2 cancel, -3 a
     * closed dialog, and 2 is a bind that produced an activity order. -1 is failure with an alert,
     * which OnLogin and OnRecharge turn into an alert event.
     */
    public static final int SDKOC_CANCEL = -2;
    public static final int SDKOC_FAILED = 0;
    public static final int SDKOC_FAILED_WITH_ALERT = -1;

    public static final int SDKOC_NO_CHANNEL_EXITER = -3;
    public static final int SDKOC_SUCESS = 1;
    public static final int SDKOC_SUCESS_999 = 999;
    public static final int SDKOC_SUCESS_DO_NOT_CALL_LOGIN = 2;
    /**
     * Extra-data event ids: 3001 carries alert text from postAlertTaost, 4000 toast text from
     * onToastShow, 3000 log text from postErrotLog, and 1000 the verified state from
     * VerifiedCheck.
     */
    public static final int SHOW_ALERT_MSG_CODE = 3001;
    /**
     * JSON keys shared by getExtLoginInfo and VerifiedCheckV2. The AccountId key is also read from
     * account-id replies to decide whether the lookup failed.
     */
    public static final String STR_ACCOUNT_ID = "AccountId";
    public static final String STR_ACCOUNT_NAME = "AccountName";
    public static final String STR_APP_ID = "AppId";
    public static final String STR_CLIENT_DATA = "ClientData";
    public static final String STR_OS_TYPE = "OsType";
    public static final String STR_PLATFORM_ID = "PlatformId";
    public static final String STR_SDK_VERSION = "SdkVersion";
    public static final String STR_SESSION_ID = "SessionId";
    public static final String STR_SESSION_SECRET = "SessionSecret";
    public static final String STR_SUB_CHANNEL = "SubChannel";

    public static final int TOAST_SHOW_MSG_CODE = 4000;
    public static final int UPLOAD_LOG_MSG_CODE = 3000;
    /**
     * Paths appended to the https form of s_serverName that NdlhAPIHttpUtil.formatDomainHttps
     * returns.
     */
    public static final String URL_APP_CHANNEL_LIMIT = "/AppChannelLimit.html";
    public static final String URL_LOGIN_CHECK = "/LoginCheck.html";
    public static final String URL_NOTIFY_EXIT_GAME_XG = "/ExitGame.html";
    public static final String URL_VERIFIED_CHECK = "/VerifiedUser.html";
    public static final String URL_VERIFIED_CHECK_V2 = "/CheckUserRealName.html";
    public static final String URL_YYB_CPD_AD_ACTIVE = "/TecentYSDK_PlatformNotify/CPDAdActive.html";
    public static final int VERIFIED_MSG_CODE = 1000;
    /**
     * Real-name state texts. mVerifiedState holds one of them as text; it starts as "1" at class
     * load and is reset to "1" before each VerifiedCheckV2 request.
     */
    public static final String VERIFIED_STATE_ADULT = "3";
    public static final String VERIFIED_STATE_FAILURE = "1";
    public static final String VERIFIED_STATE_JUVENILES = "2";
    public static final String VERIFIED_STATE_NONE = "0";
    public static final String VERIFIED_STATE_VERIFYING = "4";
    public static final int YYB_AUTO_LOGIN_MSG_CODE = 10000;


    /**
     * Holds idCardLength from the last VerifiedCheckV2 reply and is reset to 0 before each
     * request.
     */
    protected static int idCardLength;

    /**
     * The one progress dialog shared by all callers. showLoading creates it lazily and hideLoading
     * drops it.
     */
    private static MySDKProgressDialog myProgressDialog;

    /**
     * s_handler receives internal work and timers such as the paying reset, so it must be non-null
     * before ChargeV2 or OnRecharge runs. s_handlerCallBack is the game's Handler, set by InitAPI,
     * and the target of every On* report.
     */
    protected static Handler s_handler;
    protected static Handler s_handlerCallBack;
    protected static Activity s_parentActivity;

    /**
     * Parsed channel config. Once InitChannelConfig has assigned it, later calls to that method
     * return at once.
     */
    protected static NdlhAPIXML s_NdlhAPIXML;
    /**
     * mDebug is set true only by SetDebug and is forced false when the external config file is
     * used. mFileDebug gates all myLog output and is taken from isFileDebug during
     * InitChannelConfig.
     */
    private static boolean mDebug;

    private static boolean mFileDebug;
    /**
     * Platform id held as numeric text. It is compared with fixed ids to pick branches, and
     * GetOrderV2 and VerifiedCheckV2 run it through Integer.parseInt, so it has to hold digits
     * there.
     */
    protected static String s_platfomrId;
    public static String s_serverName;
    protected static String s_appId;
    protected static String s_appkey;
    protected static String s_gamename;
    /**
     * Login session data. s_accountid is written by OnLogin and cleared by OnLogout; an empty
     * value makes canRecharge false and stops VerifiedCheck before any request.
     */
    protected static String s_accountid;
    protected static String s_sessionId;
    protected static String s_sessionSecret;
    protected static String s_accountname;

    protected static String s_rolename;

    /**
     * When this is "1", getPackString pads with "0" instead of spaces, and the order string
     * builders widen the account and role fields to 32.
     */
    protected static String s_isOldFormat;

    /**
     * Starts as the literal text "null", not a null reference, and is sent as SubChannel in the
     * limit checks and in the pay data.
     */
    protected static String s_subChannelId;

    /**
     * Real-name status stored by OnGetIdCardStatusForPay. It is sent with the charge-limit check
     * and inside the order pay data.
     */
    protected static int s_realNameStatus;


    protected static String s_adChannelId; //渠道Id

    /**
     * Guest expiry from the last VerifiedCheckV2 reply; it is zeroed just before each request is
     * posted.
     */
    protected static int s_guestExpireTime;

    /**
     * On platforms where isNDSDK is true, a true value blocks both bind-mobile dialogs with a
     * toast.
     */
    protected static boolean s_isGuest;


    protected static boolean s_isGuestV2;

    /**
     * Set true only by a successful OnLogin. A failed login clears it, and so does a logout with
     * code 1 or 2. The default VerifiedCheck callback completes the login only while it is false.
     */
    protected static boolean s_login;
    /**
     * Cached union token. Login and logout clear it, updateUnionToken sets it, and getUnionToken
     * returns it directly when it is not empty.
     */
    static String mUnionToken;

    /**
     * Analytics channel passed to AnalyticsHelper.init in OnInitResult, so it takes effect only if
     * BaseExtraMethod sets it before that call.
     */
    static String s_ndanaly_channel;

    /**
     * Pending charge details written by ChargeV2 and read by GetOrder and GetXGOrder to build the
     * fixed-width order string; GetOrderV2 uses its own UnionOrderInfo instead.
     */
    protected static int s_CharegeTotalRmbCent;


    protected static String s_CharegeCoinName;

    protected static int s_CharegeCount;
    protected static String s_CharegeProductId;
    protected static String s_CharegeProductName;
    protected static String s_CharegeProductDesc;


    protected static int s_CharegeGameServerId;
    protected static String s_CharegecustomData;
    protected static String s_OutOrderCode;
    /**
     * Plain payloads before encryption. The order string is cleared as soon as an order reply
     * arrives.
     */
    private static String mOrderInfo;
    private static String mLoginInfo;
    /**
     * Account and role field widths. They are not final because the old format raises both to 32,
     * and once raised they stay 32 for the rest of the process.
     */
    public static int EXT_STR_ACCOUNT_ID_LEN;
    public static int EXT_STR_ROLE_ID_LEN;

    protected static String mVerifiedState;  //实名状态
    protected static String mVerifiedCryptData;

    /**
     * Re-entry guard for ChargeV2. payingRunnable clears it and is posted 20 seconds after each
     * charge starts, so a charge that never answers cannot block later ones.
     */
    private static boolean paying;
    private static Runnable payingRunnable;

    static {
        // Loads the native library behind encrypt and decrypt before any other member of this
        // class is used.
        System.loadLibrary("CPlusPlus");
        EXT_STR_ACCOUNT_ID_LEN = 64;
        EXT_STR_ROLE_ID_LEN = 16;
        mFileDebug = false;
        s_handler = null;
        s_handlerCallBack = null;
        s_parentActivity = null;
        s_NdlhAPIXML = null;
        mDebug = false;
        s_platfomrId = "";
        s_serverName = "";
        s_accountid = "";
        s_sessionId = "";
        s_sessionSecret = "";
        s_accountname = "";
        s_rolename = "";

        s_isOldFormat = "0";
        s_appId = "";
        s_realNameStatus = 0;
        s_subChannelId = "null";
        s_adChannelId = "";
        s_guestExpireTime = 0;
        s_isGuest = false;
        s_isGuestV2 = false;
        s_login = false;
        mUnionToken = "";
        s_ndanaly_channel = "";
        s_appkey = "";
        s_gamename = "";
        s_CharegeTotalRmbCent = 0;
        s_CharegeCoinName = "";
        s_CharegeCount = 0;
        s_CharegeProductId = "";
        s_CharegeProductName = "";
        s_CharegeProductDesc = "";
        s_CharegeGameServerId = 0;
        s_CharegecustomData = "";
        s_OutOrderCode = "";
        mOrderInfo = "";
        mLoginInfo = "";
        // Starts as "1", the same text as VERIFIED_STATE_FAILURE.
        mVerifiedState = "" + 1;
        mVerifiedCryptData = "";
        paying = false;
        payingRunnable = new Runnable() {
            public final void run() {
                NdlhAPICreatorbase.paying = false;
            }
        };
    }

    /**
     * Runs one of four named features and returns true when methodName matched; any other name
     * returns false after logging. Results reach callBack later, as a Bundle holding an int code.
     * BASE_EXTRA_SET_ND_ANALY_CHANNEL stores the first argument as the analytics channel. The
     * three phone-bind features show NdlhUi screens. The two "open" ones take argument 0 as a JSON
     * string holding ActCode and argument 1 as a close-activity key.
     */
    public static boolean BaseExtraMethod(String methodName, ArrayList<Object> arrayList, final ExtraMethodCallback callBack) {
        String msg = "BaseExtraMethod->methodName=" + methodName;
        // Builds the log text, for example "BaseExtraMethod->methodName=X,param0=a,param1=b", by
        // calling toString on each argument.
        if (arrayList != null && arrayList.size() > 0) {
            for (int i = 0; i < arrayList.size(); i++) {
                if (i > 0) {
                    msg += ",";
                }
                msg += "param" + i + "=" + arrayList.get(i).toString();
            }
        }
        myLog(msg);

        if ("BASE_EXTRA_SET_ND_ANALY_CHANNEL".equals(methodName)) {

            // Needs at least one argument. String.valueOf turns an argument that is not a String
            // into its text.
            if(arrayList != null && arrayList.size() > 0){
                setNDAnalyChannel(String.valueOf(arrayList.get(0)));
            }
        } else if ("GET_HAS_BIND_THIRD_PHONE_INFO".equals(methodName)) {
            // The reply is JSON. Code 1 gives a Bundle with code 1 and the number under "data";
            // any other code, or unparsable JSON, gives code -1. Nothing is reported when callBack
            // is null.
            NdlhUi.checkBindMobileThirdPlatform(s_parentActivity, new NdlhUiCallback() {
                public void callback(int callType, String data) {
                    if (callBack != null) {
                        final ExtraMethodCallback _callBack = callBack;
                        Bundle bundle = new Bundle();

                        try {
                            JSONObject jsonObject = new JSONObject(data);
                            int code = jsonObject.optInt("code", 0);
                            String number = jsonObject.optString("number", "");

                            if (code == 1) {

                                bundle.putInt("code", 1);
                                bundle.putString("data", number);
                                _callBack.onResult(bundle);
                            } else {

                                bundle.putInt("code", -1);
                                _callBack.onResult(bundle);

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();

                            bundle.putInt("code", -1);
                            callBack.onResult(bundle);
                        }

                    }
                }
            }, (Handler) null, s_platfomrId, s_accountid, s_appId, s_sessionId, s_accountname, 0);
        } else if ("OPEN_BIND_THIRD_PHONE_DIALOG".equals(methodName)) {

            // 功能：首次绑定手机号
            final String actCodeParam = arrayList != null && arrayList.size() > 0 ? (String)arrayList.get(0) : "";
            // Arguments are cast to String, so an element of another type throws
            // ClassCastException; missing arguments become empty text.
            final String closeActivityKeyParam = arrayList != null && arrayList.size() > 1 ? (String)arrayList.get(1) : "";
            String actCode = "";
            // If the first argument is not JSON, actCode stays empty and the detail request still
            // goes out with an empty activity code.
            try {
                JSONObject actParamObj = new JSONObject(actCodeParam);
                actCode = actParamObj.optString("ActCode", "");
            } catch (Exception e) {
                e.printStackTrace();
            }

            // 专门用于绑定手机号的
            final Bundle extraBundle = new Bundle();
            // Final copies for the nested callbacks. extraBundle is shared by every outcome of
            // this flow, so each path puts its own code before calling onResult.
            final String activityCode = actCode;
            final String currentActCodeParam = actCodeParam;
            final String currentCloseActivityKeyParam = closeActivityKeyParam;
            // Looks up the activity with an empty phone number and opens the bind dialog with the
            // returned user and activity states. A failed lookup, or any exception while parsing
            // the state or opening the dialog, reports SDKOC_CANCEL (-2).
            NdActivityBO.getActivityDetail("", activityCode, s_accountid, s_appId, s_platfomrId, new NdActivityBO.ActivityDetailCallback() {
                public void onSuccess(String detail) {
                    try {
                        NdActivityState activityState;
                        activityState = NdActivityBO.getActivityState(detail);

                        NdlhUi.openBindMobileThirdPlatform(s_parentActivity, (Handler)null,
                                s_platfomrId, s_accountid, s_appId, s_sessionId,
                                s_accountname, currentCloseActivityKeyParam, currentActCodeParam, activityState.userActivityStatus, activityState.isActivityState, new NdlhUiCallback() {
                                    public void callback(int callType, String data) {
                                        Bundle bundle;
                                        // callType 4 counts as a completed bind. Without a receipt
                                        // it reports 1. With a receipt it creates an activity
                                        // order, and order status 1 maps to 2 while anything else
                                        // maps to 1. callType -1 reports -3, and other types
                                        // report nothing.
                                        if (4 == callType) {
                                            String activityCredential = NdlhAPICreatorbase.parseActvityCredential(data);
                                            if(TextUtils.isEmpty(activityCredential)){
                                                extraBundle.putInt("code", SDKOC_SUCESS);
                                                callBack.onResult(extraBundle);
                                            }else {
                                                NdActivityBO.createActivityOrder(s_parentActivity, activityCode, s_accountid, s_appId,
                                                        s_platfomrId, NdlhAPICreatorbase.getPlatformSdkVersion(), currentActCodeParam, activityCredential, new NdlhAPIHttpUtil.CallBack() {
                                                            public void onNet(int status, String response) {
                                                                extraBundle.putInt("code", status == 1 ? SDKOC_SUCESS_DO_NOT_CALL_LOGIN : SDKOC_SUCESS);
                                                                callBack.onResult(extraBundle);

                                                            }
                                                        });
                                            }
                                        } else {
                                            if (-1 == callType) {
                                                bundle = extraBundle;
                                                bundle.putInt("code", SDKOC_NO_CHANNEL_EXITER);
                                                callBack.onResult(extraBundle);
                                            }

                                        }

                                    }
                                });

                    }catch (Exception e){
                        extraBundle.putInt("code", SDKOC_CANCEL);
                        callBack.onResult(extraBundle);
                    }
                }

                public void onFailed(int errorCode, String errorMsg) {


                    extraBundle.putInt("code", SDKOC_CANCEL);
                    callBack.onResult(extraBundle);

                }
            });
        } else if ("OPEN_HAS_BIND_THIRD_PHONE_INFO".equals(methodName)) {
            // Same argument rules as the first-bind branch, but the info screen opens only for an
            // account that is already bound.
            String actCodeParam = arrayList != null && arrayList.size() > 0 ? (String)arrayList.get(0) : "";
            String closeActivityKeyParam = arrayList != null && arrayList.size() > 1 ? (String)arrayList.get(1) : "";
            String actCode = "";

            try {
                JSONObject actParamObj = new JSONObject(actCodeParam);
                actCode = actParamObj.optString("ActCode", "");
            } catch (Exception e) {
                e.printStackTrace();
            }

            final String activityCode = actCode;
            final String currentActCodeParam = actCodeParam;
            final String currentCloseActivityKeyParam = closeActivityKeyParam;

            // 功能：打开已绑定手机号
            NdlhUi.checkBindMobileThirdPlatform(s_parentActivity, new NdlhUiCallback() {
                public void callback(int callType, String data) {
                    Bundle bundle = new Bundle();
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        int code = jsonObject.optInt("code", 0);
                        final String number = jsonObject.optString("number", "");
                        int isbind = jsonObject.optInt("isbind", 0);
                        // Goes on only when the check reports code 1, isbind 1 and a non-empty
                        // number. Otherwise, or when the JSON is bad, it reports
                        // SDKOC_FAILED_WITH_ALERT (-1).
                        if (code == 1 && isbind == 1 && !TextUtils.isEmpty(number)) {
                            // Passes the bound number as the first argument, where the first-bind
                            // path passes empty text.
                            NdActivityBO.getActivityDetail(String.valueOf(number), activityCode, s_accountid, s_appId, s_platfomrId, new NdActivityBO.ActivityDetailCallback() {
                                public void onSuccess(String detail) {
                                    try {

                                        NdActivityState activityState;
                                        activityState = NdActivityBO.getActivityState(detail);

                                        NdlhUi.openMobileThirdPlatformInfo(s_parentActivity, number, activityState.userActivityStatus, activityState.isActivityState, s_platfomrId, s_accountid, s_appId, s_sessionId, s_accountname, currentCloseActivityKeyParam, currentActCodeParam, new NdlhUiCallback() {
                                            public void callback(int infoCallType, String infoData) {
                                                // infoCallType 2 finishes the flow with the same
                                                // receipt and order handling as callType 4 above. 3
                                                // is reported as code 3 and -1 as -3; other types
                                                // report nothing.
                                                if (2 == infoCallType) {

                                                    String activityCredential = NdlhAPICreatorbase.parseActvityCredential(infoData);
                                                    if(TextUtils.isEmpty(activityCredential)){
                                                        bundle.putInt("code", SDKOC_SUCESS);
                                                        callBack.onResult(bundle);
                                                    }else{
                                                        NdActivityBO.createActivityOrder(s_parentActivity, activityCode, s_accountid, s_appId, s_platfomrId, NdlhAPICreatorbase.getPlatformSdkVersion(), currentActCodeParam, activityCredential, new NdlhAPIHttpUtil.CallBack() {
                                                            public void onNet(int status, String response) {
                                                                bundle.putInt("code", status == 1 ? SDKOC_SUCESS_DO_NOT_CALL_LOGIN : SDKOC_SUCESS);
                                                                callBack.onResult(bundle);
                                                            }
                                                        });
                                                    }
                                                } else if (3 == infoCallType) {
                                                    bundle.putInt("code", 3);
                                                    callBack.onResult(bundle);
                                                } else if (-1 == infoCallType) {
                                                    bundle.putInt("code", SDKOC_NO_CHANNEL_EXITER);
                                                    callBack.onResult(bundle);
                                                }

                                            }
                                        });
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        bundle.putInt("code", SDKOC_CANCEL);
                                        callBack.onResult(bundle);
                                    }
                                }

                                public void onFailed(int errorCode, String errorMsg) {
                                    bundle.putInt("code", SDKOC_CANCEL);
                                    callBack.onResult(bundle);
                                }
                            });

                        } else {
                            bundle.putInt("code", SDKOC_FAILED_WITH_ALERT);
                            callBack.onResult(bundle);
                        }
                    } catch (JSONException e) {

                        bundle.putInt("code", SDKOC_FAILED_WITH_ALERT);
                        callBack.onResult(bundle);
                    }
                }
            }, (Handler) null, s_platfomrId, s_accountid, s_appId, s_sessionId, s_accountname, 0);
        } else {
            return false;
        }
        return true;
    }

    public static void ChargeV2(int totalCent, int productCount, String productId, String productName, String productDesc, int serverId, String roleId, String outOrderCode, String customData) {
        // Only one charge may be in flight. A second call while paying is set is rejected with a
        // toast, leaving the guard of the live charge in place, and no request is made.
        if (paying) {
            NdToast.showToast(s_parentActivity, "操作太频繁，请稍候");
            return;
        }
        // Removing any earlier post first keeps only one 20-second release pending for the guard.
        paying = true;
        s_handler.removeCallbacks(payingRunnable);
        s_handler.postDelayed(payingRunnable, 20000);
        // The charge is copied both into the static fields that GetOrder and GetXGOrder read and
        // into the UnionOrderInfo that travels with the V2 order.
        s_CharegeTotalRmbCent = totalCent;
        s_CharegeCount = productCount;
        s_CharegeProductId = productId;
        s_CharegeProductName = productName;
        s_CharegeProductDesc = productDesc;
        s_CharegeGameServerId = serverId;
        s_CharegecustomData = customData;
        s_OutOrderCode = outOrderCode;
        UnionOrderInfo info = new UnionOrderInfo();
        info.Amount = totalCent;
        info.CustomData = customData;
        info.OutOrderCode = outOrderCode;
        info.ProductDesc = productDesc;
        info.ProductId = productId;
        info.ProductName = productName;
        info.RoleId = roleId;
        info.ServerId = serverId;
        info.Total = productCount;

        //集成充值前检查实名状态
        if ("1014".equals(s_platfomrId))
        {
            // Order creation is held back here. OnGetIdCardStatusForPay takes a status and this
            // same info, stores the status and then calls DoChargeV2.
            Message msg = s_handler.obtainMessage();
            msg.what = MSG_GET_ID_CARD_STATUS_FOR_PAY;
            msg.obj = info;
            s_handler.sendMessage(msg);
        }
        else
        {
            DoChargeV2(info);
        }
    }

    /**
     * Reports OnRecharge(SDKOC_FAILED) only when GetOrderV2 returns false at once. That happens
     * when no account is stored, the encrypted payload is empty, or httpPost refuses. Server-side
     * failures are reported later from the reply callback.
     */
    private static void DoChargeV2(UnionOrderInfo info) {
        if (!GetOrderV2(info)) {
            myLog(NdlhAPICreatorbase.class.getSimpleName() + ">>NdlhAPICreatorbase.ChargeV2 getOrderV2 fail");
            OnRecharge(SDKOC_FAILED, "GetOrder failed!");
        }
    }

    /**
     * Reports a successful exit straight away.
     */
    public static void Exit() {
        myLog("NdlhAPICreatorbase>>NdlhAPICreator.Exit");
        OnExit(SDKOC_SUCESS, "success");
    }

    /**
     * Posts an encrypted login payload as LoginInfo and returns httpPost's result. It returns
     * false with no request when the login JSON or the encoded payload is empty, or when the URL
     * is not valid; the payload is encrypted before the URL is checked. The raw reply goes to
     * s_handler as MSG_ON_GET_ACCOUNT_ID before it is inspected.
     */
    public static boolean GetAccountId(String accountId, String sessionId, String sessionSecret, String accountName, String url) {
        boolean ret = false;

        String info = getExtLoginInfo(s_platfomrId, s_appId, accountId, sessionId, sessionSecret, accountName);
        mLoginInfo = info;

        if (TextUtils.isEmpty(info)) {
            myLog("NdlhAPICreatorbase>>GetAccountId info null");
            return ret;
        }

        myLog("NdlhAPICreatorbase>>mLoginInfo = %s >>" + mLoginInfo);
        String encryptLoginInfo = toURLEncoded(encrypt(mLoginInfo));

        if (TextUtils.isEmpty(encryptLoginInfo)) {
            myLog("NdlhAPICreatorbase>>GetAccountId loginInfoEncode null");
            return ret;
        }

        myLog("NdlhAPICreatorbase>>loginInfoEncode = %s >>" + encryptLoginInfo);

        ArrayList<String> formData = new ArrayList<String>();
        formData.add("LoginInfo");
        formData.add(encryptLoginInfo);

        if (!URLUtil.isValidUrl(url)) {
            myLog("NdlhAPICreatorbase>>url inValid");
            return ret;
        }

        ret = httpPost(url, formData, new NdlhAPIHttp.CallBack() {
            public void onNet(int code, String data) {
                Message msg = s_handler.obtainMessage();
                msg.what = MSG_ON_GET_ACCOUNT_ID;
                Bundle bundle = new Bundle();
                bundle.putString(ND_LH_API_ON_GET_ACCOUNT_ID, data);
                msg.setData(bundle);
                s_handler.sendMessage(msg);

                // Used only for analytics. A Result other than 1, an empty AccountId or unparsable
                // JSON is recorded as an exception; a missing Result counts as success.
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    int result = jsonObject.optInt("Result", SDKOC_SUCESS);
                    String accountId = jsonObject.optString(STR_ACCOUNT_ID);
                    if (result != SDKOC_SUCESS || TextUtils.isEmpty(accountId)) {
                        AnalyticsHelper.exceptionEvent(s_parentActivity, new Exception("获取AccountId失败"), 2, 1, "获取账号ID");
                    }
                } catch (Exception e) {
                    AnalyticsHelper.exceptionEvent(s_parentActivity, new Exception("获取AccountId失败", e), 2, 1, "获取账号ID");
                }
            }
        }, 0);

        return ret;
    }

    /**
     * Posts form data built by the caller, without encryption, and handles the reply the same way
     * as GetAccountId. A null list or an invalid URL returns false.
     */
    public static boolean GetAccountIdOnOldPlatform(String oldUrl, ArrayList<String> formData) {
        boolean ret = false;

        if (formData == null) {
            myLog("NdlhAPICreatorbase>>param inValid");
            return ret;
        }

        if (!URLUtil.isValidUrl(oldUrl)) {
            myLog("NdlhAPICreatorbase>>oldUrl inValid");
            return ret;
        }

        ret = httpPost(oldUrl, formData, new NdlhAPIHttp.CallBack() {
            public void onNet(int code, String data) {
                Message msg = s_handler.obtainMessage();
                msg.what = MSG_ON_GET_ACCOUNT_ID;
                Bundle bundle = new Bundle();
                bundle.putString(ND_LH_API_ON_GET_ACCOUNT_ID, data);
                msg.setData(bundle);
                s_handler.sendMessage(msg);

                try {
                    JSONObject jsonObject = new JSONObject(data);
                    int result = jsonObject.optInt("Result", SDKOC_SUCESS);
                    String accountId = jsonObject.optString(STR_ACCOUNT_ID);
                    if (result != SDKOC_SUCESS || TextUtils.isEmpty(accountId)) {
                        AnalyticsHelper.exceptionEvent(s_parentActivity, new Exception("获取AccountId失败"), 2, 1, "获取账号ID");
                    }
                } catch (Exception e) {
                    AnalyticsHelper.exceptionEvent(s_parentActivity, new Exception("获取AccountId失败", e), 2, 1, "获取账号ID");
                }
            }
        }, 0);

        return ret;
    }

    /**
     * Legacy order path. It packs the charge fields from ChargeV2 into a fixed-width string,
     * encrypts it and posts it to GetOrderExt, and the raw reply goes to s_handler as
     * MSG_ON_GET_ORDER. It returns false when no account is stored or the encrypted text is empty.
     */
    public static boolean GetOrder() {
        boolean ret = false;

        if (!canRecharge()) {
            myLog("NdlhAPICreatorbase>>canRecharge false");
            return ret;
        }

        String logStr = "getOrder()->" + "s_CharegeProductId=" + s_CharegeProductId
                + ",s_CharegeCoinName=" + s_CharegeCoinName
                + ",s_CharegeCount=" + s_CharegeCount
                + ",s_CharegeTotalRmbCent=" + s_CharegeTotalRmbCent
                + ",s_CharegeProductName=" + s_CharegeProductName
                + ",s_CharegeProductDesc=" + s_CharegeProductDesc
                + ",s_CharegeGameServerId=" + s_CharegeGameServerId
                + ",s_CharegecustomData=" + s_CharegecustomData
                + ",s_accountid=" + s_accountid
                + ",s_CharegeGameServerId=" + s_CharegeGameServerId
                + ",s_ChargeRoleId=" + NdlhAPIPreProcess.getChargeRoleId();
        myLog(logStr);

        // At default widths the string is 2+64+4+64+16+32+64 = 246 characters. In old format the
        // account and role fields are 32 each, which gives 230.
        mOrderInfo = getExtString(false,
                s_appId,
                String.valueOf(s_CharegeGameServerId),
                s_accountid,
                NdlhAPIPreProcess.getChargeRoleId(),
                s_CharegeProductId,
                s_CharegecustomData);

        if (mOrderInfo.length() == 0) {
            myLog("NdlhAPICreatorbase>>mOrderInfo == 0");
            return ret;
        }

        // An empty array from the native encrypt makes toURLEncoded return empty text, which stops
        // the request.
        String orderInfoEncode = toURLEncoded(encrypt(mOrderInfo));

        if (orderInfoEncode.length() == 0) {
            myLog("NdlhAPICreatorbase>>orderInfo len == 0");
            return ret;
        }
        ArrayList<String> formData = new ArrayList<String>();
        formData.add("OrderInfo");
        formData.add(orderInfoEncode);

        String url = NdlhAPIHttpUtil.formatDomainHttps(s_serverName) + "/CommonFuncExt/GetOrderExt.html";

        ret = httpPost(url, formData, new NdlhAPIHttp.CallBack() {
            public void onNet(int code, String data) {
                myLog("NdlhAPICreatorbase>>data:" + data);

                Message msg = s_handler.obtainMessage();
                msg.what = MSG_ON_GET_ORDER;
                Bundle bundle = new Bundle();
                bundle.putString(ND_LH_API_ON_GET_ORDER, data);
                msg.setData(bundle);
                // The plain order string is dropped once the server has answered, whatever the
                // result.
                mOrderInfo = "";
                s_handler.sendMessage(msg);

                try {
                    JSONObject jsonObject = new JSONObject(data);
                    // In this reply, a FLAG other than "K", or no FLAG at all, or an empty OrderId
                    // is recorded as an order failure.
                    String flag = jsonObject.optString("FLAG", "");
                    String orderId = jsonObject.optString("OrderId");
                    if (!"K".equalsIgnoreCase(flag) || TextUtils.isEmpty(orderId)) {
                        AnalyticsHelper.exceptionEvent(s_parentActivity, new Exception("生成订单失败"), 2, 1, "创建订单");
                    }
                } catch (Exception e) {
                    AnalyticsHelper.exceptionEvent(s_parentActivity, new Exception("生成订单失败", e), 2, 1, "创建订单");
                }
            }
        }, 0);

        return ret;
    }

    /**
     * Builds the V2 order as JSON from info plus session, device and pay-data fields, encrypts it
     * and posts it to /Order/Create.html. On each early failure it clears paying itself before
     * returning false, so the failure report from DoChargeV2 follows with the guard already free.
     */
    private static boolean GetOrderV2(final UnionOrderInfo info) {
        boolean ret = false;

        if (!canRecharge()) {
            myLog("NdlhAPICreatorbase>>canRecharge false");
            paying = false;
            return ret;
        }

        // payDataExt is itself a JSON string and is put as a string value, so it reaches the
        // server as escaped JSON inside the order JSON.
        String payDataExt = getPayDataExt();

        String logStr = "getOrderV2()->" + "s_CharegeProductId=" + info.ProductId
                + ",s_CharegeCount=" + info.Total
                + ",s_CharegeTotalRmbCent=" + info.Amount
                + ",s_CharegeProductName=" + info.ProductName
                + ",s_CharegeProductDesc=" + info.ProductDesc
                + ",s_CharegeGameServerId=" + info.ServerId
                + ",s_CharegecustomData=" + info.CustomData
                + ",s_accountid=" + s_accountid
                + ",s_ChargeRoleId=" + info.RoleId
                + ",s_OutOrderCode=" + info.OutOrderCode
                + ",payDataExt=" + payDataExt;
        myLog(logStr);
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("osType", 2);
            jsonObject.put("appId", s_appId);
            jsonObject.put("platformId", Integer.parseInt(s_platfomrId));
            jsonObject.put("thirdAccountId", s_accountid);
            jsonObject.put("serverId", info.ServerId);
            jsonObject.put("roleId", info.RoleId);
            jsonObject.put("goodsCount", info.Total);
            jsonObject.put("goodsInfo", info.ProductDesc);
            jsonObject.put("orderAmount", info.Amount);

            // Unit price uses integer division. For example, Amount 1000 and Total 3 gives 333,
            // and a count of 0 or less sends the whole amount.
            jsonObject.put("productPrice", info.Total > 0 ? info.Amount / info.Total : info.Amount);

            jsonObject.put("productId", info.ProductId);
            jsonObject.put("productName", info.ProductName);
            jsonObject.put("customData", info.CustomData);
            jsonObject.put("packageName", getGamePackageName());
            jsonObject.put("platformSdkVersion", NdlhAPICreatorbase.getPlatformSdkVersion());
            jsonObject.put("osVersion", Build.VERSION.RELEASE);
            jsonObject.put("mobileModel", Build.MODEL);
            jsonObject.put("outOrderCode", info.OutOrderCode);
            jsonObject.put("payDataExt", payDataExt);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String orderInfoEncode = toURLEncoded(encrypt(jsonObject.toString()));

        if (orderInfoEncode.length() == 0) {
            myLog("NdlhAPICreatorbase>>rderInfo len == 0");
            paying = false;
            return ret;
        }

        ArrayList<String> formData = new ArrayList<String>();
        formData.add("OrderInfo");
        formData.add(orderInfoEncode);

        String url = NdlhAPIHttpUtil.formatDomainHttps(s_serverName) + "/Order/Create.html";

        ret = httpPost(url, formData, new NdlhAPIHttp.CallBack() {


            public void onNet(int code, String data) {
                myLog("NdlhAPICreatorbase>>data:" + data);

                String uploadLog = "GetOrderV2->" + "accountId=" + s_accountid
                        + ",serverId=" + info.ServerId
                        + ",roleId=" + info.RoleId
                        + ",orderCode=" + info.OutOrderCode
                        + ",productId=" + info.ProductId
                        + ",amount=" + info.Amount;

                String msgStr = "充值服务器繁忙，请联系客服";
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    String resultCode = jsonObject.optString("ResultCode");
                    String orderId = jsonObject.optString("Data");
                    String message = jsonObject.optString("Msg");
                    String payNotifyUrl = jsonObject.optString("PayNotifyUrl", "");
                    // A ResultCode of "K", in any case, means the order exists. Data holds the
                    // order id, which is repackaged as FLAG/OrderId/NotifyUrl JSON, written back
                    // into info and sent to s_handler with info as obj. paying stays set for the
                    // payment step.
                    if ("K".equalsIgnoreCase(resultCode)) {
                        JSONObject orderJson = new JSONObject();
                        orderJson.put("FLAG", resultCode);
                        orderJson.put("OrderId", orderId);
                        orderJson.put("NotifyUrl", payNotifyUrl);
                        info.UnionOrderId = orderId;
                        info.PayNotifyUrl = payNotifyUrl;

                        Message msg = s_handler.obtainMessage();
                        msg.what = MSG_ON_GET_ORDER;
                        Bundle bundle = new Bundle();
                        bundle.putString(ND_LH_API_ON_GET_ORDER, orderJson.toString());
                        msg.setData(bundle);
                        msg.obj = info;
                        s_handler.sendMessage(msg);
                    } else {
                        NdToast.showToast(s_parentActivity, TextUtils.isEmpty(message) ? "充值失败，请联系客服" : message, 1);
                        if ("99".equals(orderId)) {
                            s_handler.sendEmptyMessage(NdlhAPICreatorbase.MSG_VERIFY_ID_CARD_FOR_PAY);
                        }
                        AnalyticsHelper.exceptionEvent(s_parentActivity, new Exception("创建订单失败:" + message), 2, 1, "创建订单");
                        paying = false;
                        OnRecharge(SDKOC_FAILED, TextUtils.isEmpty(message) ? "充值失败，请联系客服" : message);
                    }

                    uploadLog = uploadLog + ";response=" + data;
                } catch (Exception e) {
                    uploadLog = uploadLog + ";response=" + e.getMessage();
                    NdToast.showToast(s_parentActivity, msgStr, 1);
                    e.printStackTrace();
                    AnalyticsHelper.exceptionEvent(s_parentActivity, e, 2, 1, "创建订单");
                    paying = false;
                    OnRecharge(SDKOC_FAILED, msgStr);
                }
                // The upload log is sent in every case, ending with either the raw reply or the
                // exception message.
                AnalyticsHelper.customEvent(s_parentActivity, "GetOrderV2",
                        "集成充值下单", uploadLog, "GetOrderV2");
            }
        }, 0);

        return ret;
    }

    /**
     * Requests the product list with a signature: the lowercased MD5 of
     * "appId=A&osType=2&platformId=P&key=K", sent as sign after the three plain fields. For app 10
     * on platform 1001 the signed text is "appId=10&osType=2&platformId=1001&key=" followed by
     * s_appkey. The raw reply reaches the game as extra event 6000.
     */
    public static void GetProductList() {
        ArrayList<String> formData = new ArrayList<String>();
        formData.add("appId");
        formData.add(s_appId);
        formData.add("osType");
        formData.add(OS_TYPE_ANDROID);
        formData.add("platformId");
        formData.add(s_platfomrId);

        String signString = "appId=" + s_appId + "&osType=" + OS_TYPE_ANDROID + "&platformId=" + s_platfomrId + "&key=" + s_appkey;
        String sign = NdlhSignUtils.md5(signString);
        sign = sign.toLowerCase();
        formData.add("sign");
        formData.add(sign);

        String url = NdlhAPIHttpUtil.formatDomainHttps(s_serverName) + "/Order/ProductList.html";
        httpPost(url, formData, new NdlhAPIHttp.CallBack() {


            public void onNet(int code, String data) {
                myLog("GetProductList->data=" + data);
                OnExtraData(EXTRA_MSG_ID_GET_PRODUCT_LIST, data);
            }
        }, 0);
    }

    /**
     * Always returns empty text.
     */
    public static String GetTheme() {
        String theme = "";
        return theme;
    }

    /**
     * Works like GetOrder, but also packs the package name and client data, 64 characters each,
     * which gives 374 characters at default widths. It posts to the CommonFuncXGExt path, and
     * failures are recorded under a separate analytics text.
     */
    public static boolean GetXGOrder(String clientData) {
        boolean ret = false;

        if (!canRecharge()) {
            myLog("NdlhAPICreatorbase>>canRecharge false");
            return ret;
        }

        String packageName = getGamePackageName();
        mOrderInfo = getXGExtString(false,
                s_appId,
                String.valueOf(s_CharegeGameServerId),
                s_accountid,
                NdlhAPIPreProcess.getChargeRoleId(),
                s_CharegeProductId,
                s_CharegecustomData,
                packageName,
                clientData);

        if (mOrderInfo.length() == 0) {
            myLog("NdlhAPICreatorbase>>mOrderInfo == 0");
            return ret;
        }

        String orderInfoEncode = toURLEncoded(encrypt(mOrderInfo));

        if (orderInfoEncode.length() == 0) {
            myLog("NdlhAPICreatorbase>>orderInfo len == 0");
            return ret;
        }

        ArrayList<String> formData = new ArrayList<String>();
        formData.add("OrderInfo");
        formData.add(orderInfoEncode);

        String url = NdlhAPIHttpUtil.formatDomainHttps(s_serverName) + "/CommonFuncXGExt/GetOrderExt.html";

        ret = httpPost(url, formData, new NdlhAPIHttp.CallBack() {


            public void onNet(int code, String data) {
                myLog("NdlhAPICreatorbase>>data:" + data);

                Message msg = s_handler.obtainMessage();
                msg.what = MSG_ON_GET_ORDER;
                Bundle bundle = new Bundle();
                bundle.putString(ND_LH_API_ON_GET_ORDER, data);
                msg.setData(bundle);
                mOrderInfo = "";
                s_handler.sendMessage(msg);

                try {
                    JSONObject jsonObject = new JSONObject(data);
                    String flag = jsonObject.optString("FLAG", "");
                    String orderId = jsonObject.optString("OrderId");
                    if (!"K".equalsIgnoreCase(flag) || TextUtils.isEmpty(orderId)) {
                        AnalyticsHelper.exceptionEvent(s_parentActivity, new Exception("生成西瓜订单失败"), 2, 1, "创建订单");
                    }
                } catch (Exception e) {
                    AnalyticsHelper.exceptionEvent(s_parentActivity, new Exception("生成西瓜订单失败", e), 2, 1, "创建订单");
                }
            }
        }, 0);

        return ret;
    }

    /**
     * Must run before anything that uses s_parentActivity or reports to the game. context has to
     * be an Activity, because both casts throw ClassCastException otherwise. Returns the result of
     * the config load.
     */
    public static boolean InitAPI(Object context, Handler handler) {
        s_parentActivity = (Activity) context;
        s_handlerCallBack = handler;
        return InitChannelConfig((Activity) context);
    }

    /**
     * Loads the channel config once per process. s_NdlhAPIXML is assigned before loading, so later
     * calls return true without reloading, even after a failed or interrupted first load.
     */
    public static boolean InitChannelConfig(Context context) {
        boolean ret = true;

        if (s_NdlhAPIXML != null)
            return ret;

        s_NdlhAPIXML = new NdlhAPIXML();
        // Read first, because every myLog below depends on it.
        mFileDebug = isFileDebug();
        String configName = "ChannelConfigEncrypt.xml";
        // An encrypted config in the app's external files directory takes precedence over the
        // packaged asset and forces mDebug off.
        File file = new File(context.getExternalFilesDir(""), configName);
        boolean debugConfigExists = file.exists();
        if (debugConfigExists) {
            mDebug = false;
            try {
                InputStream is = new FileInputStream(file);
                String configFile = inputStream2String(is);
                is.close();
                // The decrypted bytes are read as GB2312 text, then re-encoded with the platform
                // default charset for the XML parser.
                configFile = new String(decrypt(configFile), "GB2312");
                // The game is told about the external config before parsing, whether or not
                // parsing then succeeds.
                OnExtraData(EXTRA_MSG_ID_OUT_CONFIG, "");
                if (configFile != null && !configFile.equalsIgnoreCase("")) {
                    is = new ByteArrayInputStream(configFile.getBytes());
                    if (s_NdlhAPIXML.Load(is)) {
                        // 外部配置文件开启调试时，打开 NdlhUi 的调试模式
                        if ("1".equals(getConfigParam(CONFIG_INDEX_DEBUG))) {
                            try {
                                // setDebug is looked up by reflection and may not be public; any
                                // failure is only logged.
                                Class<?> clazz = Class.forName("com.lh.cn.NdlhUi");
                                Method method = clazz.getDeclaredMethod("setDebug");
                                method.setAccessible(true);
                                method.invoke(null);
                                method.setAccessible(false);
                            } catch (Exception e) {
                                myLog("exception e =" + e.toString());
                            }
                        }

                        // Config param 1 is handed to NdlhUi as its server API host, on both load
                        // paths.
                        NdlhUi.setServerApiHost(getConfigParam(1));
                    } else {
                        ret = false;
                        myLog("NdlhAPICreatorbase>>NdlhAPICreatorbase.InitAPI Load ChannelConfig.xml failed!");
                        if (mDebug) {
                            Toast.makeText(s_parentActivity, "NdlhAPICreatorbase.InitAPI Load ChannelConfig.xml failed!", Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    ret = false;
                }

            } catch (IOException e) {
                ret = false;

                e.printStackTrace();
            }
        } else {
            // Without the external file, debug mode reads the plain asset ChannelConfig.xml, and
            // otherwise the asset ChannelConfigEncrypt.xml is decrypted first. SetDebug therefore
            // has to be called before the first run to pick the plain file.
            configName = mDebug ? "ChannelConfig.xml" : configName;

            try {
                InputStream assetStream = context.getResources().getAssets().open(configName);
                String configText = inputStream2String(assetStream);
                assetStream.close();
                if (!mDebug) {
                    configText = new String(decrypt(configText), "GB2312");
                }

                if (configText != null && !configText.equalsIgnoreCase("")) {
                    InputStream configStream = new ByteArrayInputStream(configText.getBytes());
                    if (s_NdlhAPIXML.Load(configStream)) {
                        NdlhUi.setServerApiHost(getConfigParam(1));
                    } else {
                        ret = false;
                        myLog("NdlhAPICreatorbase>>NdlhAPICreatorbase.InitAPI Load ChannelConfig.xml failed!");
                        if (mDebug) {
                            Toast.makeText(s_parentActivity, "NdlhAPICreatorbase.InitAPI Load ChannelConfig.xml failed!", Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    ret = false;
                }
            } catch (IOException e) {
                ret = false;
                e.printStackTrace();
            }
        }

        return ret;
    }

    /**
     * Posts the given session as plain form fields to LoginCheck and passes loadingTimeout 10; the
     * caller's callback receives the raw reply.
     */
    public static void LoginCheck(String accountId, String sessionId, String sessionSecret, NdlhAPIHttp.CallBack callBack) {

        String url = NdlhAPIHttpUtil.formatDomainHttps(s_serverName) + URL_LOGIN_CHECK;
        ArrayList<String> formData = new ArrayList<>();
        formData.add("PlatformId");
        formData.add(s_platfomrId);
        formData.add("AppId");
        formData.add(s_appId);
        formData.add("AccountId");
        formData.add(accountId);
        formData.add("SessionId");
        formData.add(sessionId);
        formData.add("SessionSecret");
        formData.add(sessionSecret);
        StringBuffer logStr = new StringBuffer();
        try {
            // Form data is a flat list of alternating names and values, so each pair is read at
            // indexes i and i+1.
            for (int i = 0; i < formData.size(); i += 2) {
                if (i != 0) {
                    logStr.append("&");
                }
                logStr.append(formData.get(i)).append("=").append(formData.get(i + 1));
            }

            myLog("NdlhAPICreatorbase:LoginCheck url=" + url + "?" + logStr.toString());
            httpPost(url, formData, callBack, 10);
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Shows a one-button alert built from string resource ids, and the button only dismisses it.
     * Like any dialog, it has to be shown on the UI thread.
     */
    public static void MsgDlg(Context context, int titleId, int msgId, String btnStr) {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(context).setTitle(titleId);
        builder.setMessage(msgId);
        builder.setPositiveButton(btnStr, new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        builder.create();
        builder.show();
    }

    /**
     * Logs under tag NdlhAPI whatever the debug flags are set to; fmt must match args, or
     * String.format throws.
     */
    public static void NdLogd(String tag, String fmt, Object... args) {
        String content = String.format(fmt, args);
        tag = tag + " ";
        Log.d("NdlhAPI", tag + content);
    }

    /**
     * Reporters share one pattern: they log, return early when no callback Handler is set, and
     * otherwise send a Message whose what names the event. Analytics are recorded only after a
     * message has been sent.
     */
    public static void OnExit(int code, String msg) {
        String uploadLog = "OnExit->" + "code=" + code + ",msg=" + msg;
        myLog(uploadLog);
        if (s_handlerCallBack == null) {
            myLog("NdlhAPICreatorbase>>please set call back!");
            return;
        }

        Message msgLog = s_handlerCallBack.obtainMessage();
        msgLog.what = ND_LH_API_MSG_ON_EXIT;

        Bundle bundle = new Bundle();
        bundle.putInt(ND_LH_API_CALLBACK_PARAM_CODE, code);
        bundle.putString(ND_LH_API_CALLBACK_PARAM_MESSAGE, msg);
        msgLog.setData(bundle);
        s_handlerCallBack.sendMessage(msgLog);

        AnalyticsHelper.customEvent(s_parentActivity, "OnExit", "退出应用回调", uploadLog, "退出应用回调");
    }

    /**
     * Carries every extra event to the game, with eventId under the code key and data under the
     * message key. With no callback Handler the event is dropped and nothing reaches analytics.
     */
    public static void OnExtraData(int eventId, String data) {
        String uploadLog = "OnExtraData->" + "code=" + eventId + ",msg=" + data;
        myLog(uploadLog);
        if (s_handlerCallBack == null) {
            myLog("NdlhAPICreatorbase>>please set call back!");
            return;
        }

        Message msgLog = s_handlerCallBack.obtainMessage();
        msgLog.what = ND_LH_API_MSG_ON_EXTRA_DATA;

        Bundle bundle = new Bundle();
        bundle.putInt(ND_LH_API_CALLBACK_PARAM_CODE, eventId);
        bundle.putString(ND_LH_API_CALLBACK_PARAM_MESSAGE, data);
        msgLog.setData(bundle);
        s_handlerCallBack.sendMessage(msgLog);
        AnalyticsHelper.customEvent(s_parentActivity, "OnExtraData", "扩展消息回调", uploadLog, "扩展消息回调code=" + eventId);

    }


    /**
     * Resumes a charge that ChargeV2 held back. It stores the status, which then goes into the
     * order pay data and the charge-limit check, and creates the order.
     */
    protected static void OnGetIdCardStatusForPay(int status, UnionOrderInfo info) {
        s_realNameStatus = status;
        DoChargeV2(info);
    }

    /**
     * Analytics are initialized before the Handler check, so they start even when the game set no
     * callback. The outgoing message is replaced: platforms 1057 and 1083 get "platform app
     * subchannel" and the others "platform app". An empty app id is first set to "0", but only
     * when a Handler exists.
     */
    public static void OnInitResult(int code, String msg) {
        //ND SDK 平台不在此处初始化统计
        if (!isNDSDK()){
            AnalyticsHelper.init(s_parentActivity,mDebug, getPlatformSdkVersion(),
                    s_sessionId,s_ndanaly_channel);}
        if (s_handlerCallBack == null) {
            myLog("NdlhAPICreatorbase>>please set call back!");
            return;
        }


        if ("1057".equals(s_platfomrId) || "1083".equals(s_platfomrId)) {
            msg = s_platfomrId + " " + s_appId + " " + s_subChannelId;
        } else if (TextUtils.isEmpty(s_appId)) {
            s_appId = "0";
            msg = s_platfomrId + " " + s_appId;
        } else {

            msg = s_platfomrId + " " + s_appId;
        }

        String uploadLog = "OnInitResult->"
                + "code=" + code
                + ",msg=" + msg
                + ",s_platfomrId:" + s_platfomrId
                + ",s_appId:" + s_appId
                + ",s_subChannelId:" + s_subChannelId;
        myLog(uploadLog);

        Message msgLog = s_handlerCallBack.obtainMessage();
        msgLog.what = ND_LH_API_MSG_ON_INIT;

        Bundle bundle = new Bundle();
        bundle.putInt(ND_LH_API_CALLBACK_PARAM_CODE, code);
        bundle.putString(ND_LH_API_CALLBACK_PARAM_MESSAGE, msg);
        msgLog.setData(bundle);
        s_handlerCallBack.sendMessage(msgLog);

        AnalyticsHelper.customEvent(s_parentActivity, "OnInitResult", "初始化回调", uploadLog, "初始化回调");
    }

    /**
     * Stores the session and clears the union token before the Handler check, so state changes
     * even when the game cannot be told. On success the message becomes "platform app" and s_login
     * is set. SDKOC_FAILED_WITH_ALERT sends only an alert event and no login message, and other
     * codes pass through unchanged.
     */
    public static void OnLogin(int code, String msg, String accountId, String accountName, String accessToken, String accessTokenSecret) {
        s_accountid = accountId;
        s_sessionId = accessToken;
        s_sessionSecret = accessTokenSecret;
        mUnionToken = "";
        // Tokens show as *** when present and as empty text otherwise, so this log text carries no
        // token values.
        String uploadLog = "OnLogin->"
                + "code=" + code
                + ",msg=" + msg
                + ",accountId=" + accountId
                + ",accessToken=" + (TextUtils.isEmpty(accessToken) ? "" : "***")
                + ",accessTokenSecret=" + (TextUtils.isEmpty(accessTokenSecret) ? "" : "***");
        myLog(uploadLog);
        if (s_handlerCallBack == null) {
            myLog("NdlhAPICreatorbase>>please set call back!");
            return;
        }


        if (code == SDKOC_SUCESS) {
            msg = s_platfomrId + " " + s_appId;
            s_login = true;
        } else {
            s_login = false;
            if (code == SDKOC_FAILED_WITH_ALERT) {
                postAlertTaost(msg);
                return;
            }
        }

        Message msgLog = s_handlerCallBack.obtainMessage();
        msgLog.what = ND_LH_API_MSG_ON_LOGIN;
        Bundle bundle = new Bundle();
        bundle.putInt(ND_LH_API_CALLBACK_PARAM_CODE, code);
        bundle.putString(ND_LH_API_CALLBACK_PARAM_MESSAGE, msg);
        bundle.putString(ND_LH_API_CALLBACK_PARAM_ACCOUNT_ID, accountId);
        bundle.putString(ND_LH_API_CALLBACK_PARAM_ACCOUNT_NAME, accountName);
        bundle.putString(ND_LH_API_CALLBACK_PARAM_ACCESS_TOKEN, accessToken);
        bundle.putString(ND_LH_API_CALLBACK_PARAM_ACCESS_TOKEN_SECRET, accessTokenSecret);
        msgLog.setData(bundle);
        s_handlerCallBack.sendMessage(msgLog);
        AnalyticsHelper.customEvent(s_parentActivity, "OnLogin", "登录回调", uploadLog, "登录回调");

    }

    /**
     * Clears the account and token before anything else, so canRecharge turns false even for a
     * failed logout. s_login is cleared only for codes 1 and 2.
     */
    public static void OnLogout(int code, String msg) {
        String uploadLog = "OnLogout->" + "code=" + code + ",msg=" + msg;
        myLog(uploadLog);
        s_accountid = "";
        mUnionToken = "";
        if (code == SDKOC_SUCESS || code == SDKOC_SUCESS_DO_NOT_CALL_LOGIN) {
            s_login = false;
        }
        if (s_handlerCallBack == null) {
            myLog("NdlhAPICreatorbase>>please set call back!");
            return;
        }

        Message msgLog = s_handlerCallBack.obtainMessage();
        msgLog.what = ND_LH_API_MSG_ON_LOGOUT;
        Bundle bundle = new Bundle();
        bundle.putInt(ND_LH_API_CALLBACK_PARAM_CODE, code);
        bundle.putString(ND_LH_API_CALLBACK_PARAM_MESSAGE, msg);
        msgLog.setData(bundle);
        s_handlerCallBack.sendMessage(msgLog);
        AnalyticsHelper.customEvent(s_parentActivity, "OnLogout", "注销登录回调", uploadLog, "注销登录回调");
    }

    /**
     * Frees the charge guard 500 ms later, whatever the code and even with no callback Handler.
     * SDKOC_FAILED_WITH_ALERT sends an alert event and is then reported to the game as plain
     * SDKOC_FAILED.
     */
    public static void OnRecharge(int code, String msg) {
        String uploadLog = "OnRecharge->" + "code=" + code + ",msg=" + msg;
        myLog(uploadLog);
        s_handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                paying = false;
            }
        }, 500);
        if (s_handlerCallBack == null) {
            myLog("NdlhAPICreatorbase>>please set call back!");
            return;
        }

        if (code == SDKOC_FAILED_WITH_ALERT) {
            postAlertTaost(msg);
            code = SDKOC_FAILED;
        }

        Message msgLog = s_handlerCallBack.obtainMessage();
        msgLog.what = ND_LH_API_MSG_ON_CHARGE;
        Bundle bundle = new Bundle();
        bundle.putInt(ND_LH_API_CALLBACK_PARAM_CODE, code);
        bundle.putString(ND_LH_API_CALLBACK_PARAM_MESSAGE, msg);
        msgLog.setData(bundle);
        s_handlerCallBack.sendMessage(msgLog);
        AnalyticsHelper.customEvent(s_parentActivity, "OnRecharge", "充值回调", uploadLog, "充值回调");

    }

    /**
     * Has no body, so every msgId and payload is ignored.
     */
    public static void SendMessage(String msgId, String jsonMsg) {
    }

    /**
     * Changes which config asset is read only if it runs before the first InitChannelConfig.
     */
    public static void SetDebug() {
        mDebug = true;
    }

    /**
     * The shorter overloads pass empty text for the secret and/or null for the callback to the
     * full form.
     */
    protected static void VerifiedCheck() {
        VerifiedCheck("", (NdlhAPIHttp.CallBack) null);
    }

    protected static void VerifiedCheck(NdlhAPIHttp.CallBack callBack) {
        VerifiedCheck("", callBack);
    }

    protected static void VerifiedCheck(String sessionSecret) {
        VerifiedCheck(sessionSecret, (NdlhAPIHttp.CallBack) null);
    }

    /**
     * Checks real-name state via VerifiedUser and makes no request when no account id is stored;
     * SessionSecret is sent only when it is not empty. A caller callback gets the raw reply. With
     * null, a default callback stores the state, reports it as event 1000 and completes the login
     * if s_login is false.
     */
    protected static void VerifiedCheck(String sessionSecret, NdlhAPIHttp.CallBack callBack) {
        if (TextUtils.isEmpty(s_accountid)) {
            return;
        }
        String url = NdlhAPIHttpUtil.formatDomainHttps(s_serverName) + URL_VERIFIED_CHECK;
        ArrayList<String> formData = new ArrayList<>();
        formData.add("PlatformId");
        formData.add(s_platfomrId);
        formData.add("AppId");
        formData.add(s_appId);
        formData.add("AccountId");
        formData.add(s_accountid);
        formData.add("SessionId");
        formData.add(s_sessionId);
        if (!TextUtils.isEmpty(sessionSecret)) {
            formData.add("SessionSecret");
            formData.add(sessionSecret);
        }
        StringBuffer logStr = new StringBuffer();
        for (int i = 0; i < formData.size(); i += 2) {
            if (i != 0) {
                logStr.append("&");
            }
            logStr.append(formData.get(i)).append("=").append(formData.get(i + 1));
        }
        myLog("NdlhAPICreatorbase:VerifiedCheck url=" + url + "?" + logStr.toString());
        httpPost(url, formData, callBack == null ? new NdlhAPIHttp.CallBack() {

            public void onNet(int code, String data) {
                myLog("VerifiedCheck>>data:" + data);
                // The state defaults to 1. An empty or bad reply, or a Result other than 1,
                // reports "1". For example, {"Result":1,"VerifiedState":3} reports "3".
                int state = SDKOC_SUCESS;
                if (!TextUtils.isEmpty(data)) {
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        int result = jsonObject.optInt("Result", SDKOC_FAILED);
                        if (result == SDKOC_SUCESS) {
                            state = jsonObject.optInt("VerifiedState", SDKOC_SUCESS);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        AnalyticsHelper.exceptionEvent(s_parentActivity,
                                new Exception("VerifiedUser实名信息核实失败，响应数据:" + data, e), 2, 1, "实名验证");
                    }
                } else {
                    AnalyticsHelper.exceptionEvent(s_parentActivity,
                            new Exception("VerifiedUser实名信息核实失败：响应数据为空"), 2, 1, "实名验证");
                }

                mVerifiedState = String.valueOf(state);
                OnExtraData(VERIFIED_MSG_CODE, mVerifiedState);

                // The login is reported with the secret passed to this method, which is empty for
                // the shorter overloads, and with the stored account name.
                if (!s_login) {
                    // 服务器校验完成后统一走登录回调
                    OnLogin(SDKOC_SUCESS, "Login success", s_accountid, s_accountname, s_sessionId, sessionSecret);
                }
            }
        } : callBack, 10);
    }

    protected static void VerifiedCheckV2(String extData, OnVerifiedCheckCallback callback) {
        VerifiedCheckV2(extData, null, callback);
    }

    /**
     * Newer real-name check. It sends encrypted JSON with app, platform, account, session, SDK
     * version, subchannel and client data as Info, adding ExtData only when packageInfo is not
     * empty. Shared results are reset before posting, so readers see defaults rather than stale
     * values while the request is in flight.
     */
    protected static void VerifiedCheckV2(String extData, String packageInfo, final OnVerifiedCheckCallback onVerifiedCheck) {
        if (TextUtils.isEmpty(s_accountid)) {
            myLog("NdlhAPICreator >> VerifiedCheckV2->accountId is null");
            return;
        }

        String url = NdlhAPIHttpUtil.formatDomainHttps(s_serverName) + URL_VERIFIED_CHECK_V2;

        JSONObject jsonData = new JSONObject();
        try {
            jsonData.put(STR_APP_ID, s_appId);

            jsonData.put(STR_PLATFORM_ID, Integer.parseInt(s_platfomrId));
            jsonData.put(STR_ACCOUNT_ID, s_accountid);
            jsonData.put(STR_SESSION_ID, s_sessionId);
            jsonData.put(STR_SDK_VERSION, getPlatformSdkVersion());
            jsonData.put(STR_SUB_CHANNEL, s_subChannelId);
            jsonData.put(STR_CLIENT_DATA, extData);
            if (!TextUtils.isEmpty(packageInfo)) {
                jsonData.put("ExtData", packageInfo);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String dataEcrypted = toURLEncoded(encrypt(jsonData.toString()));
        ArrayList<String> formData = new ArrayList<String>();
        formData.add("Info");
        formData.add(dataEcrypted);
        myLog("VerifiedCheckV2->url=" + url + ",data=" + jsonData.toString());

        // The reset values are empty crypt data, state "1" and id-card length 0; s_guestExpireTime
        // is also zeroed just before the post.
        mVerifiedCryptData = "";
        mVerifiedState = "1";
        idCardLength = 0;
        NdlhAPIHttp.CallBack callBack = new NdlhAPIHttp.CallBack() {

            public void onNet(int code, String data) {
                myLog(NdlhAPICreatorbase.class.getSimpleName() + ">>VerifiedCheckV2->data:" + data);
                boolean success = false;
                String msgStr = "实名信息核实失败，请检查网络重试";
                if (!TextUtils.isEmpty(data)) {
                    try {
                        JSONObject _jsonObject = new JSONObject(data);
                        _jsonObject.optInt("result", 0);
                        // A missing state defaults to "0". Success depends only on canLogin being
                        // 1, and msgStr takes errorMsg, which is empty when absent, in place of
                        // the network text.
                        mVerifiedState = _jsonObject.optString("state", "" + SDKOC_FAILED);
                        int canLogin = _jsonObject.optInt("canLogin", 0);
                        mVerifiedCryptData = _jsonObject.optString("data");
                        msgStr = _jsonObject.optString("errorMsg");
                        s_guestExpireTime = _jsonObject.optInt("expireTime", 0);

                        idCardLength = _jsonObject.optInt("idCardLength", 0);
                        success = canLogin == 1 ? true : false;
                    } catch (JSONException e) {
                        e.printStackTrace();
                        AnalyticsHelper.exceptionEvent(s_parentActivity,
                                new Exception("CheckUserRealName实名信息核实失败，响应数据：" + data, e), 2, 1, "实名验证");
                    }
                } else {
                    AnalyticsHelper.exceptionEvent(s_parentActivity,
                            new Exception("CheckUserRealName实名信息核实失败，响应数据为空"), 2, 1, "实名验证");
                }

                // With an empty or bad reply the state stays the reset "1", so onFailed receives 1
                // and the network message. For example, {"state":"3","canLogin":1,"errorMsg":"ok"}
                // calls onSuccess(3, "ok").
                if (onVerifiedCheck != null) {
                    int state = Integer.parseInt(mVerifiedState);
                    if (success) {
                        onVerifiedCheck.onSuccess(state, msgStr);
                    } else {
                        onVerifiedCheck.onFailed(state, msgStr);
                    }
                }
            }
        };
        s_guestExpireTime = 0;
        NdlhAPICreatorbase.httpPost(url, formData, callBack, 10);

    }

    /**
     * Judges login by the stored account id, not by s_login.
     */
    public static boolean canRecharge() {
        return s_accountid.equalsIgnoreCase("") ? false : true;
    }

    /**
     * Calls the seven-argument NdlhUi.checkBindMobileThirdPlatform by reflection, passing the game
     * Handler so the result reaches the game directly; any failure is only logged.
     */
    private static void checkBindMobileThirdPlatform() {
        try {
            Class<?> clazz = Class.forName("com.lh.cn.NdlhUi");
            Method method = clazz.getMethod("checkBindMobileThirdPlatform", Context.class, Handler.class, String.class, String.class, String.class, String.class, String.class);
            method.setAccessible(true);
            method.invoke(null, s_parentActivity, s_handlerCallBack, s_platfomrId, s_accountid, s_appId, s_sessionId, s_accountname);
            method.setAccessible(false);
        } catch (Exception e) {
            myLog("exception e =" + e.toString());
        }
    }

    /**
     * Asks AppChannelLimit whether a recharge of amount is allowed for this account, package and
     * signature. The callback always runs: with -1 and empty text when the reply is empty or not
     * JSON, otherwise with Result and Msg. A Result other than 1 is also recorded.
     */
    protected static void checkChannelChargeLimit(int amount, final AppChannelLimitResultCallback resultCallback) {
        String url = NdlhAPIHttpUtil.formatDomainHttps(s_serverName) + URL_APP_CHANNEL_LIMIT;
        ArrayList<String> formData = new ArrayList<String>();
        formData.add("AccountId");
        formData.add(s_accountid);
        formData.add("PlatformId");
        formData.add(s_platfomrId);
        formData.add("AppId");
        formData.add(s_appId);
        formData.add("PayFee");
        formData.add(String.valueOf(amount));
        formData.add("PackageName");
        formData.add(getGamePackageName());
        formData.add("Action");
        formData.add("recharge");
        formData.add("SubChannel");
        formData.add(s_subChannelId);
        formData.add("PackageSign");
        formData.add(getPackageSign());
        formData.add("RealNameStatus");
        formData.add(String.valueOf(s_realNameStatus));
        StringBuffer logStr = new StringBuffer();
        // In the log text each non-empty value is URL-encoded; empty and null values, such as a
        // null PackageSign, are appended as they are.
        for (int i = 0; i < formData.size(); i += 2) {
            if (i != 0) {
                logStr.append("&");
            }
            try {
                logStr.append(formData.get(i)).append("=").append(TextUtils.isEmpty(formData.get(i + 1)) ? formData.get(i + 1) : URLEncoder.encode(formData.get(i + 1), "utf-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        myLog("checkChannelChargeLimit url=" + url + "?" + logStr.toString());
        httpPost(url, formData, new NdlhAPIHttp.CallBack() {

            public void onNet(int code, String data) {
                myLog("checkChannelChargeLimit->" + data);
                int result = -1;
                String msg = "";
                if (!TextUtils.isEmpty(data)) {
                    try {
                        JSONObject _jsonObject = new JSONObject(data);
                        result = _jsonObject.optInt("Result", -1);
                        msg = _jsonObject.optString("Msg", "");

                        if (result != 1) {
                            AnalyticsHelper.exceptionEvent(s_parentActivity, new Exception("充值被限制无法充值，PlatformId=" + s_platfomrId + ";AccountId=" + s_accountid), 2, 3, "充值限制");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if (resultCallback != null) {
                    resultCallback.onResult(result, msg);
                }
            }
        }, 10);
    }

    /**
     * Same request shape as the charge check, with Action "login" and without the account, fee and
     * real-name fields.
     */
    protected static void checkChannelLoginLimit(final AppChannelLimitResultCallback resultCallback) {
        String url = NdlhAPIHttpUtil.formatDomainHttps(s_serverName) + URL_APP_CHANNEL_LIMIT;
        ArrayList<String> formData = new ArrayList<String>();
        formData.add("PlatformId");
        formData.add(s_platfomrId);
        formData.add("AppId");
        formData.add(s_appId);
        formData.add("PackageName");
        formData.add(getGamePackageName());
        formData.add("Action");
        formData.add("login");
        formData.add("SubChannel");
        formData.add(s_subChannelId);
        formData.add("PackageSign");
        formData.add(getPackageSign());
        StringBuffer logStr = new StringBuffer();
        for (int i = 0; i < formData.size(); i += 2) {
            if (i != 0) {
                logStr.append("&");
            }
            try {
                logStr.append(formData.get(i)).append("=").append(TextUtils.isEmpty(formData.get(i + 1)) ? formData.get(i + 1) : URLEncoder.encode(formData.get(i + 1), "utf-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        myLog("checkLoginLimit url=" + url + "?" + logStr.toString());
        httpPost(url, formData, new NdlhAPIHttp.CallBack() {

            public void onNet(int code, String data) {
                myLog("checkLoginLimit->" + data);
                int result = -1;
                String msg = "";
                if (!TextUtils.isEmpty(data)) {
                    try {
                        JSONObject _jsonObject = new JSONObject(data);
                        result = _jsonObject.optInt("Result", -1);
                        msg = _jsonObject.optString("Msg", "");
                        if (result != 1) {
                            AnalyticsHelper.exceptionEvent(s_parentActivity, new Exception("登录被限制无法登录，PlatformId=" + s_platfomrId), 2, 3, "登录限制");
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if (resultCallback != null) {
                    resultCallback.onResult(result, msg);
                }
            }
        }, 10);
    }

    /**
     * The "bind" variant of the limit check. Unlike the other two, a Result other than 1 is not
     * recorded, and its log text reuses the login labels.
     */
    protected static void checkChannelNeedBind(final AppChannelLimitResultCallback resultCallback) {
        String url = NdlhAPIHttpUtil.formatDomainHttps(s_serverName) + URL_APP_CHANNEL_LIMIT;
        ArrayList<String> formData = new ArrayList<String>();
        formData.add("PlatformId");
        formData.add(s_platfomrId);
        formData.add("AppId");
        formData.add(s_appId);
        formData.add("PackageName");
        formData.add(getGamePackageName());
        formData.add("Action");
        formData.add("bind");
        formData.add("SubChannel");
        formData.add(s_subChannelId);
        formData.add("PackageSign");
        formData.add(getPackageSign());
        StringBuffer logStr = new StringBuffer();
        for (int i = 0; i < formData.size(); i += 2) {
            if (i != 0) {
                logStr.append("&");
            }
            try {
                logStr.append(formData.get(i)).append("=").append(TextUtils.isEmpty(formData.get(i + 1)) ? formData.get(i + 1) : URLEncoder.encode(formData.get(i + 1), "utf-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        myLog("checkLoginLimit url=" + url + "?" + logStr.toString());
        httpPost(url, formData, new NdlhAPIHttp.CallBack() {

            public void onNet(int code, String data) {
                myLog("checkLoginLimit->" + data);
                int result = -1;
                String msg = "";
                if (!TextUtils.isEmpty(data)) {
                    try {
                        JSONObject _jsonObject = new JSONObject(data);
                        result = _jsonObject.optInt("Result", -1);
                        msg = _jsonObject.optString("Msg", "");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if (resultCallback != null) {
                    resultCallback.onResult(result, msg);
                }
            }
        }, 10);
    }

    /**
     * True only when external storage is mounted.
     */
    public static boolean checkSDCardAvailable() {
        return android.os.Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED);
    }

    /**
     * Calls NdlhUi.hideBindDialog by reflection; any failure is only logged.
     */
    private static void closeBaseBindDialog() {
        try {
            Class<?> clazz = Class.forName("com.lh.cn.NdlhUi");
            Method method = clazz.getMethod("hideBindDialog");
            method.setAccessible(true);
            method.invoke(null);
            method.setAccessible(false);
        } catch (Exception e) {
            myLog("exception e =" + e.toString());
        }
    }

    /**
     * Gathers device ids before reporting a payment. The OAID lookup runs first and the union
     * device id lookup follows it, whatever its outcome. Each branch calls the private overload,
     * with empty text in place of any id that failed.
     */
    public static void collectPayEvent(final String payCode,
                                       final long payMoneny,
                                       final String roleId,
                                       final String roleName,
                                       final String subChannelCode,
                                       final String channelSource) {
        PhoneUtils.getDeviceOAID(s_parentActivity, new OAIDProxyInvoke.InvokeCallback() {
            @Override
            public void onFailed(String msg) {
                PhoneUtils.getUnionDeviceId(s_parentActivity, new UnionIdProxyInvoke.InvokeCallback() {
                    @Override
                    public void onSuccess(String unionDeviceId) {
                        collectPayEvent(payCode, payMoneny, roleId, roleName, subChannelCode, channelSource, unionDeviceId, "");
                    }

                    @Override
                    public void onFailed(String msg) {
                        collectPayEvent(payCode, payMoneny, roleId, roleName, subChannelCode, channelSource, "", "");

                    }
                });
            }

            @Override
            public void onSuccess(final String oaid) {
                PhoneUtils.getUnionDeviceId(s_parentActivity, new UnionIdProxyInvoke.InvokeCallback() {
                    @Override
                    public void onSuccess(String unionDeviceId) {
                        collectPayEvent(payCode, payMoneny, roleId, roleName, subChannelCode, channelSource, unionDeviceId, oaid);
                    }

                    @Override
                    public void onFailed(String msg) {
                        collectPayEvent(payCode, payMoneny, roleId, roleName, subChannelCode, channelSource, "", oaid);

                    }
                });
            }
        });
    }

    /**
     * Sends a PAY event to /DataFunc/Collect.html, and formatNull turns null text fields into
     * empty text. Any exception, including a failed put, drops the report after the stack trace is
     * printed.
     */
    private static void collectPayEvent(String payCode,
                                        long payMoneny,
                                        String roleId,
                                        String roleName,
                                        String subChannelCode,
                                        String channelSource, String unionid, String oaid) {
        try {
            String url = NdlhAPIHttpUtil.formatDomainHttps(s_serverName) + "/DataFunc/Collect.html";

            JSONObject jsonPost = new JSONObject();
            jsonPost.put("AppId", formatNull(s_appId));
            jsonPost.put("ChannelSource", formatNull(channelSource));
            jsonPost.put("DataInfo", formatNull(payCode));
            jsonPost.put("DataType", 1);
            jsonPost.put("EventCode", "PAY");
            jsonPost.put("EventName", "充值");
            jsonPost.put("Imei", formatNull(PhoneUtils.getImei(s_parentActivity)));
            jsonPost.put("Imsi", formatNull(PhoneUtils.getImsi(s_parentActivity)));
            jsonPost.put("Model", formatNull(Build.MODEL));
            jsonPost.put("OsVersion", formatNull(Build.VERSION.RELEASE));
            jsonPost.put("PackageName", formatNull(getGamePackageName()));
            jsonPost.put("PayMoneny", payMoneny);
            jsonPost.put("PlatformId", formatNull(s_platfomrId));
            jsonPost.put("RoleId", formatNull(roleId));
            jsonPost.put("RoleName", formatNull(roleName));
            jsonPost.put("SubChannelCode", formatNull(subChannelCode));
            jsonPost.put("UserId", formatNull(s_accountid));

//			国际化
            jsonPost.put("Currencytype","CNY");        //货币类型
            // Short daylight-time display name of the default zone; the exact text depends on the
            // device locale.
            jsonPost.put("Tz", TimeZone.getDefault().getDisplayName(true, TimeZone.SHORT));       //时区
            jsonPost.put("OsType","Android");          //操作系统类型
            jsonPost.put("Androidid", formatNull(PhoneUtils.getAndroidId(s_parentActivity)));
//            获取 UnionDeviceId
            jsonPost.put("UnionDeviceId",unionid);
            jsonPost.put("Oaid", oaid);
//            设备序列号
            jsonPost.put("Serail",formatNull(PhoneUtils.getDeviceSerial()));
//            Mac地址
            jsonPost.put("Mac",formatNull(PhoneUtils.getDeviceMac(s_parentActivity)));
            String postData = jsonPost.toString();

            myLog("collectPayEvent->" + postData);

            // The JSON is URL-encoded before encryption and URL-encoded again after it, so the
            // server receives the cipher text of already encoded data.
            String encodeData = URLEncoder.encode(postData, "UTF-8");
            String info = toURLEncoded(encrypt(encodeData));
            if (info.length() == 0) {
                myLog("NdlhAPICreatorbase>>dataInfo len == 0");
                return;
            }

            ArrayList<String> formData = new ArrayList<String>();
            formData.add("DataInfo");
            formData.add(info);

            httpPost(url, formData, new NdlhAPIHttp.CallBack() {
                @Override
                public void onNet(int i, String s) {
                    myLog("collectPayEvent->onNet:" + s);
                }
            }, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Native cipher from the library loaded in the static block. Callers treat an empty result as
     * failure.
     */
    public static native byte[] decrypt(String s);

    public static native byte[] encrypt(String s);

    private static String formatNull(String str) {
        return str == null ? "" : str;
    }

    public static String getAccountId() {
        return s_accountid;
    }

    public static String getAccountName() {
        return s_accountname;
    }

    public static String getAppId() {
        // Platform 1011 takes the app id from config param 2 instead of s_appId.
        return ("1011".equals(s_platfomrId)) ? getConfigParam(2) : s_appId;
    }

    /**
     * Returns empty text when the application has no label resource. It needs InitAPI to have
     * stored the Activity.
     */
    public static String getAppName() {
        String appName = "";

        if (s_parentActivity.getApplicationInfo().labelRes > 0)
            appName = s_parentActivity.getResources().getString(s_parentActivity.getApplicationInfo().labelRes);

        return appName;
    }

    /**
     * Returns empty text before the config object exists; otherwise it returns whatever the parsed
     * config holds at that index or name.
     */
    public static String getConfigParam(int index) {
        if (s_NdlhAPIXML == null)
            return "";

        return s_NdlhAPIXML.getParam(index);
    }

    public static String getConfigParam(String name) {
        if (s_NdlhAPIXML == null)
            return "";

        return s_NdlhAPIXML.getParam(name);
    }

    /**
     * Returns compact login JSON, or empty text if a put fails. OsType is the number 2, not text.
     */
    public static String getExtLoginInfo(String platformId, String appId, String accountId, String sessionId, String sessionSecret, String accountName) {
        String info = "";

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(STR_PLATFORM_ID, platformId);
            jsonObject.put(STR_APP_ID, appId);
            jsonObject.put(STR_ACCOUNT_ID, accountId);
            jsonObject.put(STR_SESSION_ID, sessionId);
            jsonObject.put(STR_SESSION_SECRET, sessionSecret);
            jsonObject.put(STR_ACCOUNT_NAME, accountName);
            jsonObject.put(STR_OS_TYPE, 2);

            info = jsonObject.toString();
        } catch (JSONException e) {

            e.printStackTrace();
        }

        return info;
    }

    /**
     * Joins seven fixed-width fields in order: OS, app, server, account, role, product, custom
     * data. In old format it rewrites the shared widths to 32, which also affects later GetXGOrder
     * strings.
     */
    public static String getExtString(boolean isIOS, String appId, String lastServerId, String accountId, String roleId, String productId, String customData) {
        if ("1".equals(s_isOldFormat)) {
            EXT_STR_ACCOUNT_ID_LEN = 32;
            EXT_STR_ROLE_ID_LEN = 32;
        }

        String extOrderInfo = "";

        extOrderInfo += getPackString(isIOS ? OS_TYPE_IOS : OS_TYPE_ANDROID, EXT_STR_OS_LEN);

        extOrderInfo += getPackString(appId, EXT_STR_APP_ID);

        extOrderInfo += getPackString(lastServerId, EXT_STR_SERVER_ID_LEN);

        extOrderInfo += getPackString(accountId, EXT_STR_ACCOUNT_ID_LEN);

        extOrderInfo += getPackString(roleId, EXT_STR_ROLE_ID_LEN);

        extOrderInfo += getPackString(productId, EXT_STR_PRODUCT_ID_LEN);

        extOrderInfo += getPackString(customData, EXT_STR_CUSTOM_DATA_LEN);

        return extOrderInfo;
    }

    public static String getGamePackageName() {
        return s_parentActivity == null ? "" : s_parentActivity.getPackageName();
    }

    /**
     * Fits s into exactly i characters. Shorter text is left-padded with spaces, or "0" in old
     * format; longer text is cut on the right, and null counts as empty. For i = 4, "12" gives "
     * 12", "123456" gives "1234" and "" gives four pad characters.
     */
    public static String getPackString(String s, int i) {
        String result;
        int j;
        int k;
        if (s == null) {
            s = "";
        }

        result = "";
        String cutter = "1".equals(s_isOldFormat) ? "0" : " ";
        j = s.length();

        if (j > i) {
            k = 0;
        } else {
            k = i - j;
        }
        for (int n = 0; n < k; n++) {
            result = (new StringBuilder()).append(result).append(cutter).toString();
        }

        // An empty result means no padding was needed, so s is at least i long and is cut to i.
        // Otherwise i - k equals the length of s, so all of s follows the padding.
        if (result.length() == 0) {
            result = s.substring(0, i);
        } else if (i > k) {
            result = (new StringBuilder()).append(result).append(s.substring(0, i - k)).toString();
        }

        return result;
    }

    /**
     * Signature of the host package from NdlhSignUtils. It is null when there is no Activity or
     * the lookup throws; that null goes into form data as it is, and in getPayDataExt a put with
     * null removes the packageSign key.
     */
    private static String getPackageSign() {
        if (s_parentActivity != null) {
            try {
                String packageName = getGamePackageName();
                String signature = NdlhSignUtils.getSign(s_parentActivity, packageName);
                myLog("getPackageSign->" + packageName + ":" + signature);
                return signature;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    /**
     * Extra pay context for GetOrderV2 as JSON text. Any exception is swallowed and the fields
     * already put are kept.
     */
    private static String getPayDataExt() {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("subChannel", s_subChannelId);
            jsonObj.put("packageSign", getPackageSign());
            jsonObj.put("uniqueIdentifier", PhoneUtils.getDeviceId(s_parentActivity));
            jsonObj.put("uniqueVendorIdentifier", "");
            jsonObj.put("realNameStatus", s_realNameStatus);
            jsonObj.put("adChannelId", s_adChannelId);

        } catch (Exception e) {
        }

        return jsonObj.toString();
    }

    /**
     * Reads sdk_version from the sdk_info.json asset on every call and returns empty text if the
     * asset is missing or unreadable. It needs s_parentActivity.
     */
    public static String getPlatformSdkVersion() {
        String result = "";
        try {
            InputStream inputStream = s_parentActivity.getResources().getAssets().open("sdk_info.json");
            String fileInfo = inputStream2String(inputStream);
            inputStream.close();
            if (!TextUtils.isEmpty(fileInfo)) {
                JSONObject object = new JSONObject(fileInfo);
                String sdkChannel = object.optString("sdk_channel");
                result = object.optString("sdk_version");
                myLog("NdlhAPICreatorbase>>sdkChannel=" + sdkChannel + ",sdkVersion=" + result);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Answers a union token request with extra event 1137. If the user is not logged in, it sends
     * code 0 with an empty token, and a cached token is sent at once. Otherwise RequestTask is
     * asked for a new token and no event is sent here.
     */
    private static void getUnionToken() {
        int code;
        String unionToken;
        String message;
        if (!isLogin()) {
            code = SDKOC_FAILED;
            unionToken = "";
            message = "您当前未登录，请重登后再操作！";
            myLog("NdlhAPICreatorbase>>user unlogin!");
        } else if (TextUtils.isEmpty(mUnionToken)) {
            RequestTask.requestUnionToken(s_parentActivity, s_platfomrId, s_accountid, s_appId, s_sessionId, s_sessionSecret);
            return;
        } else {
            code = SDKOC_SUCESS;
            unionToken = mUnionToken;
            message = "从缓存获取Token";
        }

        OnExtraData(MSG_ON_GET_UNION_TOKEN, RequestTask.getUnionTokenJsonStr(code, unionToken, message));
    }

    /**
     * Extends the getExtString layout with package name and client data, 64 characters each, and
     * has the same old-format side effect on the widths.
     */
    public static String getXGExtString(boolean isIOS, String appId, String serverId, String accountId, String roleId, String productId, String customData, String packageName, String clientData) {
        if ("1".equals(s_isOldFormat)) {
            EXT_STR_ACCOUNT_ID_LEN = 32;
            EXT_STR_ROLE_ID_LEN = 32;
        }

        String extOrderInfo = "";

        extOrderInfo += getPackString(isIOS ? OS_TYPE_IOS : OS_TYPE_ANDROID, EXT_STR_OS_LEN);

        extOrderInfo += getPackString(appId, EXT_STR_APP_ID);

        extOrderInfo += getPackString(serverId, EXT_STR_SERVER_ID_LEN);

        extOrderInfo += getPackString(accountId, EXT_STR_ACCOUNT_ID_LEN);

        extOrderInfo += getPackString(roleId, EXT_STR_ROLE_ID_LEN);

        extOrderInfo += getPackString(productId, EXT_STR_PRODUCT_ID_LEN);

        extOrderInfo += getPackString(customData, EXT_STR_CUSTOM_DATA_LEN);

        extOrderInfo += getPackString(packageName, EXT_STR_PACKAGENAME_LEN);

        extOrderInfo += getPackString(clientData, EXT_STR_XG_AD_CHANNEL_ID_LEN);

        return extOrderInfo;
    }

    /**
     * Cancels and forgets the shared dialog, so the next showLoading builds a new one.
     */
    protected static void hideLoading() {
        if (myProgressDialog != null) {
            myProgressDialog.cancel();
            myProgressDialog = null;
        }
    }

    /**
     * Uses a new NdlhAPIHttp for each request and returns its post result. loadingTimeout is
     * passed through: the order and account calls use 0 and the check calls use 10.
     */
    public static boolean httpPost(String url, ArrayList<String> formData, NdlhAPIHttp.CallBack callBack, int loadingTimeout) {
        boolean ret = true;
        NdlhAPIHttp requestTask = new NdlhAPIHttp();
        ret = requestTask.post(url, formData, callBack, loadingTimeout);
        requestTask = null;
        return ret;
    }

    /**
     * Reads one byte at a time to the end and decodes with the platform default charset; it does
     * not close the stream.
     */
    public static String inputStream2String(InputStream is) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int i = -1;
        while ((i = is.read()) != -1) {
            baos.write(i);
        }
        return baos.toString();
    }

    /**
     * gameUid comes from the JSON argument and is empty when the input is bad. The result goes to
     * the game Handler through NdlhUi.
     */
    private static void isBindExtensionAccount(String extra) {
        myLog("NdlhAPICreatorbase>>isBindExtensionAccount()->gameJson=" + extra);
        String gameuid = "";
        try {
            JSONObject paramJson = new JSONObject(extra);
            gameuid = paramJson.optString("gameUid");
        } catch (Exception e) {
        }

        NdlhUi.isBindAccount(s_parentActivity, s_handlerCallBack, gameuid, s_accountid, s_appId, s_platfomrId, s_appkey);
    }

    /**
     * Needs all four conditions: a context from NdDynamicClass, a stored true flag under
     * uni_protocol_selector/flag, read-storage permission, and a file named "debug" in sjmy_sdk on
     * external storage.
     */
    public static boolean isFileDebug() {
        boolean isDebug = false;
        if (NdDynamicClass.getContext() == null) {
            return false;
        }

        if (SPSecuredUtils.getBoolean(NdDynamicClass.getContext(), "uni_protocol_selector", "flag", false, true) && PermissionHelper.checkSelfPermission(NdDynamicClass.getContext(), android.Manifest.permission.READ_EXTERNAL_STORAGE)) {
            String directory = Environment.getExternalStorageDirectory().toString() + "/sjmy_sdk/";
            final String fileName = "debug";
            isDebug = isFileExistsInSDCard(directory, fileName);
        }

        return isDebug;
    }

    public static boolean isFileExistsInSDCard(String directory, String fileName) {
        return checkSDCardAvailable() && new File(directory, fileName).exists();
    }

    /**
     * True when the package manager knows packageName; an empty name or a missing package gives
     * false.
     */
    protected static boolean isInstalled(Context context, String packageName) {
        boolean ret = false;

        if (!TextUtils.isEmpty(packageName)) {
            try {
                PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
                ret = packageInfo != null;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    public static boolean isLogin() {
        return s_login;
    }

    /**
     * On platforms 1014 and 1070, OnInitResult skips analytics init and guests are blocked from
     * the bind-mobile dialogs.
     */
    private static boolean isNDSDK() {
        return "1014".equals(s_platfomrId) || "1070".equals(s_platfomrId);

    }

    public static boolean isSetDebug() {
        return mDebug;
    }

    /**
     * All SDK logging passes through here and stays silent unless file debug was detected during
     * the config load.
     */
    public static void myLog(String fmt) {
        if (mFileDebug)
            Log.d("NdlhAPICreator", fmt);
    }

    /**
     * Same form fields and timeout as LoginCheck, posted to ExitGame.html; the caller's callback
     * receives the raw reply.
     */
    public static void notifyExitGameXG(String accountId, String sessionId, String sessionSecret, NdlhAPIHttp.CallBack callBack) {
        String url = NdlhAPIHttpUtil.formatDomainHttps(s_serverName) + URL_NOTIFY_EXIT_GAME_XG;
        ArrayList<String> formData = new ArrayList<>();
        formData.add("PlatformId");
        formData.add(s_platfomrId);
        formData.add("AppId");
        formData.add(s_appId);
        formData.add("AccountId");
        formData.add(accountId);
        formData.add("SessionId");
        formData.add(sessionId);
        formData.add("SessionSecret");
        formData.add(sessionSecret);
        StringBuffer logStr = new StringBuffer();
        for (int i = 0; i < formData.size(); i += 2) {
            if (i != 0) {
                logStr.append("&");
            }
            logStr.append(formData.get(i)).append("=").append(formData.get(i + 1));
        }
        myLog("NdlhAPICreatorbase:notifyExitGameXG url=" + url + "?" + logStr.toString());


        httpPost(url, formData, callBack, 10);
    }

    /**
     * Parses both codes with Integer.valueOf and discards the values, so text that is not numeric
     * throws before the log line.
     */
    public static void onActivityResult(String requestCode, String resultCode, Intent data) {
        Integer.valueOf(requestCode).intValue();
        Integer.valueOf(resultCode).intValue();
        myLog("NdlhAPICreatorbase>>onActivityResult");
    }

    protected static void onBindAccount(String jsonStr, String accountId) {
        try {
            JSONObject object = new JSONObject();
            object.put("account", jsonStr);
            object.put("accountId", accountId);
            OnExtraData(BIND_ACCOUNT_MSG_CODE, object.toString());
            myLog("onBindAccount==>success:" + object.toString());
        } catch (JSONException e) {
            e.printStackTrace();
            myLog("onBindAccount==>format data error");
        }
    }

    /**
     * The lifecycle hooks only log, except pause, resume and destroy, which also forward the event
     * to GmeHelper.
     */
    public static void onCreate(Bundle savedInstanceState) {
        myLog("NdlhAPICreatorbase>>onCreate");
    }

    public static void onCreate(Context context, Bundle savedInstanceState) {
        myLog("NdlhAPICreatorbase>>onCreate->context");
    }

    public static void onDestroy() {
        myLog("NdlhAPICreatorbase>>onDestroy");
        GmeHelper.gmeMethod(s_parentActivity, "onDestroy");
    }

    public static void onNewIntent(Intent intent) {
        myLog("NdlhAPICreatorbase>>onNewIntent");
    }

    public static void onPause() {
        myLog("NdlhAPICreatorbase>>onPause");
        GmeHelper.gmeMethod(s_parentActivity, "onPause");
    }

    public static void onPause(Context context) {
        myLog("NdlhAPICreatorbase>>onPause");
        GmeHelper.gmeMethod(context, "onPause");
    }

    public static void onRestart() {
        myLog("NdlhAPICreatorbase>>onRestart");
    }

    public static void onResume() {
        myLog("NdlhAPICreatorbase>>onResume");
        GmeHelper.gmeMethod(s_parentActivity, "onResume");
    }

    public static void onResume(Context context) {
        myLog("NdlhAPICreatorbase>>onResume");
        GmeHelper.gmeMethod(context, "onResume");
    }

    /**
     * Runs each string-id command on s_handler's thread rather than the caller's; unknown ids are
     * only logged.
     */
    public static void onSendBaseMsg(final String msgId, final String jsonMsg) {
        s_handler.post(new Runnable() {
            @Override
            public void run() {
                if (MSG_ID_EXIT_ACCOUNT_BIND.equals(msgId)) {
                    closeBaseBindDialog();
                } else if (MSG_ID_OPEN_BIND_MOBILE_THIRD_PLATFORM.equals(msgId)) {
                    openBindMobileThirdPlatform(jsonMsg);
                } else if (MSG_ID_OPEN_BIND_MOBILE_THIRD_INFO.equals(msgId)) {
                    // A callType of 4 is reported as NdlhUi's open-bind-result event, and any
                    // other type as its close event.
                    openBindMobileThirdPlatform(jsonMsg, new NdlhUiCallback() {
                        public void callback(int callType, String data) {
                            OnExtraData(callType == 4 ? NdlhUi.MSG_ON_OPEN_MOBILE_THIRD_PLATFORM_BIND_RESULT : NdlhUi.MSG_ON_CLOSE_MOBILE_THIRD_PLATFORM, data);
                        }
                    });
                } else if (MSG_ID_CHECK_NEED_BIND_MOBILE_THIRD_PLATFORM.equals(msgId)) {
                    checkBindMobileThirdPlatform();
                } else if (MSG_ID_GME_ENTER_ROOM.equals(msgId)) {
                    GmeHelper.gmeEnterRoom(s_parentActivity, jsonMsg, s_handlerCallBack);
                } else if (MSG_ID_GME_EXIT_ROOM.equals(msgId)) {
                    GmeHelper.gmeExitRoom(s_parentActivity);
                } else if (MSG_ID_GME_CONTROL_MIC.equals(msgId)) {
                    GmeHelper.gmeControlMIC(s_parentActivity, jsonMsg);
                } else if (MSG_ID_GME_CONTROL_SPEAKER.equals(msgId)) {
                    GmeHelper.gmeControlSpeaker(s_parentActivity, jsonMsg);
                } else if (MSG_ID_OPEN_BIND_EXTENSION_ACCOUNT.equals(msgId)) {
                    openBindExtensionAccount(jsonMsg);
                } else if (MSG_ID_IS_BIND_EXTENSION_ACCOUNT.equals(msgId)) {
                    isBindExtensionAccount(jsonMsg);
                } else if (MSG_ID_OPEN_EXTENSION_PAGE.equals(msgId)) {
                    openExtensionDialog(jsonMsg);
                } else if (MSG_ID_GME_ACCOMPANY.equals(msgId)) {
                    GmeHelper.gmeAccompany(s_parentActivity, jsonMsg);
                } else if (MSG_ID_GME_ACTION.equals(msgId)) {
                    GmeHelper.gmeAction(s_parentActivity, s_handlerCallBack, jsonMsg);
                } else if (MSG_ID_GET_UNION_TOKEN.equals(msgId)) {
                    getUnionToken();
                } else {
                    myLog("error msg id");
                }
            }
        });
    }

    public static void onStart() {
        myLog("NdlhAPICreatorbase>>onStart");
    }

    public static void onStop() {
        myLog("NdlhAPICreatorbase>>onStop");
    }

    protected static void onToastShow(String msgData) {
        try {
            OnExtraData(TOAST_SHOW_MSG_CODE, msgData);
            myLog("onToastShow==>success:" + msgData);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void openBindExtensionAccount(String extra) {
        myLog("NdlhAPICreatorbase>>openBindExtensionAccount()->gameJson=" + extra);
        String gameuid = "";
        try {
            JSONObject paramJson = new JSONObject(extra);
            gameuid = paramJson.optString("gameUid");
        } catch (Exception e) {
        }

        NdlhUi.openBindExtensionAccount(s_parentActivity, s_handlerCallBack, gameuid, s_accountid, s_appId, s_platfomrId, s_appkey);
    }

    /**
     * On platforms 1014 and 1070, guests get a toast instead of the dialog. The eight-argument
     * NdlhUi overload is called by reflection with the game Handler, and empty or null gameData is
     * sent as empty text.
     */
    private static void openBindMobileThirdPlatform(String gameData) {
        if (isNDSDK() && s_isGuest) {
            NdToast.showToast(s_parentActivity, "游客不允许操作");
            return;
        }
        try {
            Class<?> clazz = Class.forName("com.lh.cn.NdlhUi");
            Method method = clazz.getMethod("openBindMobileThirdPlatform", Context.class, Handler.class, String.class, String.class, String.class, String.class, String.class, String.class);
            method.setAccessible(true);
            gameData = TextUtils.isEmpty(gameData) ? "" : gameData;
            method.invoke(null, s_parentActivity, s_handlerCallBack, s_platfomrId, s_accountid, s_appId, s_sessionId, s_accountname, gameData);
            method.setAccessible(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Callback variant: passes a null Handler and the given NdlhUiCallback, which selects the
     * nine-argument overload.
     */
    private static void openBindMobileThirdPlatform(String gameData, NdlhUiCallback callBack) {
        if (isNDSDK() && s_isGuest) {
            NdToast.showToast(s_parentActivity, "游客不允许操作");
            return;
        }
        try {
            Class<?> clazz = Class.forName("com.lh.cn.NdlhUi");
            Method method = clazz.getMethod("openBindMobileThirdPlatform", Context.class, Handler.class, NdlhUiCallback.class, String.class, String.class, String.class, String.class, String.class, String.class);
            method.setAccessible(true);
            gameData = TextUtils.isEmpty(gameData) ? "" : gameData;
            method.invoke(null, s_parentActivity, (Handler) null, callBack, s_platfomrId, s_accountid, s_appId, s_sessionId, s_accountname, gameData);
            method.setAccessible(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * zoneId is read with opt and String.valueOf, so a numeric id works as well as text, and
     * absent keys become empty. It calls getAppId, so platform 1011 sends the config app id.
     */
    private static void openExtensionDialog(String extra) {
        myLog("NdlhAPICreatorbase>>openExtensionDialog()->gameJson=" + extra);
        String gameuid = "";
        String roleid = "";
        String rolename = "";
        String zoneid = "";
        String zonename = "";
        String serverid = "";
        String servername = "";
        try {
            JSONObject paramJson = new JSONObject(extra);
            gameuid = paramJson.optString("gameUid");
            roleid = paramJson.optString("roleId");
            zonename = paramJson.optString("zoneName");
            zoneid = paramJson.has("zoneId") ? String.valueOf(paramJson.opt("zoneId")) : "";
            servername = paramJson.optString("serverName");
            serverid = paramJson.optString("serverId");
            rolename = paramJson.optString("roleName");
        } catch (Exception e) {
        }

        NdlhUi.openExtensionDialog(s_parentActivity, s_accountid, gameuid, s_sessionId, rolename, roleid, s_platfomrId, getAppId(), zonename, zoneid, servername, serverid, s_appkey);
    }

    /**
     * Reads activityReceipt, a JSON string nested inside data, then its receiptContent. If that
     * gives nothing, it tries ActivityReceipt and ReceiptContent. For example,
     * {"activityReceipt":"{\"receiptContent\":\"abc\"}"} gives "abc"; any parse failure gives
     * empty text, which callers treat as no receipt.
     */
    protected static String parseActvityCredential(String data) {
        String actvityCredential = "";
        try {
            JSONObject jsonObject = new JSONObject(data);
            String activityReceipt = jsonObject.optString("activityReceipt", "");
            actvityCredential = new JSONObject(activityReceipt).optString("receiptContent", "");
        } catch (Exception e) {
        }
        //小写键名取不到时再尝试大写键名
        if(TextUtils.isEmpty(actvityCredential)){
            try{
                JSONObject jsonObject = new JSONObject(data);
                String activityReceipt = jsonObject.optString("ActivityReceipt", "");
                actvityCredential = new JSONObject(activityReceipt).optString("ReceiptContent", "");
            }catch (Exception e){

            }
        }

        return actvityCredential;
    }

    /**
     * Sends the text as alert event 3001. With no callback Handler, OnExtraData returns without
     * throwing, and the success line is still logged.
     */
    protected static void postAlertTaost(String msgData) {
        try {
            OnExtraData(SHOW_ALERT_MSG_CODE, msgData);
            myLog("show alert==>success:" + msgData);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected static void postErrotLog(String logData) {
        try {
            OnExtraData(UPLOAD_LOG_MSG_CODE, logData);
            myLog("post error log==>success:" + logData);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void setNDAnalyChannel(final String channel) {
        s_ndanaly_channel = channel;
    }

    protected static void showLoading(String msg, int timeout) {
        if (myProgressDialog == null) {
            myProgressDialog = new MySDKProgressDialog(s_parentActivity);
        }
        myProgressDialog.setMessage(msg, timeout);
        myProgressDialog.setCancelable(false);
        myProgressDialog.show();
    }

    /**
     * Reads the bytes as UTF-8 and URL-encodes them so they fit in a form field. An empty array,
     * or any exception, gives empty text, which callers use as the failure signal.
     */
    public static String toURLEncoded(byte[] bytes) {
        String str = "";
        if (bytes.length != 0) {
            try {
                str = new String(bytes, "UTF-8");
                str = URLEncoder.encode(str, "UTF-8");
            } catch (Exception e) {

            }
        }
        return str;
    }

    /**
     * Caches the token that getUnionToken returns until the next login or logout clears it.
     */
    public static void updateUnionToken(String unionToken) {
        mUnionToken = unionToken;
    }

    /**
     * Result of VerifiedCheckV2: onSuccess when canLogin was 1, onFailed otherwise, both with the
     * numeric state and the server message.
     */
    public static interface OnVerifiedCheckCallback {

        void onFailed(int state, String message);

        void onSuccess(int state, String message);
    }
}
