/*
 * View side of phone registration. Success gets the result code and the form, failure a code and a
 * message.
 */
package com.obdetix.sdk.module.view;

import com.obdetix.sdk.module.base.IBaseView;
import com.obdetix.sdk.module.bean.RegisterBean;

public interface IPhoneRegisterView extends IBaseView {
    void onSuccess(int type, RegisterBean registerBean);

    void onFailure(int type, String msg);
}
