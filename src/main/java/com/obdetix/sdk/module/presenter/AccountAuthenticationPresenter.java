/*
 * Drives the identity-authentication screen. It shows loading on the view and hands the auth data
 * to a model it creates itself. The model's asynchronous result becomes a timed analytics report
 * plus view updates. Each result path sends its report first, on the thread the model calls back
 * on. It then uses runOnUiThread to run hideLoading and the result on the activity's main thread.
 */
package com.obdetix.sdk.module.presenter;

import android.app.Activity;

import com.obdetix.sdk.module.bean.AuthBean;
import com.obdetix.sdk.module.model.AccountAuthenticationModel;
import com.obdetix.sdk.module.model.IAccountAuthenticationModel;
import com.obdetix.sdk.module.model.IDataResult;
import com.obdetix.sdk.module.view.IAccountAuthenticationView;
import com.obdetix.sdk.report.HttpReport;

public class AccountAuthenticationPresenter {
    private IAccountAuthenticationView mAccountAuthenticationView;
    private IAccountAuthenticationModel mAccountAuthenticationModel;

    public AccountAuthenticationPresenter(IAccountAuthenticationView view) {
        this.mAccountAuthenticationView = view;
        this.mAccountAuthenticationModel = new AccountAuthenticationModel();
    }

    public void onConfirm(final Activity activity, AuthBean authBean) {
        mAccountAuthenticationView.showLoading();
        // Start time for the elapsed figure sent with either report; e.g. a request started at
        // 1,000 ms and answered at 1,450 ms reports 450.
        final long currentTime = System.currentTimeMillis();
        this.mAccountAuthenticationModel.onConfirm(activity, authBean, new IDataResult() {
            @Override
            public void onSuccess(final int code, final String msg) {
                HttpReport.logstatDataReport("idAuth/idAuthSuccess", null, System.currentTimeMillis() - currentTime);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mAccountAuthenticationView.hideLoading();
                        mAccountAuthenticationView.onSuccess(code, msg);
                    }
                });
            }

            @Override
            public void onFailure(final int statusCode, final String msg) {
                // Unlike the success report, which passes null, the failure report also carries
                // the model's message.
                HttpReport.logstatDataReport("idAuth/idAuthFailure", msg, System.currentTimeMillis() - currentTime);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mAccountAuthenticationView.hideLoading();
                        mAccountAuthenticationView.onFailure(statusCode, msg);
                    }
                });
            }
        });
    }

    public void onCancel(Activity activity) {

    }

}
