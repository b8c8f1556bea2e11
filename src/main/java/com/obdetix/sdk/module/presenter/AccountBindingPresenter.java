/*
 * Handles account binding for a view: binding a passport, clearing stored quick-login accounts,
 * and refreshing a login captcha. The two network calls go through a model built in the
 * constructor and reach the view through runOnUiThread on the given activity. Only binding shows
 * loading and sends timed reports. The local cleanup works directly on the account database and
 * never touches the view, so it can run without a screen.
 */
package com.obdetix.sdk.module.presenter;

import android.app.Activity;
import android.content.Context;

import com.obdetix.sdk.module.bean.AccountInfo;
import com.obdetix.sdk.module.bean.PassportBindingBean;
import com.obdetix.sdk.module.bean.UpdateCaptchaBean;
import com.obdetix.sdk.module.database.DBManager;
import com.obdetix.sdk.module.model.AccountBindingModel;
import com.obdetix.sdk.module.model.IAccountBindingModel;
import com.obdetix.sdk.module.model.IDataResultExt;
import com.obdetix.sdk.module.view.IAccountBindingView;
import com.obdetix.sdk.report.HttpReport;

import java.util.ArrayList;

public class AccountBindingPresenter {
    private IAccountBindingView mAccountBindingView;
    private IAccountBindingModel mAccountBindingModel;

    public AccountBindingPresenter(IAccountBindingView view) {
        this.mAccountBindingView = view;
        mAccountBindingModel = new AccountBindingModel();
    }

    public void doPassportBinding(final Activity activity, PassportBindingBean passportBindingBean) {
        mAccountBindingView.showLoading();
        // Captured before the request, so each report carries the request's duration in
        // milliseconds, e.g. 3,200 ms at start and 3,900 ms at the callback gives 700.
        final long currentTime = System.currentTimeMillis();
        mAccountBindingModel.onBindPassport(activity, passportBindingBean, new IDataResultExt() {
            @Override
            public void onSuccess(final int code, final String msg, final String ext) {
                HttpReport.logstatDataReport("bindAccount/bindAccountSuccess", null, System.currentTimeMillis() - currentTime);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // On this path the view is told the result before loading is hidden, and
                        // the extra string from the model is dropped.
                        mAccountBindingView.onSuccess(code, msg);
                        mAccountBindingView.hideLoading();
                    }
                });
            }

            @Override
            public void onFailure(final int statusCode, final String msg, final String ext) {
                HttpReport.logstatDataReport("bindAccount/bindAccountFailure", msg, System.currentTimeMillis() - currentTime);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Failure passes the model's extra string on to the view, while success
                        // does not.
                        mAccountBindingView.onFailure(statusCode, msg, ext);
                        mAccountBindingView.hideLoading();
                    }
                });
            }
        });
    }

    /**
     * Deletes every stored account whose type is 3, looked up by its name; all other types stay.
     * Any exception ends the loop silently, so rows deleted before it stay deleted and the caller
     * is not told.
     */
    public void deleteQuickLogin(Context context) {
        try {
            ArrayList<AccountInfo> list = DBManager.getInstance(context).queryQuentityCounts();
            int count = list.size();
            for (int j = 0; j < count; j++) {
                int accountType = list.get(j).accountType;
                String accountName = list.get(j).accountName;
                // Type 3 is the only type removed here; the same rule appears in the login
                // presenter's cleanup.
                if (accountType == 3) {
                    DBManager.getInstance(context).delete(accountName);
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * Sends no analytics report and shows no loading; on success the view receives the extra
     * string in the message position instead of msg.
     */
    public void updateLoginCaptcha(final Activity activity, UpdateCaptchaBean updateCaptchaBean) {
        mAccountBindingModel.updateLoginCaptcha(activity, updateCaptchaBean, new IDataResultExt() {
            @Override
            public void onSuccess(final int code, final String msg, final String ext) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mAccountBindingView.onSuccess(code, ext);
                    }
                });
            }

            @Override
            public void onFailure(final int code, final String msg, final String ext) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mAccountBindingView.onFailure(code, msg, ext);
                        mAccountBindingView.hideLoading();
                    }
                });
            }
        });
    }

}
