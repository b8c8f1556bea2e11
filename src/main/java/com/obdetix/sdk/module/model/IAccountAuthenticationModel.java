/*
 * Contract for submitting the real-name data held in AuthBean. The outcome is reported through
 * IDataResult.
 */
package com.obdetix.sdk.module.model;

import android.app.Activity;

import com.obdetix.sdk.module.bean.AuthBean;

/**
 * 实名认证
 */
public interface IAccountAuthenticationModel {
    void onConfirm(Activity activity, AuthBean authBean, IDataResult dataResult);
}
