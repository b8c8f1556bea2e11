/*
 * View side of password reset. Success gets the code and the form, failure a code and a message.
 */
package com.obdetix.sdk.module.view;

import com.obdetix.sdk.module.base.IBaseView;
import com.obdetix.sdk.module.bean.ForgetpwdBean;

public interface IForgetPasswordView extends IBaseView {
    void onSuccess(int code, ForgetpwdBean data);

    void onFailure(int code, String msg);
}
