/*
 * Holds one pending SDK outcome in static state and delivers it later to the game's event
 * listener. A caller first stores a type code and its data with setCallback, then calls
 * sendCallback. sendCallback reads the "code", "extra", "orderIds" and "tradeNos" entries, picks
 * the listener method by type, and then resets the type to -1 and empties the map. Only one
 * outcome is held at a time, because each setCallback replaces the previous type and data.
 * clearCallBack discards the pending outcome without delivering it.
 */
package com.obdetix.sdk.module.dataresult;

import com.obdetix.sdk.config.GameAccount;
import com.obdetix.sdk.log.KLog;

import java.util.HashMap;

public class ActionCallback {

    private final static String TAG = ActionCallback.class
            .getSimpleName();
    /**
     * Type codes passed to setCallback and matched in sendCallback. The values are not contiguous
     * (0 to 15, then 100, 107, 108, 1006 and 1009), so check a new code against all of them,
     * because a duplicate would clash as a case label.
     */
    public static final int CALLBACK_QUICK_LOGIN_SUCCESS = 0;
    public static final int CALLBACK_QUICK_LOGIN_FAIL = 1;

    public static final int CALLBACK_LOGIN_SUCCESS = 2;
    public static final int CALLBACK_LOGIN_FAIL = 3;

    public static final int CALLBACK_LOGOUT_SUCCESS = 4;

    public static final int CALLBACK_PAY_SUCCESS = 5;
    public static final int CALLBACK_PAY_FAIL = 6;

    public static final int CALLBACK_MODIFY_INFORMATION_SUCCESS = 7;

    public static final int CALLBACK_REGIST_SUCCESS = 8;
    public static final int CALLBACK_REGIST_FAIL = 9;

    public static final int CALLBACK_AUTO_LOGIN_SUCCESS = 10;
    public static final int CALLBACK_AUTO_LOGIN_FAIL = 11;

    public static final int CALLBACK_BINDING_SUCCESS = 12;
    public static final int CALLBACK_BINDING_FAILURE = 13;

    public static final int CALLBACK_SMS_LOGIN_FAILURE = 14;
    public static final int CALLBACK_SMS_LOGIN_SUCCESS = 15;

    public static final int CALLBACK_NETWORK_NOT_CONNECT = 100;
    public static final int CALLBACK_CHOICE_BINDING_CLOSE = 1006;
    public static final int CALLBACK_CHOICE_BINDING_TOAST_CLOSE = 107;
    public static final int CALLBACK_CHOICE_BINDING_PAY_TOAST_CLOSE = 108;
    public static final int CALLBACK_CHOICE_BINDING_PAY_CLOSE = 1009;
    /**
     * -1 means nothing is pending. sendCallback returns early while it holds -1, and every path
     * that delivers or discards a callback sets it back to -1.
     */
    private static int mCallbackType = -1;
    /**
     * Stays null until clearCallBack or setCallback first runs, and sendCallback delivers nothing
     * while it is null.
     */
    public static HashMap<String, String> CALLBACK_DATA;

    public ActionCallback() {
    }

    /**
     * Creates the map if needed so the clear below never meets null, then drops any pending type
     * and data without calling the listener.
     */
    public static void clearCallBack() {
        if (CALLBACK_DATA == null) {
            CALLBACK_DATA = new HashMap<String, String>();
        }
        mCallbackType = -1;
        KLog.debug(TAG, "clearCallBack", "");
        CALLBACK_DATA.clear();

    }

    /**
     * 设置回调
     *
     * @param type:回调方法类型
     * @param dataMap   返回数据
     */
    public static void setCallback(int type, HashMap<String, String> dataMap) {
        // The one shared map is reused, and earlier entries are cleared even when dataMap is null.
        // In that case the map stays empty, so every string read in sendCallback falls back to "".
        if (CALLBACK_DATA == null) {
            CALLBACK_DATA = new HashMap<String, String>();
        } else {
            CALLBACK_DATA.clear();
        }
        mCallbackType = type;

        KLog.debug(TAG, "setCallback", "mCallbackType is：" + mCallbackType);
        // Entries are copied key by key into the shared map, so later changes to the caller's map
        // do not alter the stored data.
        if (dataMap != null) {
            for (String key : dataMap.keySet()) {
                CALLBACK_DATA.put(key, dataMap.get(key));
            }
        }
    }

    /**
     * SDK调用客户回调处理
     */
    public static void sendCallback() {
        //最后进行回调,并做相对应处理,如登录成功等等
        KLog.debug(TAG, "sendCallback", "mCallbackType is：" + mCallbackType);
        // Returns without calling the listener when no map exists yet or no type is pending, for
        // example on a second sendCallback right after a delivered one.
        if (CALLBACK_DATA == null || mCallbackType == -1) {
            return;
        }
        // Each field defaults to an empty string when its key is absent from the stored data.
        String iCallbackStatus = "";
        String sCallbackContent = "";
        String orderIds = "";
        String tradeNos = "";

        if (CALLBACK_DATA.containsKey("code")) {
            iCallbackStatus = CALLBACK_DATA.get("code");
        }
        if (CALLBACK_DATA.containsKey("extra")) {
            sCallbackContent = CALLBACK_DATA.get("extra");
        }
        if (CALLBACK_DATA.containsKey("orderIds")) {
            orderIds = CALLBACK_DATA.get("orderIds");
        }
        if (CALLBACK_DATA.containsKey("tradeNos")) {
            tradeNos = CALLBACK_DATA.get("tradeNos");
        }
        // A type with no matching case calls no listener method, but the state is still reset
        // after the switch.
        switch (mCallbackType) {
            case CALLBACK_QUICK_LOGIN_SUCCESS:
                GameAccount.getInstance().getEventListener().onQuickLoginSuccess(iCallbackStatus);
                break;
            case CALLBACK_QUICK_LOGIN_FAIL:
                GameAccount.getInstance().getEventListener().onQuickLoginFail(iCallbackStatus);
                break;
            case CALLBACK_LOGIN_SUCCESS://登录成功处理
                GameAccount.getInstance().getEventListener().onLoginToPassportSuccess(iCallbackStatus);
                break;
            case CALLBACK_LOGIN_FAIL://登录失败处理
                GameAccount.getInstance().getEventListener().onLoginToPassportFail(iCallbackStatus, sCallbackContent);
                break;
            case CALLBACK_REGIST_SUCCESS://注册成功处理
                GameAccount.getInstance().getEventListener().onRegistToPassportSuccess(iCallbackStatus);
                break;
            case CALLBACK_REGIST_FAIL://注册失败处理
                GameAccount.getInstance().getEventListener().onRegistToPassportFail(iCallbackStatus, sCallbackContent);
                break;
            case CALLBACK_LOGOUT_SUCCESS://注销成功处理
                GameAccount.getInstance().getEventListener().onLogoutSuccess();
                break;
            case CALLBACK_AUTO_LOGIN_SUCCESS://自动登录成功处理
            // Binding success is reported through the same listener method as auto-login success.
            case CALLBACK_BINDING_SUCCESS:
                GameAccount.getInstance().getEventListener().onAutoLoginSuccess();
                break;
            case CALLBACK_AUTO_LOGIN_FAIL://自动登录失败处理
                GameAccount.getInstance().getEventListener().onAutoLoginFail();
                break;
            // SMS login outcomes reuse the password-login success and failure methods with the
            // same arguments.
            case CALLBACK_SMS_LOGIN_SUCCESS:
                GameAccount.getInstance().getEventListener().onLoginToPassportSuccess(iCallbackStatus);
                break;
            case CALLBACK_SMS_LOGIN_FAILURE:
                GameAccount.getInstance().getEventListener().onLoginToPassportFail(iCallbackStatus, sCallbackContent);
                break;
            case CALLBACK_PAY_SUCCESS://支付成功
                // The payment status arrives as a string under "code" and is parsed to an int. For
                // example, "code" = "1" leads to onPaySuccess(1, orderIds, tradeNos, extra).
                GameAccount.getInstance().getEventListener().onPaySuccess(Integer.parseInt(iCallbackStatus), orderIds, tradeNos, sCallbackContent);
                break;
            case CALLBACK_PAY_FAIL://支付失败
                GameAccount.getInstance().getEventListener().onPayFail(Integer.parseInt(iCallbackStatus), orderIds, tradeNos, sCallbackContent);
                break;
            case CALLBACK_MODIFY_INFORMATION_SUCCESS://修改账号资料成功
                GameAccount.getInstance().getEventListener().onModifyPassportInformationSuccess();
                break;
            case CALLBACK_NETWORK_NOT_CONNECT:
                //网络未连接回调
                GameAccount.getInstance().getEventListener().onNetworkNotConnect();
                break;
            // Both binding-close types, 1006 here and 107 below, are reported as a login cancel.
            case CALLBACK_CHOICE_BINDING_CLOSE:
                //选择绑定账号关闭
                GameAccount.getInstance().getEventListener().onLoginToPassportCancel();
                break;
            // Closing the binding step before payment is reported as a payment failure with the
            // fixed status 6001 and null content. The toast-close type 108 below does the same.
            case CALLBACK_CHOICE_BINDING_PAY_CLOSE:
                //支付前绑定账号关闭
                GameAccount.getInstance().getEventListener().onPayFail(6001, orderIds, tradeNos, null);
                break;
            case CALLBACK_CHOICE_BINDING_TOAST_CLOSE:
                //选择绑定账号提示关闭
                GameAccount.getInstance().getEventListener().onLoginToPassportCancel();
                break;
            case CALLBACK_CHOICE_BINDING_PAY_TOAST_CLOSE:
                //支付前绑定账号提示关闭
                GameAccount.getInstance().getEventListener().onPayFail(6001, orderIds, tradeNos, null);
                break;
        }

        //回调后清理掉
        mCallbackType = -1;
        // Together with the type reset above, this makes each stored outcome one-shot, so repeated
        // sendCallback calls cannot reach the listener twice for it.
        CALLBACK_DATA.clear();

    }

}
