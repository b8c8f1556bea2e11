package com.obdetix.sdk.module.model;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.obdetix.sdk.api.http.Http;
import com.obdetix.sdk.api.http.HttpMethod;
import com.obdetix.sdk.module.bean.ForgetpwdBean;
import com.obdetix.sdk.module.dataresult.ForgetPasswordResult;
import com.obdetix.sdk.module.dataresult.ViewType;
import com.obdetix.sdk.utils.AndroidUtil;
import com.obdetix.sdk.utils.CommonMethod;
import com.obdetix.sdk.utils.SdkPreference;

import org.json.JSONObject;

/**
 * Holds the bean from the last forgetPwd call, so the async response fills email, phone and
 * their display form into that same object.
 */
public class ForgetPasswordModel implements IForgetPasswordModel {
    private ForgetpwdBean mForgetpwdBean;

    public ForgetPasswordModel() {
    }

    @Override
    public void forgetPwd(final Activity activity, ForgetpwdBean forgetpwdBean, IForgetPwdResult iForgetPwdResult) {
        if (activity == null || forgetpwdBean == null) {
            return;
        }
        // The bean is stored before validation, so a rejected bean still replaces the previous
        // one.
        mForgetpwdBean = forgetpwdBean;
        // 回收键盘
        AndroidUtil.hideKeyBoard(activity);
        // Check whether there is an account information
        if (TextUtils.isEmpty(forgetpwdBean.getPassportId()) && (forgetpwdBean.getToken() == null || forgetpwdBean.getToken().isEmpty())) {
            iForgetPwdResult.onFailure(8, "账户不能为空");
            return;
        }
        // Trigger action request
        forgetPassword(activity, iForgetPwdResult);
    }

    /**
     * Request password recovery for the current account
     */
    private void forgetPassword(final Activity activity, final IForgetPwdResult iForgetPwdResult) {
        // The bean of this call is kept for the response, so a later forgetPwd does not change it.
        final ForgetpwdBean requestBean = mForgetpwdBean;
        HttpMethod.forgetPasswordCall(activity, requestBean, new Http.RequestListener() {
            @Override
            public void onSuccess(String result) {
                ForgetPasswordResult forgetPasswordResult = new ForgetPasswordResult();
                forgetPasswordResult.fromJSON(result);
                if (forgetPasswordResult.getReturnCode() == 1) {
                    // Email, phone and display form from the server overwrite the bean's values, and the same
                    // bean is then returned with type 7.
                    requestBean.setEmail(forgetPasswordResult.getEmail());
                    requestBean.setPhoneNumber(forgetPasswordResult.getPhone());
                    requestBean.setPassportDisplay(forgetPasswordResult.getPassportDisplay());
                    iForgetPwdResult.onSuccess(7, requestBean);
                } else {
                    iForgetPwdResult.onFailure(8, forgetPasswordResult.getMsg());
                }
            }

            @Override
            public void onFailure(int returnCode) {
                iForgetPwdResult.onFailure(100, "网络异常");
            }
        });
    }

    @Override
    public void resetPwd(Activity activity, ForgetpwdBean forgetpwdBean, final IForgetPwdResult iForgetPwdResult) {
        // A null activity or bean returns without calling the listener.
        if (activity == null || forgetpwdBean == null) {
            return;
        }
        HttpMethod.resetPasswordCall(activity, forgetpwdBean, new Http.RequestListener() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.getInt("code");
                    String msg = jsonObject.getString("msg");
                    if (code == 1) {
                        // The view type is reset to 0 before the token is read; a missing token
                        // key is treated as an empty token.
                        ViewType.setViewType(0);
                        String token = jsonObject.optString("token");
                        //经过修改密码之后保存token和自动登录状态
                        if (!TextUtils.isEmpty(token)) {
                            SdkPreference.setAuthToken(token);
                            SdkPreference.setAutoLogin(false);
                        }
                        iForgetPwdResult.onSuccess(9, forgetpwdBean);
                    } else {
                        // The server code is passed straight through as the failure code instead
                        // of a fixed result type.
                        iForgetPwdResult.onFailure(code, msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    iForgetPwdResult.onFailure(100, "网络异常");
                }
            }

            @Override
            public void onFailure(int i) {
                iForgetPwdResult.onFailure(100, "网络异常");
            }
        });
    }
}
