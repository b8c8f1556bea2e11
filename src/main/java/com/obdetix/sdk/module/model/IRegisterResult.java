/*
 * Callback of the registration steps. Success hands back the form, failure gives a code and a
 * message.
 */
package com.obdetix.sdk.module.model;

import com.obdetix.sdk.module.bean.RegisterBean;

public interface IRegisterResult {
    void onSuccess(int code, RegisterBean registerBean);

    void onFailure(int code, String msg);
}
