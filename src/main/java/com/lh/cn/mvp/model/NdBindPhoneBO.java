package com.lh.cn.mvp.model;

import android.content.Context;

import com.lh.cn.net.Constant;
import com.lh.cn.net.ConstantParam;
import com.lh.cn.net.util.NdlhAPIHttpUtil;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Requests of the phone binding to the third platform, posted as forms to the channel server
 * (Constant.API_HOST) under /ThirdUserBind/. Each reply is handed on as it came, JSON
 * {result, msg, data, BindDate}, on the main thread. The account is the one NdlhUi put in ConstantParam.
 */
public class NdBindPhoneBO {

    /** Verifies a code sent to the bound phone. */
    static final String BIND_MOBILE_VERIFY_BIND_URL = "/ThirdUserBind/VerifyBindPhone.html";

    /** Unbinds the bound phone after a code sent to it. */
    static final String BIND_MOBILE_UNBIND_URL = "/ThirdUserBind/UnBindPhone.html";

    /** The channel server: a bare host gets the scheme NdlhAPIHttpUtil gives it, a full address is kept. */
    static String url(String path) {
        String host = Constant.API_HOST;
        return (host.startsWith("http") ? host : NdlhAPIHttpUtil.formatDomainHttps(host)) + path;
    }

    static void post(String path, NdlhAPIHttpUtil.CallBack callBack, String... params) {
        ArrayList<String> form = new ArrayList<String>();
        for (String param : params) {
            form.add(param == null ? "" : param);
        }
        new NdlhAPIHttpUtil().postEncode(url(path), form, callBack, 0);
    }

    private static String[] account(String... more) {
        String[] base = {"PlatformId", ConstantParam.platformId, "AccountId", ConstantParam.accountId,
                "AppId", ConstantParam.appId, "SessionId", ConstantParam.sessionId, "AccountName", ConstantParam.accountName};
        String[] all = Arrays.copyOf(base, base.length + more.length);
        System.arraycopy(more, 0, all, base.length, more.length);
        return all;
    }

    /** Reply result 1 = bound (data is the phone), 2 or 3 = not bound. */
    public static void checkBindPhone(Context context, String platformId, String accountId, String appId,
                                      String sessionId, String accountName, NdlhAPIHttpUtil.CallBack callBack) {
        post(Constant.BIND_MOBILE_CHECK_USER_BIND_URL, callBack, account());
    }

    public static void sendVeryfyCode(Context context, String mobile, NdlhAPIHttpUtil.CallBack callBack) {
        post(Constant.BIND_MOBILE_SEND_SMS_URL, callBack, account("Mobile", mobile));
    }

    public static void submitBindPhone(Context context, String mobile, String smsCode, NdlhAPIHttpUtil.CallBack callBack) {
        post(Constant.BIND_MOBILE_VEFIFY_SMS_URL, callBack, account("Mobile", mobile, "SmsCode", smsCode));
    }

    /** extra: the activity's JSON, "" outside an activity; the reply may carry its activityReceipt. */
    public static void verifyBindPhone(Context context, String mobile, String smsCode, String extra, NdlhAPIHttpUtil.CallBack callBack) {
        post(BIND_MOBILE_VERIFY_BIND_URL, callBack, account("Mobile", mobile, "SmsCode", smsCode, "ActivityExtra", extra));
    }

    public static void unBindPhone(Context context, String mobile, String smsCode, NdlhAPIHttpUtil.CallBack callBack) {
        post(BIND_MOBILE_UNBIND_URL, callBack, account("Mobile", mobile, "SmsCode", smsCode));
    }
}
