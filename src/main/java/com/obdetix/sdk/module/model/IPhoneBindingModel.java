/*
 * Contract for phone binding in two steps: send the code, then bind with it. Each step reports
 * through IDataResult.
 */
package com.obdetix.sdk.module.model;

import android.app.Activity;

import com.obdetix.sdk.module.bean.PhoneBindingBean;

/**
 * 绑定手机: send the code, then bind.
 */
public interface IPhoneBindingModel {
    void onSendSms(Activity activity, PhoneBindingBean bean, IDataResult dataResult);

    void onPhoneBinding(Activity activity, PhoneBindingBean bean, IDataResult dataResult);
}
