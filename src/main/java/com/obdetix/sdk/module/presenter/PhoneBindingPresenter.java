/*
 * Runs the two steps of binding a phone number: sending an SMS captcha, then submitting the
 * binding. Each step shows the view's loading indicator, calls PhoneBindingModel with an
 * IDataResult callback, and logs a report event from that callback. It then posts the view update
 * and hideLoading to the activity's UI thread. The view is fixed at construction, and the model is
 * created here rather than passed in.
 */
package com.obdetix.sdk.module.presenter;

import android.app.Activity;

import com.obdetix.sdk.config.GameAccount;
import com.obdetix.sdk.module.bean.PhoneBindingBean;
import com.obdetix.sdk.module.model.IDataResult;
import com.obdetix.sdk.module.model.IPhoneBindingModel;
import com.obdetix.sdk.module.model.PhoneBindingModel;
import com.obdetix.sdk.module.view.IPhoneBindingView;
import com.obdetix.sdk.report.HttpReport;

public class PhoneBindingPresenter {

    /**
     * Both fields are public, so other code can swap the view or model that later calls use.
     */
    public IPhoneBindingView mPhoneBindingView;
    public IPhoneBindingModel mPhoneBindingModel;

    public PhoneBindingPresenter(IPhoneBindingView phonebinding){
        mPhoneBindingView = phonebinding;
        mPhoneBindingModel = new PhoneBindingModel();
    }

    /**
     * showLoading is called on the caller's thread, so this should be called from the UI thread;
     * the matching hideLoading comes in whichever callback fires.
     */
    public void doSendMsg(final Activity activity, final PhoneBindingBean bean) {
        mPhoneBindingView.showLoading();
        mPhoneBindingModel.onSendSms(activity, bean, new IDataResult() {
            @Override
            public void onSuccess(final int code, final String msg) {
                // The report is sent on the callback's thread, before the UI update is queued.
                HttpReport.logstatDataReport("bindPhone/getBindPhoneCaptchaSuccess");
                // The view is only touched inside runOnUiThread, so view updates run on the
                // activity's UI thread whichever thread the model calls back on.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mPhoneBindingView.onSuccess(code, msg);
                        mPhoneBindingView.hideLoading();
                    }
                });
            }

            @Override
            public void onFailure(final int code, final String msg) {
                HttpReport.logstatDataReport("bindPhone/getBindPhoneCaptchaFailure", msg);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mPhoneBindingView.onFailure(code, msg);
                        mPhoneBindingView.hideLoading();
                    }
                });
            }
        });
    }

    public void doPhoneBinding(final Activity activity, final PhoneBindingBean bean) {
        mPhoneBindingView.showLoading();
        // Taken before the model call so both reports carry the elapsed time, e.g. a start at 1000
        // ms and a reply at 1350 ms log 350.
        final long currentTime = System.currentTimeMillis();
        mPhoneBindingModel.onPhoneBinding(activity, bean, new IDataResult() {
            @Override
            public void onSuccess(final int code, final String msg) {
                HttpReport.logstatDataReport("bindPhone/bindPhoneSuccess", null, System.currentTimeMillis() - currentTime);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The game-wide event listener gets a fixed success message before the
                        // view is updated, so both hear of the binding on the UI thread.
                        GameAccount.getInstance().getEventListener().onLoginToPassportSuccess("绑定成功");
                        mPhoneBindingView.onSuccess(code, msg);
                        mPhoneBindingView.hideLoading();
                    }
                });

            }

            @Override
            public void onFailure(final int code, final String msg) {
                // Failure reports carry the model's message as well as the elapsed time, unlike
                // the captcha failure report, which has no timing.
                HttpReport.logstatDataReport("bindPhone/bindPhoneFailure", msg, System.currentTimeMillis() - currentTime);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mPhoneBindingView.onFailure(code, msg);
                        mPhoneBindingView.hideLoading();
                    }
                });
            }
        });

    }

}
