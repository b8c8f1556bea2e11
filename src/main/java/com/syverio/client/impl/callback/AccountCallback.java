/*
 * Turns login and logout events into calls on the game's UserCallBack with fixed result codes and
 * messages. On login success it reads the uid and token from the GameAccount singleton, strips any
 * "__EXP_." suffix from the uid to get the real user id, and passes the token, both ids and a
 * small JSON extra to AuthService.authInfo. The string that call returns is handed to
 * onLoginSuccess.
 */
package com.syverio.client.impl.callback;

import android.content.Context;
import android.text.TextUtils;

import com.obdetix.sdk.config.GameAccount;
import com.syverio.client.api.callback.UserCallBack;
import com.syverio.client.core.service.AuthService;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountCallback {
    private Context mcontext;
    private UserCallBack callBack;

    public AccountCallback(UserCallBack callBack, Context mcontext) {
        this.callBack = callBack;
        this.mcontext= mcontext;
    }

    public void onLogoutSuccess(){
        callBack.onLogoutFinish(200, "登出成功");
    }

    public void onloginCancel(){
        callBack.onLoginCancel(1200, "登录取消");
    }
    public void onloginFaile(){
        callBack.onLoginFail(1100, "登录失败", "");

    }
    public void onloginSuccess(){
        String uid = GameAccount.getInstance().getUid();
        String token = GameAccount.getInstance().getToken();
        // A null or empty uid gives -1 and is passed on unchanged. Example: "abc__EXP_.x" gives
        // index 3 and real id "abc".
        int indexOfExp = (TextUtils.isEmpty(uid) ? -1 : uid.indexOf("__EXP_."));
        String realUserId = uid;
        // 去掉 "__EXP_." 及其后的部分
        if (indexOfExp != -1) {
            realUserId = uid.substring(0 , indexOfExp);
        }
        JSONObject extra = new JSONObject();
        try {
            extra.put("version", "4.4.3");
            String authInfo = AuthService.authInfo(token, uid, realUserId, extra.toString());
            callBack.onLoginSuccess(200, authInfo);

        } catch (JSONException e) {
            // The exception message is passed as the third argument, where onloginFaile passes an
            // empty string.
            callBack.onLoginFail(1100, "登录失败", e.getMessage());

        }
    }
}
