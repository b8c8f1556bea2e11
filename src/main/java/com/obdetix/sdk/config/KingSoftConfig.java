/*
 * Holds the SDK's process-wide settings in static fields: login and account options, which payment
 * methods are offered, UI and channel type, log reporting, the public key and the app credentials.
 * setConfig is the bulk entry point. It parses a JSON string, or the system config from
 * SdkPreference when the argument is empty, and passes each key it finds to the matching setter,
 * so absent keys keep their current values. appId and appKey are cached here and also handed to
 * SdkPreference, while every other field starts at its declared default in each new process until
 * a setter or setConfig changes it.
 */
package com.obdetix.sdk.config;

import android.util.Log;

import com.obdetix.sdk.log.KLog;
import com.obdetix.sdk.module.dataresult.KingSoftAccountData;
import com.obdetix.sdk.utils.SdkPreference;
import com.obdetix.sdk.utils.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every member is static, so all callers share one copy of each setting. Nothing in this class
 * resets a field, so a value stays until another setter call or a later setConfig overwrites it.
 */
final public class KingSoftConfig {
    private static final String TAG = KingSoftConfig.class.getSimpleName();

    /**
     * These are the values getUIType is expected to return. setUIType does no range check, so a
     * uiType of 7 from setConfig is stored as 7 and matches none of these constants.
     */
    public static final int UI_TYPE_WHITE = 1;
    public static final int UI_TYPE_BLACK = 2;
    public static final int UI_TYPE_BLUE = 3;
    public static final int UI_TYPE_RED = 4;

    /**
     * Null means not loaded yet: getAppId and getAppKey fill these lazily from SdkPreference on
     * their first read.
     */
    private static String appId = null;
    private static String appKey = null;
    /**
     * Unlike appId and appKey, this is kept in memory only, so getTKIOAppKey returns null in each
     * process until setTKIOAppKey is called.
     */
    private static String tkioAppKey = null;

    /**
     * 是否支持多账号登录？
     */
    private static boolean isMultiQuickLoginAccount = true;

    /**
     * 是否支持多手机登录？
     */
    private static boolean isMultiConnectPhone = false;

    /**
     * 是否打开微信支付？
     */
    private static boolean isEnableWXPayment = false; //默认不打开

    /**
     * 是否打开支付宝支付？
     */
    private static boolean isEnableAlipayPayment = true;

    /**
     * 是否打开支付宝储蓄卡支付？
     */
    private static boolean isEnableAlibankPayment = true;//默认打开

    /**
     * 是否打开快速登录？
     */
    private static boolean isLongTermSaveQuickAccount = false;

    /**
     * 是否打开话费支付？
     */
    private static boolean isEnableMobilePayment = false;

    /**
     * 是否开启莲信log上报？
     */
    private static boolean isEnableLogStat = true;//默认上报

    /**
     * 是否预览语言任务栏？
     */
    private static boolean isDisplayLanguageBar = true;//默认预览

    /**
     * 注册时是否需要验证手机？
     */
    private static boolean isDisplayRegisterPhone = false;

    private static boolean usePurge = true;

    /**
     * 是否打开QQ支付？
     */
    private static boolean isEnableQQPayment = true;

    /**
     * 是否打开RCARD支付？
     */
    private static boolean isEnableRCARDPayment = true;

    /**
     * 游客登录后是否提示绑定
     */
    private static boolean isTouristPromptBind = true;

    /**
     * 是否在登录界面隐藏快速登录区？（游客存在时，即快速登录存在）
     */
    private static boolean isHideQuickLogin = true;

    /**
     * Stays false until setConfig reads the key isHideTopRightCloseBtn or
     * setIsHideTopRightCloseBtn is called directly.
     */
    private static boolean isHideTopRightCloseBtn = false;

    /**
     * Starts as an empty string rather than null. It changes only through setPublicKey, which
     * setConfig calls for the lowercase key publickey.
     */
    private static String publicKey = "";

    private static boolean forceUpWeakPsw = false;

    /**
     * UI 类型
     */
    private static int UI_TYPE = UI_TYPE_WHITE;

    public static int getUIType() {
        return UI_TYPE;
    }

    public static void setUIType(int paramUIType) {
        UI_TYPE = paramUIType;
    }

    /**
     * 渠道 类型
     */
    public static int CHANNEL_KINGSOFT = 1;
    /**
     * These channel ids are public and not final, and isXoyobox and isKingsoft compare CHANNEL_UI
     * against their current values. With CHANNEL_UI set to 3, for example, both checks return
     * false.
     */
    public static int CHANNEL_XOYOBOX = 2;

    /**
     * 渠道 UI
     */
    private static int CHANNEL_UI = CHANNEL_KINGSOFT;

    public static int getChannelUI() {
        return CHANNEL_UI;
    }

    /**
     * Stores any int without checking it. setConfig never calls this, so only direct callers
     * change the channel.
     */
    public static void setChannelUI(int channelId) {
        CHANNEL_UI = channelId;
    }

    public static boolean isXoyobox() {
        return getChannelUI() == CHANNEL_XOYOBOX;
    }

    public static boolean isKingsoft() {
        return getChannelUI() == CHANNEL_KINGSOFT;
    }


    /**
     * Replaced by the config key accontHistoryLimit, spelled exactly like this field.
     * setAccountHistoryLimit accepts any int, including zero or a negative number.
     */
    private static int accontHistoryLimit = 3;//默认保留3个账号历史记录

    public static String getAppId() {
        // While the cache is null, each call reads SdkPreference again, so a stored id is picked
        // up on the first call after it appears.
        if (appId == null) {
            appId = SdkPreference.getAppId();
        }
        return appId;
    }

    /**
     * Updates the cache and hands the value to SdkPreference.setAppId, the same store getAppId
     * reads when its cache is null. Passing null empties the cache, so the next getAppId goes back
     * to SdkPreference.
     */
    public static void setAppId(String paramAppId) {
        appId = paramAppId;
        SdkPreference.setAppId(paramAppId);
    }

    public static String getTKIOAppKey() {
        return tkioAppKey;
    }

    public static void setTKIOAppKey(String paramAppKey) {
        tkioAppKey = paramAppKey;
    }

    /**
     * Uses the same lazy pattern as getAppId, reading SdkPreference.getAppkey while the cache is
     * null.
     */
    public static String getAppKey() {
        if (appKey == null) {
            appKey = SdkPreference.getAppkey();
        }
        return appKey;
    }

    public static void setAppKey(String paramAppKey) {
        appKey = paramAppKey;
        SdkPreference.setAppKey(paramAppKey);
    }

    public static String sdkVersion() {
        return SDK_VERSION;
    }


    public final static String SDK_VERSION = "4.4.3";

    /**
     * Applies a JSON config object to the static settings. A non-empty argument wins; otherwise
     * the copy from SdkPreference.getSystemConfig is parsed. The argument is not written to
     * SdkPreference here. Keys are tested one at a time with has, so {"uiType":3} changes only the
     * UI type.
     */
    public static void setConfig(String sysConfig) throws JSONException {
        //参数不为空，就解析
        if (!StringUtil.isNullOrEmpty(sysConfig)) {
        } else {
            //参数为空，且本地也没有sysConfig的数据，返回
            if (StringUtil.isNullOrEmpty(SdkPreference.getSystemConfig())) {
                // Reached only when both the argument and the stored system config are null or
                // empty, and in that case no setting changes.
                return;
            }
        }

        String json = "";
        // Repeats the emptiness test to choose the source. Above, at least one of the two was
        // found non-empty.
        if (StringUtil.isNullOrEmpty(sysConfig)) {
            json = SdkPreference.getSystemConfig();
        } else {
            json = sysConfig;
        }

        // A malformed string makes this constructor throw JSONException before any setting
        // changes. The exception reaches the caller because setConfig declares it.
        JSONObject configJsonObject = new JSONObject(json);

        //是否支持多账号登录
        if (configJsonObject.has("isMultiQuickLoginAccount")) {
            // getBoolean also accepts the strings "true" and "false" in any letter case; any other
            // value throws JSONException partway through. Settings applied before that key stay
            // changed. For example, {"isMultiConnectPhone":true,"isEnableWXPayment":1} sets the
            // phone flag, then throws at the payment key, and leaves every key below it untouched.
            setMultiQuickLoginAccount(configJsonObject.getBoolean("isMultiQuickLoginAccount"));
            KLog.debug(TAG, "setConfig", "setMultiQuickLoginAccount is " + configJsonObject.getBoolean("isMultiQuickLoginAccount"));
        }
        //是否支持多手机登录
        if (configJsonObject.has("isMultiConnectPhone")) {
            setMultiConnectPhone(configJsonObject.getBoolean("isMultiConnectPhone"));
            KLog.debug(TAG, "setConfig", "setMultiConnectPhone is " + configJsonObject.getBoolean("isMultiConnectPhone"));
        }

        //是否支持快速登录
        if (configJsonObject.has("isLongTermSaveQuickAccount")) {
            setLongTermSaveQuickAccount(configJsonObject.getBoolean("isLongTermSaveQuickAccount"));
            KLog.debug(TAG, "setConfig", "setLongTermSaveQuickAccount is " + configJsonObject.getBoolean("isLongTermSaveQuickAccount"));
        }

        //是否打开微信支付
        if (configJsonObject.has("isEnableWXPayment")) {
            setEnableWXPayment(configJsonObject.getBoolean("isEnableWXPayment"));
            KLog.debug(TAG, "setConfig", "setEnableWXPayment is " + configJsonObject.getBoolean("isEnableWXPayment"));
        }

        //是否打开支付宝支付
        if (configJsonObject.has("isEnableAlipayPayment")) {
            setEnableAlipayPayment(configJsonObject.getBoolean("isEnableAlipayPayment"));
            KLog.debug(TAG, "setConfig", "setEnableAlipayPayment is " + configJsonObject.getBoolean("isEnableAlipayPayment"));
        }

        //是否打开QQ支付
        if (configJsonObject.has("isEnableQQPayment")) {
            setEnableQQPayment(configJsonObject.getBoolean("isEnableQQPayment"));
            KLog.debug(TAG, "setConfig", "setEnableQQPayment is " + configJsonObject.getBoolean("isEnableQQPayment"));
        }

        //是否打开RCARD支付
        if (configJsonObject.has("isEnableRCARDPayment")) {
            setEnableRCARDPayment(configJsonObject.getBoolean("isEnableRCARDPayment"));
            KLog.debug(TAG, "setConfig", "setEnableRCARDPayment is " + configJsonObject.getBoolean("isEnableRCARDPayment"));
        }

        //是否打开支付宝储蓄卡支付
        if (configJsonObject.has("isEnableAlibankPayment")) {
            setEnableAlibankPayment(configJsonObject.getBoolean("isEnableAlibankPayment"));
            KLog.debug(TAG, "setConfig", "setEnableAlibankPayment is " + configJsonObject.getBoolean("isEnableAlibankPayment"));
        }

        //是否打开话费充值
        if (configJsonObject.has("isEnableMobilePayment")) {
            setEnableMobilePayment(configJsonObject.getBoolean("isEnableMobilePayment"));
            KLog.debug(TAG, "setConfig", "setEnableMobilePayment is " + configJsonObject.getBoolean("isEnableMobilePayment"));
        }

        //UI 类型
        if (configJsonObject.has("uiType")) {
            // getInt accepts numbers and numeric strings and truncates fractions, so 2.9 selects
            // UI_TYPE_BLACK (2). A non-numeric value throws JSONException.
            setUIType(configJsonObject.getInt("uiType"));
            KLog.debug(TAG, "setConfig", "setUIType is " + configJsonObject.getInt("uiType"));
        }

        //是否开启莲信log上报
        if (configJsonObject.has("isEnableLogStat")) {
            setEnableLogStat(configJsonObject.getBoolean("isEnableLogStat"));
            KLog.debug(TAG, "setConfig", "setEnableLogStat is " + configJsonObject.getBoolean("isEnableLogStat"));
        }

        if (configJsonObject.has("heartBeat")) {
            KLog.debug(TAG, "setConfig", "setHeartbeatInterval is " + configJsonObject.getInt("heartBeat"));
        }

        configJsonObject.has("channelUI");

        if (configJsonObject.has("isDisplayLanguageBar")) {
            setDisplayLanguageBar(configJsonObject.getBoolean("isDisplayLanguageBar"));
            KLog.debug(TAG, "setConfig", "setDisplayLanguageBar is " + configJsonObject.getBoolean("isDisplayLanguageBar"));
        }

        if (configJsonObject.has("isDisplayRegisterPhone")) {
            setDisplayRegisterPhone(configJsonObject.getBoolean("isDisplayRegisterPhone"));
            KLog.debug(TAG, "setConfig", "setDisplayRegisterPhone is " + configJsonObject.getBoolean("isDisplayRegisterPhone"));
        }

        if (configJsonObject.has("usePurge")) {
            setUsePurge(configJsonObject.getBoolean("usePurge"));
            KLog.debug(TAG, "setConfig", "setUsePurge is " + configJsonObject.getBoolean("usePurge"));
        }

        //设置登录账号历史记录数
        if (configJsonObject.has("accontHistoryLimit")) {
            // The same getInt conversion applies here, so a limit given as the string "5" is
            // stored as 5.
            setAccountHistoryLimit(configJsonObject.getInt("accontHistoryLimit"));
            KLog.debug(TAG, "setConfig", "accontHistoryLimit is " + configJsonObject.getInt("accontHistoryLimit"));
        }

        //游客登录
        if (configJsonObject.has("isTouristPromptBind")) {
            Log.d("test", "set touristBind,the bind is-->" + configJsonObject.getBoolean("isTouristPromptBind"));
            setIsTouristPromptBind(configJsonObject.getBoolean("isTouristPromptBind"));
        }

        //隐藏登录页面右上角关闭按钮
        if (configJsonObject.has("isHideTopRightCloseBtn")) {
            setIsHideTopRightCloseBtn(configJsonObject.getBoolean("isHideTopRightCloseBtn"));
            KLog.debug(TAG, "setConfig", "isHideTopRightCloseBtn is " + configJsonObject.getBoolean("isHideTopRightCloseBtn"));
        }

        //设置游客转正式账号是否必须进行身份认证
        if (configJsonObject.has("forcedVerifyIdCard")) {
            boolean isForcedVerifyIdCard = configJsonObject.getBoolean("forcedVerifyIdCard");
            // This flag is not kept in this class. It is written to the KingSoftAccountData
            // singleton, so code must read it there.
            KingSoftAccountData.getInstance().setForcedVerifyIdCard(isForcedVerifyIdCard);
            KLog.debug(TAG, "setConfig", "forcedVerifyIdCard is " + isForcedVerifyIdCard);
        }

        if (configJsonObject.has("publickey")) {
            // getString turns a non-string value into its text form, so a numeric publickey is
            // stored as its digits.
            setPublicKey(configJsonObject.getString("publickey"));
        }
        if (configJsonObject.has("forceUpWeakPsw")) {
            setForceUpWeakPsw(configJsonObject.getBoolean("forceUpWeakPsw"));
        }
    }

    /**
     * 是否支持多账号登录？
     */
    public static boolean isMultiQuickLoginAccount() {
        return isMultiQuickLoginAccount;
    }

    public static void setMultiQuickLoginAccount(boolean isMultiQuickLoginAccount) {
        KingSoftConfig.isMultiQuickLoginAccount = isMultiQuickLoginAccount;
    }

    /**
     * 是否支持多手机登录？
     */
    public static boolean isMultiConnectPhone() {
        return isMultiConnectPhone;
    }

    public static void setMultiConnectPhone(boolean isMultiConnectPhone) {
        KingSoftConfig.isMultiConnectPhone = isMultiConnectPhone;
    }

    /**
     * 是否打开微信支付？
     */
    public static boolean isEnableWXPayment() {
        return isEnableWXPayment;
    }

    /**
     * 是否打开微信支付？
     */
    public static void setEnableWXPayment(boolean isEnableWXPayment) {
        KingSoftConfig.isEnableWXPayment = isEnableWXPayment;
    }

    /**
     * 是否打开支付宝支付？
     */
    public static boolean isEnableAlipayPayment() {
        return isEnableAlipayPayment;
    }

    /**
     * 是否打开支付宝支付？
     */
    public static void setEnableAlipayPayment(boolean isEnableAlipayPayment) {
        KingSoftConfig.isEnableAlipayPayment = isEnableAlipayPayment;
    }

    /**
     * 是否打开QQ支付？
     */
    public static boolean isEnableQQPayment() {
        return isEnableQQPayment;
    }

    /**
     * 是否打开QQ支付？
     */
    public static void setEnableQQPayment(boolean isEnableQQPayment) {
        KingSoftConfig.isEnableQQPayment = isEnableQQPayment;
    }

    /**
     * 是否打开RCARD支付？
     */
    public static boolean isEnableRCARDPayment() {
        return isEnableRCARDPayment;
    }

    /**
     * 是否打开RCARD支付？
     */
    public static void setEnableRCARDPayment(boolean isEnableRCARDPayment) {
        KingSoftConfig.isEnableRCARDPayment = isEnableRCARDPayment;
    }

    /**
     * 是否打开话费支付
     */
    public static boolean isEnableMobilePayment() {
        return isEnableMobilePayment;
    }

    /**
     * 是否打开话费支付
     */
    public static void setEnableMobilePayment(boolean isEnableMobilePayment) {
        KingSoftConfig.isEnableMobilePayment = isEnableMobilePayment;
    }

    public static boolean isEnableAlibankPayment() {
        return isEnableAlibankPayment;
    }

    public static void setEnableAlibankPayment(boolean isEnableAlibankPayment) {
        KingSoftConfig.isEnableAlibankPayment = isEnableAlibankPayment;
    }

    /**
     * 是否打开快速登录？
     */
    public static boolean isLongTermSaveQuickAccount() {
        return isLongTermSaveQuickAccount;
    }

    /**
     * 是否打开快速登录？
     */
    public static void setLongTermSaveQuickAccount(boolean isLongTermSaveQuickAccount) {
        KingSoftConfig.isLongTermSaveQuickAccount = isLongTermSaveQuickAccount;
    }

    /**
     * 是否开启莲信log上报？
     */
    public static boolean isEnableLogStat() {
        return isEnableLogStat;
    }

    /**
     * 是否开启莲信log上报？
     */
    public static void setEnableLogStat(boolean isEnableLogStat) {
        KingSoftConfig.isEnableLogStat = isEnableLogStat;
    }

    /**
     * 是否预览语言任务栏？
     */
    public static boolean isDisplayLanguageBar() {
        return isDisplayLanguageBar;
    }

    /**
     * 是否预览语言任务栏？
     */
    public static void setDisplayLanguageBar(boolean isDisplayLanguageBar) {
        KingSoftConfig.isDisplayLanguageBar = isDisplayLanguageBar;
    }

    /**
     * 注册时是否需要验证手机？
     */
    public static boolean isDisplayRegisterPhone() {
        return isDisplayRegisterPhone;
    }

    /**
     * 注册时是否需要验证手机？
     */
    public static void setDisplayRegisterPhone(boolean isDisplayRegisterPhone) {
        KingSoftConfig.isDisplayRegisterPhone = isDisplayRegisterPhone;
    }

    public static boolean isUsePurge() {
        return usePurge;
    }

    public static void setUsePurge(boolean usePurge) {
        KingSoftConfig.usePurge = usePurge;
    }

    public static int getAccountHistoryLimit() {
        return accontHistoryLimit;
    }

    public static void setAccountHistoryLimit(int accountHistoryLimit) {
        KingSoftConfig.accontHistoryLimit = accountHistoryLimit;
    }

    public static boolean isTouristPromptBind() {
        return isTouristPromptBind;
    }

    public static void setIsTouristPromptBind(boolean isTouristPromptBind) {
        KingSoftConfig.isTouristPromptBind = isTouristPromptBind;
    }

    /**
     * This class has no setter for the field and setConfig reads no key for it, so the value stays
     * at its declared default, true, for the whole process.
     */
    public static boolean isHideQuickLogin() {
        return isHideQuickLogin;
    }

    public static boolean isHideTopRightCloseBtn() {
        return isHideTopRightCloseBtn;
    }

    public static void setIsHideTopRightCloseBtn(boolean paramTopRightCloseBtn) {
        isHideTopRightCloseBtn = paramTopRightCloseBtn;
    }

    public static String getPublicKey() {
        return publicKey;
    }

    public static void setPublicKey(String publicKey) {
        KingSoftConfig.publicKey = publicKey;
    }


    public static boolean isForceUpWeakPsw() {
        return forceUpWeakPsw;
    }

    public static void setForceUpWeakPsw(boolean forceUpWeakPsw) {
        KingSoftConfig.forceUpWeakPsw = forceUpWeakPsw;
    }


}
