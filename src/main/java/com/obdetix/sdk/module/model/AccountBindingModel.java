/*
 * Sends passport binding and captcha update requests and maps each JSON reply, read from its code
 * and msg fields, to IDataResultExt type codes. A successful reply in either method turns on auto
 * login in SdkPreference before the callback runs. Server codes 251 to 253 map to the same types
 * 35, 39 and 40 that the password login uses, and a network failure gives 100.
 */
package com.obdetix.sdk.module.model;

import android.app.Activity;

import com.obdetix.sdk.api.http.Http;
import com.obdetix.sdk.api.http.HttpMethod;
import com.obdetix.sdk.module.bean.PassportBindingBean;
import com.obdetix.sdk.module.bean.UpdateCaptchaBean;
import com.obdetix.sdk.utils.JSONObjectUtil;
import com.obdetix.sdk.utils.SdkPreference;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountBindingModel implements IAccountBindingModel {
    @Override
    public void onBindPassport(Activity activity, PassportBindingBean passportBindingBean, final IDataResultExt iDataResult) {
        // If the activity or bean is null, the method returns at once and the callback is never
        // called.
        if (activity == null || passportBindingBean == null) {
            return;
        }
        // 触发请求动作
        HttpMethod.bindPassportCall(activity, passportBindingBean, new Http.RequestListener() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = JSONObjectUtil.getJsonObj(result);
                    int code = jsonObject.getInt("code");
                    String msg = jsonObject.getString("msg");
                    // On code 1 the callback gets two success calls: first type 25 here, then type
                    // 1 from the switch below. A listener therefore sees both.
                    if (code == 1) {
                        iDataResult.onSuccess(25, msg, "");
                    }
                    switch (code) {
                        case 1:
                            SdkPreference.setAutoLogin(true);
                            iDataResult.onSuccess(1, msg, "");
                            break;
                        // Code 710 is passed on unchanged as the type, while the codes below are
                        // remapped. The raw reply goes with it.
                        case 710:
                            iDataResult.onFailure(710, msg, result);
                            break;
                        case 251:
                            iDataResult.onFailure(35, msg, result);
                            break;
                        case 252:
                            iDataResult.onFailure(39, msg, result);
                            break;
                        case 253:
                            iDataResult.onFailure(40, msg, result);
                            break;
                        default:
                            // Any other code becomes type 26 with an empty extra string instead of
                            // the raw reply.
                            iDataResult.onFailure(26, msg, "");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int returnCode) {
                iDataResult.onFailure(100, "网络异常", "");
            }
        });
    }

    @Override
    public void updateLoginCaptcha(Activity activity, UpdateCaptchaBean updateCaptchaBean, final IDataResultExt iResult) {
        HttpMethod.updateCaptchaCall(activity, updateCaptchaBean, new Http.RequestListener() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.getInt("code");
                    String msg = jsonObject.getString("msg");
                    if (code == 1) {
                        SdkPreference.setAutoLogin(true);
                        iResult.onSuccess(36, msg, result);
                    } else {
                        // Code 250 becomes 38 and any other non-1 code becomes 37, and the raw
                        // reply is passed with both.
                        if (code == 250) {
                            iResult.onFailure(38, msg, result);
                        } else {
                            iResult.onFailure(37, msg, result);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int returnCode) {
                iResult.onFailure(100, "网络异常", "");
            }
        });
    }
}
