/*
 * Serves the personal-information screen: it lists recently stored account names from the local
 * account database and runs a token login. The login path can first store a new account type and
 * token, then calls the model's auto-login and reports the timed result. The view may be null, and
 * each use of it is checked, so the login also works with no screen to update.
 */
package com.obdetix.sdk.module.presenter;

import android.app.Activity;
import android.content.Context;

import com.obdetix.sdk.module.bean.AccountInfo;
import com.obdetix.sdk.module.database.DBManager;
import com.obdetix.sdk.module.dataresult.KingSoftAccountData;
import com.obdetix.sdk.module.model.IDataResult;
import com.obdetix.sdk.module.model.IPassportLoginModel;
import com.obdetix.sdk.module.model.PassportLoginModel;
import com.obdetix.sdk.module.view.IUserInformView;
import com.obdetix.sdk.report.HttpReport;
import com.obdetix.sdk.utils.SdkPreference;

import java.util.ArrayList;

/**
 * 个人信息
 */
public class InformPresenter {
    private static final int ACCOUNT_LENGTH = 6;// 最多返回的账号个数
    private IUserInformView mUserInformView;
    private IPassportLoginModel mPassportLoginModel;

    public InformPresenter(IUserInformView view) {
        this.mUserInformView = view;
        mPassportLoginModel = new PassportLoginModel();
    }

    /**
     * 获取最近的指定个数的账号
     *
     * @param context
     * @return 返回账号名数组，没有账号时返回 null
     */
    public String[] getAccounts(Context context) {
        // Stays null if the database query throws, so a null return means either no accounts or an
        // error.
        String[] accounts = null;
        try {
            ArrayList<AccountInfo> list = DBManager.getInstance(context).queryQuentityCounts();
            int count = list.size();
            if (count < 1) {
                return null;
            } else if (count < ACCOUNT_LENGTH) {
                // Fewer than six rows: every name is copied in list order. Exactly six or more
                // take the else branch.
                accounts = new String[count];
                for (int j = 0; j < count; j++) {
                    accounts[j] = list.get(j).accountName;
                }
            } else {
                accounts = new String[ACCOUNT_LENGTH];
                // Fills from the end backwards so the last six rows keep their order; with 8 rows,
                // i runs 7 down to 2 and lands in slots 5 down to 0, dropping rows 0 and 1.
                int kk = ACCOUNT_LENGTH - 1;
                for (int i = count - 1; i >= count - ACCOUNT_LENGTH; i--) {
                    accounts[kk] = list.get(i).accountName;
                    kk--;
                }
            }
        } catch (Exception e) {

        }
        return accounts;
    }

    public void doTokenLogin(final Activity activity, String token, final int accountType, boolean isUpdateToken) {
        // When set, the account type and token are written before the auto-login request starts,
        // replacing the stored values.
        if (isUpdateToken) {
            KingSoftAccountData.getInstance().setAccountType(accountType);
            SdkPreference.setAuthToken(token);
        }
        if (mUserInformView != null) {
            mUserInformView.showLoading();
        }
        final long currentTime = System.currentTimeMillis();
        mPassportLoginModel.autoLogin(activity, new IDataResult() {
            @Override
            public void onSuccess(final int code, final String msg) {
                HttpReport.logstatDataReport("userCenter/loginListAccountSuccess", null, System.currentTimeMillis() - currentTime);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mUserInformView != null) {
                            mUserInformView.onSuccess(code, msg);
                            mUserInformView.hideLoading();
                        }
                    }
                });
            }

            @Override
            public void onFailure(final int statusCode, final String msg) {
                HttpReport.logstatDataReport("userCenter/loginListAccountFailure", msg, System.currentTimeMillis() - currentTime);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mUserInformView != null) {
                            // Only the status code reaches the view; the message goes to the
                            // report alone.
                            mUserInformView.onFailure(statusCode);
                            mUserInformView.hideLoading();
                        }
                    }
                });
            }
        });
    }

}
