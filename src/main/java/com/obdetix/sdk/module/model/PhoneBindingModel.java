/*
 * Turns the two phone binding calls into fixed result types for the view. Each HTTP answer is
 * parsed into a fresh BaseResult, and only code 1 counts as success. The server's own code is
 * dropped, and only its message is passed on to the IDataResult.
 */
package com.obdetix.sdk.module.model;

import android.app.Activity;

import com.obdetix.sdk.api.http.Http;
import com.obdetix.sdk.api.http.HttpMethod;
import com.obdetix.sdk.module.bean.PhoneBindingBean;
import com.obdetix.sdk.module.dataresult.BaseResult;

/**
 * Maps the phone binding answers to result types: code sent 27 (else 28), phone bound 29 (else
 * 30), both with the server message; a transport failure gives 100.
 */
public class PhoneBindingModel implements IPhoneBindingModel {

    @Override
    public void onSendSms(Activity activity, PhoneBindingBean bean, final IDataResult dataResult) {
        // The form is sent as it stands; no fields are checked here.
        HttpMethod.sendPhoneBindingMsgCall(activity, bean, new Http.RequestListener() {
            @Override
            public void onSuccess(String result) {
                BaseResult baseResult = new BaseResult();
                baseResult.fromJSON(result);
                // Any code other than 1 reports 28, whatever the server's own code was.
                if (baseResult.getReturnCode() == 1) {
                    dataResult.onSuccess(27, baseResult.getMsg());
                } else {
                    dataResult.onFailure(28, baseResult.getMsg());
                }
            }

            // The transport error code is discarded, and the caller always sees 100 with a fixed
            // text.
            @Override
            public void onFailure(int code) {
                dataResult.onFailure(100, "网络异常");
            }
        });
    }

    @Override
    public void onPhoneBinding(Activity activity, PhoneBindingBean bean, final IDataResult dataResult) {
        // This is the second step and expects the captcha that onSendSms had sent.
        HttpMethod.bindPhoneCall(activity, bean, new Http.RequestListener() {
            @Override
            public void onSuccess(String result) {
                BaseResult baseResult = new BaseResult();
                baseResult.fromJSON(result);
                // Code 1 reports 29, and any other code reports 30 with the server's message.
                if (baseResult.getReturnCode() == 1) {
                    dataResult.onSuccess(29, baseResult.getMsg());
                } else {
                    dataResult.onFailure(30, baseResult.getMsg());
                }
            }

            @Override
            public void onFailure(int code) {
                // As with sending, a transport failure gives 100 no matter which error id arrived.
                dataResult.onFailure(100, "网络异常");
            }
        });
    }
}
