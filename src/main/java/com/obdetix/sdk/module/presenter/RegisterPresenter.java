/*
 * Drives registration by phone (type 1) or e-mail (any other type) in three steps: the first
 * captcha request, resending the captcha, and the final registration. Each step shows loading on
 * the view for its type and calls RegisterModel with an IRegisterResult callback. The callback
 * then posts onSuccess or onFailure plus hideLoading to the UI thread with a fixed result code,
 * which replaces the model's own code. Only the view given to the constructor is set, so callers
 * must pass type 1 only to a phone-view presenter and other types only to an e-mail-view
 * presenter. deleteQuickLogin stands apart and works on the local account database.
 */
package com.obdetix.sdk.module.presenter;

import android.app.Activity;
import android.content.Context;

import com.obdetix.sdk.module.bean.AccountInfo;
import com.obdetix.sdk.module.bean.RegisterBean;
import com.obdetix.sdk.module.database.DBManager;
import com.obdetix.sdk.module.model.IRegisterModel;
import com.obdetix.sdk.module.model.IRegisterResult;
import com.obdetix.sdk.module.model.RegisterModel;
import com.obdetix.sdk.module.view.IEmailRegisterView;
import com.obdetix.sdk.module.view.IPhoneRegisterView;
import com.obdetix.sdk.report.HttpReport;

import java.util.ArrayList;

public class RegisterPresenter {

    /**
     * Exactly one of these two views is non-null, depending on which constructor built the
     * presenter; the other stays null.
     */
    private IPhoneRegisterView mIPhoneRegisterView;
    private IEmailRegisterView mIEmailRegisterView;
    private IRegisterModel mIRegisterModel;

    public RegisterPresenter(IPhoneRegisterView phoneRegisterView){
        mIPhoneRegisterView = phoneRegisterView;
        mIRegisterModel = new RegisterModel();
    }

    public RegisterPresenter(IEmailRegisterView emailRegisterView){
        mIEmailRegisterView = emailRegisterView;
        mIRegisterModel = new RegisterModel();
    }

    /**
     * The first captcha step, which goes through the model's isExitPassport. The view gets 11
     * (phone) or 12 (e-mail) on success and 15 or 14 on failure; the model's code is dropped.
     */
    public void doRegisterSendMsg(final Activity activity, final RegisterBean registerBean, final int type){
        if(type == 1){
            mIPhoneRegisterView.showLoading();
        }else{
            mIEmailRegisterView.showLoading();
        }
        mIRegisterModel.isExitPassport(activity, registerBean, type, new IRegisterResult() {
            @Override
            public void onSuccess(int code, final RegisterBean bean) {
                if(type == 1) {
                    HttpReport.logstatDataReport("register/getPhoneRegisterCaptchaSuccess");
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The phone branch hides loading before onSuccess, while the e-mail
                            // branch below calls onSuccess first. The view sees the two in a
                            // different order.
                            mIPhoneRegisterView.hideLoading();
                            mIPhoneRegisterView.onSuccess(11, bean);
                        }
                    });
                }
                else{
                    HttpReport.logstatDataReport("register/getMailRegisterCaptchaSuccess");
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mIEmailRegisterView.onSuccess(12, bean);
                            mIEmailRegisterView.hideLoading();
                        }
                    });

                }
            }
            @Override
            public void onFailure(final int code, final String errMsg) {
                if(type == 1) {
                    HttpReport.logstatDataReport("register/getPhoneRegisterCaptchaFailure", errMsg);
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The failure message from the model is passed through unchanged; only
                            // the code is replaced.
                            mIPhoneRegisterView.onFailure(15, errMsg);
                            mIPhoneRegisterView.hideLoading();
                        }
                    });
                }
                else{
                    HttpReport.logstatDataReport("register/getMailRegisterCaptchaFailure", errMsg);
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mIEmailRegisterView.onFailure(14, errMsg);
                            mIEmailRegisterView.hideLoading();
                        }
                    });
                }
            }
        });
    }

    /**
     * The click report is logged as soon as the call is made, before any network result.
     */
    public void doReSendMsg(final Activity activity, final RegisterBean registerBean, final int type){
        if(type == 1) {
            mIPhoneRegisterView.showLoading();
            HttpReport.logstatDataReport("register/clickGetPhoneRegisterCaptcha");
        }else {
            mIEmailRegisterView.showLoading();
            HttpReport.logstatDataReport("register/clickGetMailRegisterCaptcha");
        }
        mIRegisterModel.reSendMsg(activity, registerBean, type, new IRegisterResult() {
            @Override
            public void onSuccess(int code, final RegisterBean bean) {
                if(type == 1){
                    HttpReport.logstatDataReport("register/getPhoneRegisterCaptchaSuccess");
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Success codes 16 and 17 let the view tell a resend apart from the
                            // first send (11 and 12).
                            mIPhoneRegisterView.onSuccess(16, bean);
                            mIPhoneRegisterView.hideLoading();
                        }
                    });

                }
                else{
                    HttpReport.logstatDataReport("register/getMailRegisterCaptchaSuccess");
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mIEmailRegisterView.onSuccess(17, bean);
                            mIEmailRegisterView.hideLoading();
                        }
                    });

                }
            }

            @Override
            public void onFailure(final int code, final String errMsg) {
                // Failure codes 14 and 15 are the same as for the first send, so the view cannot
                // tell which step failed. This branch picks e-mail for type 2 and phone for every
                // other value.
                if(type == 2) {
                    HttpReport.logstatDataReport("register/getMailRegisterCaptchaFailure", errMsg);
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mIEmailRegisterView.onFailure(14, errMsg);
                            mIEmailRegisterView.hideLoading();
                        }
                    });
                }
                else{
                    HttpReport.logstatDataReport("register/getPhoneRegisterCaptchaFailure", errMsg);
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mIPhoneRegisterView.onFailure(15, errMsg);
                            mIPhoneRegisterView.hideLoading();
                        }
                    });

                }
            }
        });
    }


    /**
     * The final step logs no report events. It answers phone with 18 on success and 20 on failure,
     * and e-mail with 19 and 21. Its branches test type == 2, so any value other than 2 goes to
     * the phone view.
     */
    public void doRegister(final Activity activity, final RegisterBean registerBean, final int type){
        if(type == 1){
            mIPhoneRegisterView.showLoading();
        }else{
            mIEmailRegisterView.showLoading();
        }
        mIRegisterModel.doRegister(activity, registerBean, type, new IRegisterResult() {
            @Override
            public void onSuccess(int code, final RegisterBean bean) {
                if(type == 2) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mIEmailRegisterView.onSuccess(19, bean);
                            mIEmailRegisterView.hideLoading();
                        }
                    });
                }
                else{
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mIPhoneRegisterView.onSuccess(18, bean);
                            mIPhoneRegisterView.hideLoading();
                        }
                    });

                }
            }

            @Override
            public void onFailure(final int code, final String errMsg) {
                if(type == 2) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mIEmailRegisterView.onFailure(21, errMsg);
                            mIEmailRegisterView.hideLoading();
                        }
                    });
                }
                else{
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mIPhoneRegisterView.onFailure(20, errMsg);
                            mIPhoneRegisterView.hideLoading();
                        }
                    });

                }
            }
        });
    }

    /**
     * 删除类型为快速登录的账号缓存
     */
    public void deleteQuickLogin(Context context) {
        // Fetches the stored accounts and deletes, by accountName, every entry whose accountType
        // is 3. Other entries are left as they are.
        try{
            ArrayList<AccountInfo> queryQuentityCounts = DBManager.getInstance(context).queryQuentityCounts();
            // The size is read once, so the loop walks the list as first returned.
            int size = queryQuentityCounts.size();
            for(int i = 0; i < size; i++) {
                int accountType = queryQuentityCounts.get(i).accountType;
                String accountName = queryQuentityCounts.get(i).accountName;
                if(accountType == 3) {
                    DBManager.getInstance(context).delete(accountName);
                }
            }
        }catch (Exception e){

        }
    }

}
