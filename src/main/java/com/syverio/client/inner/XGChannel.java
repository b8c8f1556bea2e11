/*
 * Base class for every channel adapter; getChannelId is the one abstract method. The defaults come
 * in three kinds. Lifecycle, role and renderer hooks do nothing. Login, logout, user center and
 * pay only log a warning naming the channel. Exit, bindMobile and sendCaptcha answer their
 * callback at once, so a caller is not left waiting. switchAccount reuses login, so overriding
 * login also changes switching.
 */
package com.syverio.client.inner;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.syverio.client.api.callback.ActivityCallBack;
import com.syverio.client.api.callback.ExitCallBack;
import com.syverio.client.api.callback.PayCallBack;
import com.syverio.client.api.callback.UserCallBack;
import com.syverio.client.api.entity.BindMobileInfo;
import com.syverio.client.api.entity.PayInfo;
import com.syverio.client.api.entity.RoleInfo;
import com.syverio.client.api.utils.ResponseInfo;
import com.syverio.client.api.utils.XGLog;

import org.json.JSONObject;

/**
 * 渠道接口基类。渠道只需覆盖自己支持的方法，其余走这里的默认实现。
 * 渠道的扩展方法（isMethodSupported 列出的）由 SYVERIO.callXGMethod 按名字调用。
 */
public abstract class XGChannel {
    /**
     * 由 SYVERIO 在 onCreate 之前设入
     */
    protected UserCallBack mUserCallBack;

    /**
     * Replaces any earlier callback; channels read mUserCallBack when they report, so the one set
     * last is used.
     */
    public void setUserCallBack(UserCallBack userCallBack) {
        this.mUserCallBack = userCallBack;
    }

    public abstract String getChannelId();

    /**
     * False unless overridden, so a plain channel reports no extension methods.
     */
    public boolean isMethodSupported(String methodName) {
        return false;
    }

    public void onApplicationAttachBaseContext(Context context) {
    }

    public void onApplicationCreate(Application application) {
    }

    public void onApplicationTerminate(Context context) {
    }

    public void onCreate(Activity activity) {
    }

    public void login(Activity activity, String customParams) {
        XGLog.w(getChannelId() + " does not support login");
    }

    public void logout(Activity activity, String customParams) {
        XGLog.w(getChannelId() + " does not support logout");
    }

    /**
     * 渠道没有切换账号接口时，重新走一次登录
     */
    public void switchAccount(Activity activity, String customParams) {
        login(activity, customParams);
    }

    public void openUserCenter(Activity activity, String customParams) {
        XGLog.w(getChannelId() + " does not support user center");
    }

    /**
     * Only logs; payCallBack is not called here, so a channel that takes payments overrides this
     * and reports through that callback.
     */
    public void pay(Activity activity, PayInfo payInfo, PayCallBack payCallBack) {
        XGLog.w(getChannelId() + " does not support pay");
    }

    /**
     * 渠道没有退出框：交给游戏自己处理
     */
    public void exit(Activity activity, ExitCallBack exitCallBack, String customParams) {
        exitCallBack.onNoChannelExiter();
    }

    public void releaseResource(Activity activity, String customParams) {
    }

    public void onCreateRole(RoleInfo roleInfo) {
    }

    public void onEnterGame(RoleInfo roleInfo) {
    }

    public void onRoleLevelup(RoleInfo roleInfo) {
    }

    public void onEvent(RoleInfo roleInfo, String eventId, String eventDesc, int eventVal, JSONObject extra) {
    }

    /**
     * 渠道不支持绑定手机：回调非 "200" 的应答
     */
    public void bindMobile(BindMobileInfo bindMobileInfo, String customParams, ActivityCallBack callBack) {
        // The answer comes synchronously, inside this call, with code "-1" and a message naming
        // the channel; sendCaptcha below does the same.
        callBack.onBindMobileFinish(new ResponseInfo("-1", getChannelId() + " does not support bindMobile"));
    }

    public void sendCaptcha(BindMobileInfo bindMobileInfo, ActivityCallBack callBack) {
        callBack.onSendCaptchaFinish(new ResponseInfo("-1", getChannelId() + " does not support sendCaptcha"));
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
    }

    /**
     * The activity lifecycle hooks below are all empty, so a channel overrides only those it
     * needs; the test's Observer records them as the facade calls them.
     */
    public void onStart(Activity activity) {
    }

    public void onRestart(Activity activity) {
    }

    public void onResume(Activity activity) {
    }

    public void onPause(Activity activity) {
    }

    public void onStop(Activity activity) {
    }

    public void onDestroy(Activity activity) {
    }

    public void onNewIntent(Activity activity, Intent intent) {
    }

    public void onSaveInstanceState(Activity activity, Bundle outState) {
    }

    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
    }

    /**
     * The three renderer hooks are empty; a channel that needs frame or surface events from the
     * game overrides them.
     */
    public void onCocos2dxRendererDrawFrame() {
    }

    public void onCocos2dxRendererSurfaceChanged() {
    }

    public void onCocos2dxRendererSurfaceCreate(int screenWidth, int screenHeight) {
    }
}
