package com.obdetix.sdk.module.model;

import android.app.Activity;

import com.obdetix.sdk.module.bean.ForgetpwdBean;

/**
 * 找回密码: ask for a reset code, then set the new password.
 */
public interface IForgetPasswordModel {
    void forgetPwd(Activity activity, ForgetpwdBean forgetpwdBean, IForgetPwdResult iForgetPwdResult);

    void resetPwd(Activity activity, ForgetpwdBean forgetpwdBean, IForgetPwdResult iForgetPwdResult);
}
