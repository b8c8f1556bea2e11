/*
 * Contract for password, token, quick and SMS-captcha login, plus captcha updates. The
 * IDataResultExt methods can hand back an extra string such as the raw reply, while the
 * IDataResult ones pass only a code and a message.
 */
package com.obdetix.sdk.module.model;

import android.app.Activity;

import com.obdetix.sdk.module.bean.PassportLoginBean;
import com.obdetix.sdk.module.bean.UpdateCaptchaBean;

/**
 * 管理登录逻辑
 */
public interface IPassportLoginModel {
    void doLogin(Activity activity, PassportLoginBean loginBean, IDataResultExt iResult);

    /**
     * Takes no credentials, only the activity.
     */
    void autoLogin(Activity activity, IDataResult dataResult);

    void quickLogin(Activity activity, IDataResult dataResult);

    void updateLoginCaptcha(Activity activity, UpdateCaptchaBean updateCaptchaBean, IDataResultExt iResult);

    /**
     * 获取短信验证码
     *
     * @param activity -上下文
     * @param mobile   -手机号
     */
    void getSMSLoginCaptcha(Activity activity, String mobile, IDataResultExt iResult);

    /**
     * 短信验证码登录
     *
     * @param activity     -上下文
     * @param loginBean -
     */
    void loginBySmsCaptcha(Activity activity, PassportLoginBean loginBean, IDataResultExt iResult);

}
