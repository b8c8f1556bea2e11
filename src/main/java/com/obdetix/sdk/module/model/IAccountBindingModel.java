/*
 * Contract for binding a passport and updating a login captcha, each reporting its result
 * asynchronously through IDataResultExt.
 */
package com.obdetix.sdk.module.model;

import android.app.Activity;

import com.obdetix.sdk.module.bean.PassportBindingBean;
import com.obdetix.sdk.module.bean.UpdateCaptchaBean;

/**
 * 账号绑定管理
 */
public interface IAccountBindingModel {
    void onBindPassport(Activity activity, PassportBindingBean passportBindingBean, IDataResultExt iDataResult);

    void updateLoginCaptcha(Activity activity, UpdateCaptchaBean updateCaptchaBean, IDataResultExt iResult);


}
