/*
 * Runs the two steps of password recovery for a view: requesting a recovery captcha and then
 * resetting the password, both through a model it creates. Each step shows loading, waits for the
 * model's callback, and sends an analytics event. It then posts hideLoading followed by the result
 * to the activity's UI thread. Only the reset step measures and reports elapsed time; the captcha
 * step instead logs an extra click event before the request.
 */
package com.obdetix.sdk.module.presenter;

import android.app.Activity;

import com.obdetix.sdk.module.bean.ForgetpwdBean;
import com.obdetix.sdk.module.model.ForgetPasswordModel;
import com.obdetix.sdk.module.model.IForgetPasswordModel;
import com.obdetix.sdk.module.model.IForgetPwdResult;
import com.obdetix.sdk.module.view.IForgetPasswordView;
import com.obdetix.sdk.report.HttpReport;

public class ForgetPasswordPresenter {
    private IForgetPasswordView iForgetPasswordView;
    private IForgetPasswordModel iForgetPasswordModel;

    public ForgetPasswordPresenter(IForgetPasswordView forgetPasswordView) {
        this.iForgetPasswordView = forgetPasswordView;
        this.iForgetPasswordModel = new ForgetPasswordModel();
    }

    public void doForgetPassword(final Activity activity, final ForgetpwdBean forgetpwdBean) {
        // Logged as soon as the method is called, before the request, so it counts attempts even
        // when the request later fails.
        HttpReport.logstatDataReport("forgetPassword/clickGetForgetPasswordCaptcha");
        iForgetPasswordView.showLoading();
        this.iForgetPasswordModel.forgetPwd(activity, forgetpwdBean, new IForgetPwdResult() {
            // This forgetpwdBean is the one the model returns and it hides the method's own
            // parameter, so the view receives the model's bean, not the caller's.
            @Override
            public void onSuccess(final int code, final ForgetpwdBean forgetpwdBean) {
                HttpReport.logstatDataReport("forgetPassword/getForgetPasswordCaptchaSuccess");
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        iForgetPasswordView.hideLoading();
                        iForgetPasswordView.onSuccess(code, forgetpwdBean);
                    }
                });
            }

            @Override
            public void onFailure(final int statusCode, final String msg) {
                // Failure is the only captcha-step event that carries the message.
                HttpReport.logstatDataReport("forgetPassword/getForgetPasswordCaptchaFailure", msg);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        iForgetPasswordView.hideLoading();
                        iForgetPasswordView.onFailure(statusCode, msg);
                    }
                });
            }
        });
    }

    public void resetPwd(final Activity activity, final ForgetpwdBean forgetpwdBean) {
        iForgetPasswordView.showLoading();
        // Reset start time; the success and failure reports each send the current time minus this,
        // in milliseconds.
        final long currentTime = System.currentTimeMillis();
        this.iForgetPasswordModel.resetPwd(activity, forgetpwdBean, new IForgetPwdResult() {
            // Same shadowing as in the captcha callback: the bean handed to the view comes from
            // the model.
            @Override
            public void onSuccess(final int code, final ForgetpwdBean forgetpwdBean) {
                HttpReport.logstatDataReport("forgetPassword/resetPasswordSuccess", null, System.currentTimeMillis() - currentTime);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        iForgetPasswordView.hideLoading();
                        iForgetPasswordView.onSuccess(code, forgetpwdBean);
                    }
                });
            }

            @Override
            public void onFailure(final int statusCode, final String msg) {
                HttpReport.logstatDataReport("forgetPassword/resetPasswordFailure", msg, System.currentTimeMillis() - currentTime);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        iForgetPasswordView.hideLoading();
                        iForgetPasswordView.onFailure(statusCode, msg);
                    }
                });
            }
        });
    }
}
