/*
 * Callback of the password reset steps. Success hands back the form, failure gives a code and a
 * message.
 */
package com.obdetix.sdk.module.model;

import com.obdetix.sdk.module.bean.ForgetpwdBean;

public interface IForgetPwdResult {
    void onSuccess(int code, ForgetpwdBean forgetpwdBean);

    void onFailure(int code, String msg);
}
