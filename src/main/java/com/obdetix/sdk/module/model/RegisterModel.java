/*
 * Chains the registration calls. When isExitPassport gets code 1, it calls reSendMsg itself, so
 * one success from it ends in reSendMsg's onSuccess(1, bean). doRegister runs as a separate, later
 * call. Unlike PhoneBindingModel, failures carry the server's own code, and only a transport
 * failure uses 100.
 */
package com.obdetix.sdk.module.model;

import android.app.Activity;

import com.obdetix.sdk.api.http.Http;
import com.obdetix.sdk.api.http.HttpMethod;
import com.obdetix.sdk.module.bean.RegisterBean;
import com.obdetix.sdk.module.dataresult.BaseResult;

/**
 * Registration: the passport must be free (/v3/passport answers code 1 for a free one), then the
 * code is sent and the account registered with it. Failures carry the server message; a transport
 * failure gives 100.
 */
public class RegisterModel implements IRegisterModel {

    @Override
    public void isExitPassport(final Activity activity, final RegisterBean registerBean, final int type, final IRegisterResult result) {
        // The form and type go to the passport check. The true flag is passed through as it
        // stands.
        HttpMethod.isExistPassportCall(activity, registerBean, type, true, new Http.RequestListener() {
            @Override
            public void onSuccess(String json) {
                BaseResult baseResult = new BaseResult();
                baseResult.fromJSON(json);
                // Code 1 means the passport is free, so the code is sent at once with the same
                // form, type and callback.
                if (baseResult.getReturnCode() == 1) {
                    reSendMsg(activity, registerBean, type, result);
                } else {
                    // The caller gets the server's code unchanged, for example 0 with its message
                    // when the passport is taken.
                    result.onFailure(baseResult.getReturnCode(), baseResult.getMsg());
                }
            }

            @Override
            public void onFailure(int errorId) {
                result.onFailure(100, "网络异常");
            }
        });
    }

    @Override
    public void reSendMsg(Activity activity, final RegisterBean registerBean, int type, final IRegisterResult result) {
        // Reports success as 1 once the code is out. It can also be called alone to resend the
        // code.
        HttpMethod.sendMsgCall(activity, registerBean, type, new Http.RequestListener() {
            @Override
            public void onSuccess(String json) {
                BaseResult baseResult = new BaseResult();
                baseResult.fromJSON(json);
                if (baseResult.getReturnCode() == 1) {
                    // The success code is always 1 here. The form returned is the same instance
                    // that was passed in.
                    result.onSuccess(1, registerBean);
                } else {
                    result.onFailure(baseResult.getReturnCode(), baseResult.getMsg());
                }
            }

            @Override
            public void onFailure(int errorId) {
                result.onFailure(100, "网络异常");
            }
        });
    }

    @Override
    public void doRegister(final Activity activity, final RegisterBean registerBean, int type, final IRegisterResult result) {
        // The type argument is not passed on; the registration call gets only the form.
        HttpMethod.registerCall(activity, registerBean, new Http.RequestListener() {
            @Override
            public void onSuccess(String json) {
                BaseResult baseResult = new BaseResult();
                baseResult.fromJSON(json);
                // Both 1 and 708 count as success, and the code is handed on so the caller can
                // tell them apart. For example, an answer with code 708 gives onSuccess(708,
                // registerBean).
                if (baseResult.getReturnCode() == 1 || baseResult.getReturnCode() == 708) {
                    result.onSuccess(baseResult.getReturnCode(), registerBean);
                } else {
                    result.onFailure(baseResult.getReturnCode(), baseResult.getMsg());
                }
            }

            @Override
            public void onFailure(int errorId) {
                // The error id is dropped, and the caller gets 100 with a fixed text.
                result.onFailure(100, "网络异常");
            }
        });
    }
}
