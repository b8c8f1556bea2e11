package com.lh.cn.mvp.model;

import android.content.Context;

import com.lh.cn.net.util.NdlhAPIHttpUtil;

import org.json.JSONObject;

/**
 * The bind-phone activity of the channel server (Constant.API_HOST): the user's state in an
 * activity (by its ActCode) and the order that hands out its reward. Replies are JSON {result, msg, data}.
 */
public class NdActivityBO {

    static final String ACTIVITY_DETAIL_URL = "/ThirdUserBind/ActivityDetail.html";

    static final String ACTIVITY_ORDER_URL = "/ThirdUserBind/CreateActivityOrder.html";

    public interface ActivityDetailCallback {
        void onSuccess(String detail);

        void onFailed(int code, String msg);
    }

    /** detail (on success) is the reply's data: JSON {userActivityStatus, isActivityState}. */
    public static void getActivityDetail(String phone, String actCode, String accountId, String appId, String platformId,
                                         final ActivityDetailCallback callback) {
        NdBindPhoneBO.post(ACTIVITY_DETAIL_URL, new NdlhAPIHttpUtil.CallBack() {
            @Override
            public void onNet(int userData, String netData) {
                try {
                    JSONObject json = new JSONObject(netData);
                    if (json.optInt("result", -1) == 1) {
                        callback.onSuccess(json.optString("data", "{}"));
                    } else {
                        callback.onFailed(json.optInt("result", -1), json.optString("msg", ""));
                    }
                } catch (Exception e) {
                    callback.onFailed(-1, netData);
                }
            }
        }, "Mobile", phone, "ActCode", actCode, "AccountId", accountId, "AppId", appId, "PlatformId", platformId);
    }

    /** Throws when detail is not the JSON that getActivityDetail gives. */
    public static NdActivityState getActivityState(String detail) throws Exception {
        JSONObject json = new JSONObject(detail);
        NdActivityState state = new NdActivityState();
        state.userActivityStatus = json.getInt("userActivityStatus");
        state.isActivityState = json.getBoolean("isActivityState");
        return state;
    }

    /** Reports the reply's result (1 = order made) and the reply to callBack. */
    public static void createActivityOrder(Context context, String actCode, String accountId, String appId, String platformId,
                                           String sdkVersion, String actCodeParamJson, String receiptContent,
                                           final NdlhAPIHttpUtil.CallBack callBack) {
        NdBindPhoneBO.post(ACTIVITY_ORDER_URL, new NdlhAPIHttpUtil.CallBack() {
            @Override
            public void onNet(int userData, String netData) {
                int status = -1;
                try {
                    status = new JSONObject(netData).optInt("result", -1);
                } catch (Exception e) {
                }
                callBack.onNet(status, netData);
            }
        }, "ActCode", actCode, "AccountId", accountId, "AppId", appId, "PlatformId", platformId, "SdkVersion", sdkVersion,
                "ActParam", actCodeParamJson, "ReceiptContent", receiptContent);
    }
}
