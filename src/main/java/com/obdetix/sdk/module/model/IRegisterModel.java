/*
 * Contract for registration in three calls that share one RegisterBean and one type. Every outcome
 * arrives through IRegisterResult, and isExitPassport leads into reSendMsg on success.
 */
package com.obdetix.sdk.module.model;

import android.app.Activity;

import com.obdetix.sdk.module.bean.RegisterBean;

/**
 * 注册 with a phone (type 1) or an e-mail (type 2).
 */
public interface IRegisterModel {
    void isExitPassport(Activity activity, RegisterBean registerBean, int type, IRegisterResult result);

    void reSendMsg(Activity activity, RegisterBean registerBean, int type, IRegisterResult result);

    void doRegister(Activity activity, RegisterBean registerBean, int type, IRegisterResult result);
}
