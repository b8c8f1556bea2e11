/*
 * Set through SYVERIO.setUserCallBack. Early init results are held and replayed, while login and
 * logout events without it are dropped.
 */
package com.syverio.client.api.callback;

/**
 * 账号回调：初始化、登录、登出结果
 */
public interface UserCallBack {
    void onInitSuccess(int code, String msg, String authInfo);

    void onInitFail(int code, String msg, String authInfo);

    void onLoginSuccess(int code, String authInfo);

    void onLoginFail(int code, String msg, String extra);

    void onLoginCancel(int code, String msg);

    void onLogoutFinish(int code, String msg);
}
