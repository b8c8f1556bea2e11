/*
 * Stores the SDK's login and configuration values in one private SharedPreferences file, which
 * init() opens lazily from the context supplied by SdkApplication.getContext(). Each getter first
 * tries init() and falls back to "", false or 0 when no file could be opened. Setters also call
 * init() and then write one key with commit(), which saves synchronously. The quick-login flag and
 * account live only in static fields and reset when the process ends, while every persisted value
 * survives restarts.
 */
package com.obdetix.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.text.TextUtils;
import android.util.Base64;

import com.obdetix.sdk.SdkApplication;

import java.io.UnsupportedEncodingException;
import java.util.UUID;

/**
 * Sdk Preference 操作类
 */
public class SdkPreference {
    private final static String CLASS_NAME = SdkPreference.class.getSimpleName();

    /**
     * Shared by all methods; it stays null until init() finds a non-null context.
     */
    private static SharedPreferences _sdkPref = null;
    /**
     * Name of the preferences file; changing it starts from an empty store and loses every saved
     * value.
     */
    private final static String PREF_KINGSOFT_SDK_NAME = "userdata";

    private final static String ONSUCCESSPASSPORT = "onSuccessPassport";
    private final static String UNIQUEID = "uniqueId";//唯一会话id
    private final static String UID = "uid";
    private final static String AUTHTOKEN = "authToken";
    private final static String THIRDTOKEN = "thirdToken";
    private final static String LOGIN_NAME = "name";
    private final static String LOGIN_PWD = "pwd";
    private final static String USER_LANGUAGE = "userLanguage";
    private final static String ACCOUNT_HISTORY = "accountHistory";

    /**
     * Key string as stored on devices; renaming it would make existing installs look like first
     * installs.
     */
    private final static String FRISTINSTALL = "fristInstall";
    private final static String SYSTEMCONFIG = "systemConfig";
    private final static String AUTOLOGIN = "autologin";
    private final static String THIRD_TYPE = "thirdType";
    private final static String ACCOUNT_TYPE = "accountType";

    //appId appKey
    private static final String APPID = "appId";
    private static final String APPKEY = "appKey";

    //上次拒绝授权的日期
    private static final String REFUSE_PERMISSION_DATE = "refuse_permission_date";

    //账号切换中
    private static boolean isSwitchOtherAccount = false;
    //是否处于快速登录
    private static boolean isIsQuickLogin = false;
    //快速登录的账号
    private static String quickLoginAccount;


    /**
     * 记录拒绝授权的日期
     *
     * @param date 拒绝授权的日期
     */
    public static void setRefusePermissionDate(long date) {
        if (_sdkPref == null) {
            init();
        }
        Editor e = _sdkPref.edit();
        e.putLong(REFUSE_PERMISSION_DATE, date);
        e.commit();
    }

    /**
     * After removal, getRefusePermissionDate falls back to 0.
     */
    public static void clearRefusePermissionDate() {
        if (_sdkPref == null) {
            init();
        }
        Editor e = _sdkPref.edit();
        e.remove(REFUSE_PERMISSION_DATE);
        e.commit();
    }

    public static long getRefusePermissionDate() {
        if (_sdkPref == null) {
            init();
        }
        if (_sdkPref != null) {
            // A return of 0 means no refusal date has been recorded, or the preferences could not
            // be opened.
            return _sdkPref.getLong(REFUSE_PERMISSION_DATE, 0L);
        }
        return 0;
    }

    /**
     * Synchronized, and it re-checks _sdkPref inside, so concurrent first callers open the
     * preferences only once. With a null context it does nothing, and later calls try again.
     */
    private synchronized static void init() {
        if (_sdkPref == null && SdkApplication.getContext() != null) {
            _sdkPref = SdkApplication.getContext().getSharedPreferences(PREF_KINGSOFT_SDK_NAME,
                    Context.MODE_PRIVATE);
        }
    }

    /**
     * Does not call init(), so it returns null until some other method has opened the preferences;
     * the caller must commit the returned Editor itself.
     */
    public static Editor getEditor() {
        if (_sdkPref == null) {
            return null;
        }
        return _sdkPref.edit();
    }

    /**
     * 生成新的唯一会话id并保存
     */
    public static void setNewUniquerId() {
        // Unlike getUniqueId, this always replaces any stored id with a fresh UUID.
        if (_sdkPref == null) {
            init();
        }
        String uniqueId = UUID.randomUUID().toString();
        Editor e = _sdkPref.edit();
        e.putString(UNIQUEID, uniqueId);
        e.commit();

    }

    /**
     * Removes only the auth token; the uid, the third-party token and the other login values stay
     * stored.
     */
    public static void clearToken(){
        if (_sdkPref == null) {
            init();
        }
        Editor e = _sdkPref.edit();
        e.remove(AUTHTOKEN);
        e.commit();
    }

    public static void setOnSuccessPassport(String param) {
        if (_sdkPref == null) {
            init();
        }
        Editor e = _sdkPref.edit();
        e.putString(ONSUCCESSPASSPORT, param);
        e.commit();
    }

    /**
     * 判断是否存在唯一会话id
     */
    public static boolean hasUniqueId() {
        if (_sdkPref == null) {
            init();
        }
        if (_sdkPref != null) {
            // Only checks and never creates an id; an empty stored string counts as absent.
            String uniqueId = _sdkPref.getString(UNIQUEID, "");
            return !TextUtils.isEmpty(uniqueId);
        }

        return false;
    }

    //读取唯一会话id，不存在时生成新的UUID并保存
    public static String getUniqueId() {
        if (_sdkPref == null) {
            init();
        }
        if (_sdkPref != null) {
            String uniqueId = _sdkPref.getString(UNIQUEID, "");
            // The first read creates and saves the id, so later reads return the same value until
            // setNewUniquerId replaces it.
            if (TextUtils.isEmpty(uniqueId)) {
                uniqueId = UUID.randomUUID().toString();

                Editor e = _sdkPref.edit();
                e.putString(UNIQUEID, uniqueId);
                e.commit();
            }
            return uniqueId;
        }
        return "";
    }

    public static String getOnSuccessPassport() {
        if (_sdkPref == null) {
            init();
        }
        if (_sdkPref != null) {
            return _sdkPref.getString(ONSUCCESSPASSPORT, "");
        }
        return "";
    }

    public static void setUid(String uid) {
        if (_sdkPref == null) {
            init();
        }

        Editor e = _sdkPref.edit();
        e.putString(UID, uid);
        e.commit();
    }

    public static String getUid() {
        if (_sdkPref == null) {
            init();
        }
        if (_sdkPref != null) {
            return _sdkPref.getString(UID, "");
        }
        return "";
    }

    public static void setAuthToken(String token) {
        if (_sdkPref == null) {
            init();
        }

        Editor e = _sdkPref.edit();
        e.putString(AUTHTOKEN, token);
        e.commit();
    }

    public static String getAuthToken() {
        if (_sdkPref == null) {
            init();
        }
        if (_sdkPref != null) {
            return _sdkPref.getString(AUTHTOKEN, "");
        }
        return "";
    }

    public static void setThirdToken(String thirdToken) {
        if (_sdkPref == null) {
            init();
        }

        Editor editor = _sdkPref.edit();
        editor.putString(THIRDTOKEN, thirdToken);
        editor.commit();
    }

    public static String getThirdToken() {
        if (_sdkPref == null) {
            init();
        }
        if (_sdkPref != null) {
            return _sdkPref.getString(THIRDTOKEN, "");
        }
        return "";
    }

    public static void setUserLanguage(String userLanguage) {
        if (_sdkPref == null) {
            init();
        }

        Editor editor = _sdkPref.edit();
        editor.putString(USER_LANGUAGE, userLanguage);
        editor.commit();
    }

    public static String getUserLanguage() {
        if (_sdkPref == null) {
            init();
        }
        if (_sdkPref != null) {
            return _sdkPref.getString(USER_LANGUAGE, "");
        }
        return "";
    }

    public static void setAccountHistory(String param) {
        if (_sdkPref == null) {
            init();
        }
        Editor e = _sdkPref.edit();
        e.putString(ACCOUNT_HISTORY, param);
        e.commit();
    }

    /**
     * The history is kept as one opaque string; any structure inside it is up to the callers.
     */
    public static String getAccountHistory() {
        if (_sdkPref == null) {
            init();
        }
        if (_sdkPref != null) {
            return _sdkPref.getString(ACCOUNT_HISTORY, "");
        }
        return "";
    }


    public static void setFristInstall() {
        if (_sdkPref == null) {
            init();
        }
        Editor e = _sdkPref.edit();
        e.putBoolean(FRISTINSTALL, true);
        e.commit();
    }

    public static boolean hasFristInstall() {
        if (_sdkPref == null) {
            init();
        }

        if (_sdkPref == null) {
            return false;
        }
        // Tests whether the key exists, not its value; setFristInstall only ever writes true, so
        // this is true once that method has run.
        return _sdkPref.contains(FRISTINSTALL);
    }

    public static void setSystemConfig(String param) {
        if (_sdkPref == null) {
            init();
        }
        // With DEFAULT flags the encoder adds line breaks to long output; the decoder skips them,
        // so the round trip still gives back the same text.
        byte[] bytes = param.getBytes();

        //以Base64编码保存
        String base64Str = Base64.encodeToString(bytes, Base64.DEFAULT);

        Editor e = _sdkPref.edit();
        e.putString(SYSTEMCONFIG, base64Str);
        e.commit();
    }

    public static String getSystemConfig() {
        if (_sdkPref == null) {
            init();
        }
        if (_sdkPref == null) {
            return "";
        }
        String base64Str = _sdkPref.getString(SYSTEMCONFIG, "");
        // An unset key decodes from "" to an empty array and so returns "". The result keeps the
        // raw Base64 text only if UTF-8 decoding were unsupported.
        byte[] bytes = Base64.decode(base64Str, Base64.DEFAULT);
        String result = base64Str;

        try {
            result = new String(bytes, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * 设置自动登录
     *
     * @param auto 是否自动登录
     */
    public static void setAutoLogin(boolean auto) {
        if (_sdkPref == null) {
            init();
        }
        Editor e = _sdkPref.edit();
        e.putBoolean(AUTOLOGIN, auto);
        e.commit();
    }

    public static boolean getAutoLogin() {
        if (_sdkPref == null) {
            init();
        }
        if (_sdkPref != null) {
            // Auto-login reads as off until setAutoLogin(true) has been stored.
            return _sdkPref.getBoolean(AUTOLOGIN, false);
        }
        return false;
    }

    public static void setThirdType(String thirdType) {
        if (_sdkPref == null) {
            init();
        }
        Editor e = _sdkPref.edit();
        e.putString(THIRD_TYPE, thirdType);
        e.commit();
    }

    public static String getThirdType() {
        if (_sdkPref == null) {
            init();
        }
        if (_sdkPref != null) {
            return _sdkPref.getString(THIRD_TYPE, "");
        }
        return "";
    }

    public static boolean isQuickLogin() {
        return isIsQuickLogin;
    }

    public static void setIsQuickLogin(boolean isQuickLogin) {
        isIsQuickLogin = isQuickLogin;
    }


    /**
     * Held in memory only and not written to the preferences file.
     */
    public static void setQuickLoginAccount(String account) {
        quickLoginAccount = account;
    }

    /**
     * Null until setQuickLoginAccount has been called in this process.
     */
    public static String getQuickLoginAccount() {
        return quickLoginAccount;
    }

    public static void setAppId(String value) {

        if (_sdkPref == null) {
            init();
        }

        Editor editor = _sdkPref.edit();
        editor.putString(APPID, value);
        editor.commit();

    }

    public static String getAppId() {
        if (_sdkPref == null) {
            init();
        }
        if (_sdkPref != null) {
            return _sdkPref.getString(APPID, "");
        }
        return "";
    }

    public static void setAppKey(String value) {

        if (_sdkPref == null) {
            init();
        }

        Editor editor = _sdkPref.edit();
        editor.putString(APPKEY, value);
        editor.commit();
    }

    public static String getAppkey() {
        if (_sdkPref == null) {
            init();
        }
        if (_sdkPref != null) {
            return _sdkPref.getString(APPKEY, "");
        }
        return "";
    }
}
