/*
 * Receives account and payment events from the GameAccount listener and forwards them to an
 * AccountCallback and a ChannelPayCallback. Both are supplied through the setters. Every
 * login-type success, whether auto, quick, passport or registration, goes to the same
 * onloginSuccess, which reads the current account from GameAccount rather than using the uid
 * passed in. Payment failure codes are sorted into cancel, fail or unknown outcomes. Both setters
 * must be called before the matching events arrive, because the handlers call the fields directly.
 */
package com.syverio.client.impl.callback;

import com.obdetix.sdk.config.GameAccount;
import com.syverio.client.api.utils.XGLog;

/**
 * description : 实现登录和支付回调
 */
public class GlobalCallback extends GameAccount.EventListener {
    private AccountCallback accountCallback;
    private ChannelPayCallback payCallback;

    @Override
    public void onAutoLoginFail() {
        accountCallback.onloginFaile();
    }

    @Override
    public void onAutoLoginSuccess() {
        accountCallback.onloginSuccess();
    }

    @Override
    public void onLoginToPassportCancel() {
        accountCallback.onloginCancel();
    }

    @Override
    public void onLoginToPassportFail(String code, String extra) {
        accountCallback.onloginFaile();
    }



    @Override
    public void onLoginToPassportSuccess(String uid) {
        accountCallback.onloginSuccess();
    }

    @Override
    public void onLogoutSuccess() {
        accountCallback.onLogoutSuccess();
    }

    @Override
    public void onModifyPassportInformationSuccess() {
        XGLog.d("onModifyPassportInformationSuccess。");
    }

    @Override
    public void onRegistToPassportFail(String code, String extra) {
        // A registration failure is only logged, and the game gets no login-failure callback.
        XGLog.d("onRegistToPassportFail:code="+code+",extra"+extra);
    }

    @Override
    public void onRegistToPassportSuccess(String uid) {
        accountCallback.onloginSuccess();
    }

    public void setAccountCallBack(AccountCallback accountCallBack) {
        this.accountCallback = accountCallBack;
    }

    public void setChannelPayCallback(ChannelPayCallback payCallback) {
        this.payCallback = payCallback;
    }

    @Override
    public void onQuickLoginSuccess(String uid) {
        accountCallback.onloginSuccess();
    }

    @Override
    public void onQuickLoginFail(String desc) {
        accountCallback.onloginFaile();
    }

    @Override
    public void onShareSuccess(String shareType) {
    }

    @Override
    public void onShareFail(String shareType, String errorMsg) {
    }

    @Override
    public void onPayClosed(int code, String msg) {
        XGLog.d("onPayClosed::code="+code+",msg="+msg);
        // The close code becomes the channel code of the cancel result.
        payCallback.onPayCancel(code);

    }

    @Override
    public void onPayFail(int code, String msg, String extra, String desc) {
        // 4000 means failure, 6001 cancel, 8000 unknown result, and any other code failure. For
        // example, 6001 leads to onPayCancel, which also cancels the order.
        if (code == 4000) {
            payCallback.onPayFail(code);
        }else if(code ==6001){
            payCallback.onPayCancel(code);
        }else if (code == 8000 ){
            payCallback.onPayOther(code);
        }else {
            payCallback.onPayFail(code);
        }


    }

    @Override
    public void onPaySuccess(int code, String msg, String extra, String desc) {
        payCallback.onPaySuccess(code);
    }


}
