/*
 * Backs the login screen: password login, token auto-login, quick login, SMS-captcha login,
 * captcha refresh and SMS captcha requests all go through one model created in the constructor. A
 * local cleanup of quick-login rows is also provided. The four login methods show loading, then
 * post onSuccess or onFailure followed by hideLoading to the activity's UI thread. The id handed
 * to onSuccess is read from the shared account data inside that posted code, after the model
 * reports success. Only the password, auto and quick logins send timed analytics reports.
 */
package com.obdetix.sdk.module.presenter;

import android.app.Activity;
import android.content.Context;

import com.obdetix.sdk.module.bean.AccountInfo;
import com.obdetix.sdk.module.bean.PassportLoginBean;
import com.obdetix.sdk.module.bean.UpdateCaptchaBean;
import com.obdetix.sdk.module.database.DBManager;
import com.obdetix.sdk.module.dataresult.KingSoftAccountData;
import com.obdetix.sdk.module.model.IDataResult;
import com.obdetix.sdk.module.model.IDataResultExt;
import com.obdetix.sdk.module.model.IPassportLoginModel;
import com.obdetix.sdk.module.model.PassportLoginModel;
import com.obdetix.sdk.module.view.IPassportLoginView;
import com.obdetix.sdk.report.HttpReport;

import java.util.ArrayList;

/**
 * 登录页面数据处理
 */
public class PassportLoginPresenter {
    private IPassportLoginView mPassportLoginView;
    private IPassportLoginModel mPassportLoginModel;

    /**
     * The view is required: unlike the information presenter, the methods here call it without a
     * null check.
     */
    public PassportLoginPresenter(IPassportLoginView view) {
        this.mPassportLoginView = view;
        mPassportLoginModel = new PassportLoginModel();
    }

    /**
     * Password login; on success the view gets the passport id from the shared account data
     * together with the model's message and extra string.
     */
    public void doLogin(final Activity activity, PassportLoginBean passportLoginBean) {
        mPassportLoginView.showLoading();
        // Start time for the timed login reports; e.g. sent at 5,000 ms and answered at 5,800 ms
        // reports 800.
        final long currentTime = System.currentTimeMillis();
        mPassportLoginModel.doLogin(activity, passportLoginBean, new IDataResultExt() {
            @Override
            public void onSuccess(final int code, final String msg, final String ext) {
                HttpReport.logstatDataReport("login/loginSuccess", null, System.currentTimeMillis() - currentTime);
                // runOnUiThread runs the view updates on the main thread, at once if already
                // there, otherwise by posting them; the report above has already run on the
                // callback's thread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String passportId = KingSoftAccountData.getInstance().getPassportId();
                        mPassportLoginView.onSuccess(code, passportId, msg, ext);
                        mPassportLoginView.hideLoading();
                    }
                });
            }

            @Override
            public void onFailure(final int status, final String msg, final String ext) {
                // The failure report also carries the message, while the success report passes
                // null.
                HttpReport.logstatDataReport("login/loginFailure", msg, System.currentTimeMillis() - currentTime);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mPassportLoginView.onFailure(status, msg, ext);
                        mPassportLoginView.hideLoading();
                    }
                });
            }
        });
    }

    /**
     * Auto-login takes no credentials here; an extra untimed event marks each attempt before the
     * request is made.
     */
    public void doTokenLogin(final Activity activity) {
        mPassportLoginView.showLoading();
        final long currentTime = System.currentTimeMillis();
        HttpReport.logstatDataReport("login/autoLogin");
        mPassportLoginModel.autoLogin(activity, new IDataResult() {
            @Override
            public void onSuccess(final int code, final String msg) {
                HttpReport.logstatDataReport("login/autoLoginSuccess", null, System.currentTimeMillis() - currentTime);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String passportId = KingSoftAccountData.getInstance().getPassportId();
                        // A null passport id falls back to getExpId, so the view gets whichever is
                        // set; if both are null, null is passed.
                        if (passportId == null) {
                            passportId = KingSoftAccountData.getInstance().getExpId();
                        }
                        // This path has no extra string, so an empty string fills that slot.
                        mPassportLoginView.onSuccess(code, passportId, msg, "");
                        mPassportLoginView.hideLoading();
                    }
                });
            }

            @Override
            public void onFailure(final int statusCode, final String msg) {
                // Failure likewise passes an empty extra string, because the auto-login result
                // carries only a code and message.
                HttpReport.logstatDataReport("login/autoLoginFailure", msg, System.currentTimeMillis() - currentTime);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mPassportLoginView.onFailure(statusCode, msg, "");
                        mPassportLoginView.hideLoading();
                    }
                });
            }
        });
    }

    /**
     * Quick login reports the getExpId value to the view, never the passport id.
     */
    public void doQuickLogin(final Activity activity) {
        mPassportLoginView.showLoading();
        final long currentTime = System.currentTimeMillis();
        mPassportLoginModel.quickLogin(activity, new IDataResult() {
            @Override
            public void onSuccess(final int code, final String msg) {
                HttpReport.logstatDataReport("login/quickLoginSuccess", null, System.currentTimeMillis() - currentTime);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Read inside the posted runnable, so the value is whatever the shared
                        // data holds when it runs.
                        String expId = KingSoftAccountData.getInstance().getExpId();
                        mPassportLoginView.onSuccess(code, expId, msg, "");
                        mPassportLoginView.hideLoading();
                    }
                });
            }

            @Override
            public void onFailure(final int statusCode, final String msg) {
                HttpReport.logstatDataReport("login/quickLoginFailure", msg, System.currentTimeMillis() - currentTime);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mPassportLoginView.onFailure(statusCode, msg, "");
                        mPassportLoginView.hideLoading();
                    }
                });
            }
        });
    }

    /**
     * Same cleanup as in the binding presenter: each stored account with type 3 is deleted by
     * name, and any exception quietly stops the loop.
     */
    public void deleteQuickLogin(Context context) {
        try {
            ArrayList<AccountInfo> list = DBManager.getInstance(context).queryQuentityCounts();
            int count = list.size();
            for (int j = 0; j < count; j++) {
                int accountType = list.get(j).accountType;
                String accountName = list.get(j).accountName;
                if (accountType == 3) {
                    DBManager.getInstance(context).delete(accountName);
                }
            }
        } catch (Exception e) {

        }
    }


    /**
     * 短信登录
     */
    public void loginBySmsCaptcha(final Activity activity, PassportLoginBean passportLoginBean) {
        // SMS login follows doLogin's view handling but sends no analytics reports.
        mPassportLoginView.showLoading();
        final long currentTime = System.currentTimeMillis();
        mPassportLoginModel.loginBySmsCaptcha(activity, passportLoginBean, new IDataResultExt() {
            @Override
            public void onSuccess(final int code, final String msg, final String ext) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String passportId = KingSoftAccountData.getInstance().getPassportId();
                        // As in doLogin, the id is the passport id read when the runnable runs.
                        mPassportLoginView.onSuccess(code, passportId, msg, ext);
                        mPassportLoginView.hideLoading();
                    }
                });
            }

            @Override
            public void onFailure(final int status, final String msg, final String ext) {
                final long time = System.currentTimeMillis();
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mPassportLoginView.onFailure(status, msg, ext);
                        mPassportLoginView.hideLoading();
                    }
                });
            }
        });
    }

    /**
     * Captcha refresh shows no loading. Success passes an empty id with the message and extra
     * string, and failure still calls hideLoading.
     */
    public void updateLoginCaptcha(final Activity activity, UpdateCaptchaBean updateCaptchaBean) {
        mPassportLoginModel.updateLoginCaptcha(activity, updateCaptchaBean, new IDataResultExt() {
            @Override
            public void onSuccess(final int code, final String msg, final String ext) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mPassportLoginView.onSuccess(code, "", msg, ext);
                    }
                });
            }

            @Override
            public void onFailure(final int code, final String msg, final String ext) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mPassportLoginView.onFailure(code, msg, ext);
                        mPassportLoginView.hideLoading();
                    }
                });
            }
        });
    }


    /**
     * Requests an SMS login captcha for the phone number. Both outcomes pass empty strings for id
     * and extra, so the view sees only the code and message.
     */
    public void getSmsLoginCaptcha(final Activity activity, final String phone) {
        mPassportLoginModel.getSMSLoginCaptcha(activity, phone, new IDataResultExt() {
            @Override
            public void onSuccess(final int code, final String msg, final String ext) {
                mPassportLoginView.onSuccess(code, "", msg, "");
            }

            @Override
            public void onFailure(final int code, final String msg, final String ext) {
                mPassportLoginView.onFailure(code, msg, "");
            }
        });
    }
}
