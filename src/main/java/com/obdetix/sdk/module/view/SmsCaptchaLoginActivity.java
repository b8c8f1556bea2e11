/*
 * Runs the SMS-captcha login screen: the user enters a phone number, requests a code, then logs in
 * with it. Clicks are checked locally and handed to PassportLoginPresenter, which reports back
 * through the IPassportLoginView callbacks onSuccess and onFailure. A successful code request
 * posts a message to CountDownHandler, which relabels the get-code text once a second and keeps it
 * unclickable until the countdown ends. On a successful login, the screen picks the next screen
 * from KingSoftAccountData. If auto-login is enabled and no account switch is under way, initData
 * starts a token login and hides the layout until choicView shows it.
 */
package com.obdetix.sdk.module.view;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdetix.sdk.SdkApplication;
import com.obdetix.sdk.module.base.BaseActivity;
import com.obdetix.sdk.module.bean.PassportLoginBean;
import com.obdetix.sdk.module.bean.SwitchOtherAccount;
import com.obdetix.sdk.module.dataresult.ActionCallback;
import com.obdetix.sdk.module.dataresult.KingSoftAccountData;
import com.obdetix.sdk.module.presenter.PassportLoginPresenter;
import com.obdetix.sdk.module.presenter.PrivateUrlHelper;
import com.obdetix.sdk.report.HttpReport;
import com.obdetix.sdk.utils.AndroidUtil;
import com.obdetix.sdk.utils.CommonMethod;
import com.syverio.client.core.utils.RUtil;
import com.obdetix.sdk.utils.SdkPreference;
import com.syverio.client.api.utils.XGLog;

import java.lang.ref.WeakReference;

/**
 * <p>短信登录页面</p>
 */
public class SmsCaptchaLoginActivity extends BaseActivity implements View.OnClickListener, IPassportLoginView {
    /**
     * Message codes for CountDownHandler: start the countdown, tick once, re-enable the get-code
     * text, and reset after a failure.
     */
    private static final int GET_CAPTCHA_SUCCESS = 1;
    private static final int COUNT_DOWN = 2;
    private static final int FINISH_COUNT_DOWN = 3;
    private static final int GET_CAPTCHA_FAIL = 4;

    private ImageView img_back, img_close;
    private Button bt_login;
    private EditText et_passportId, et_passportCaptcha;
    private TextView tv_getCaptcha, tv_sendSmsResult;
    private RelativeLayout relativeLayout_all;
    private CheckBox ks_phone_sms_check_check;
    private int ks_phone_sms_check_rid;
    private TextView ks_web_text;
    private int ks_web_text_rid;

    /**
     * Seconds shown on the get-code label. The handler decrements it and resets it to 60 when the
     * countdown ends.
     */
    private int smsInterval = 60;
    private PassportLoginPresenter mPassportLoginPresenter;
    /**
     * One bean is reused across login attempts. Its account and captcha are overwritten on every
     * tap.
     */
    private PassportLoginBean loginBean;

    private String TAG = getClass().getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SdkApplication.addActivity(this);
    }

    @Override
    protected void initViews() {
        setContentView(RUtil.getLayout(this, "ks_activity_sms_captcha_login"));
        relativeLayout_all = (RelativeLayout) findViewById(RUtil.getId(this, "ks_relative_all"));
        img_back = (ImageView) findViewById(RUtil.getId(this, "ks_actionbar_left_img"));
        img_close = (ImageView) findViewById(RUtil.getId(this, "ks_actionbar_right"));
        et_passportId = (EditText) findViewById(RUtil.getId(this, "ks_passport_edit"));
        et_passportCaptcha = (EditText) findViewById(RUtil.getId(this, "ks_passport_captcha_edit"));
        tv_sendSmsResult = (TextView) findViewById(RUtil.getId(this, "ks_text_send_sms_result"));
        tv_getCaptcha = (TextView) findViewById(RUtil.getId(this, "ks_passport_get_captcha"));
        bt_login = (Button) findViewById(RUtil.getId(this, "ks_passport_login_button"));
        ks_phone_sms_check_rid = RUtil.getId(this, "ks_phone_sms_check");
        ks_phone_sms_check_check = (CheckBox) findViewById(ks_phone_sms_check_rid);
        ks_web_text_rid = RUtil.getId(this, "ks_web_text");
        ks_web_text = (TextView) findViewById(ks_web_text_rid);
        PrivateUrlHelper.formatPrivateUrl(this, ks_web_text);
        img_back.setOnClickListener(this);
        img_close.setOnClickListener(this);
        tv_getCaptcha.setOnClickListener(this);
        bt_login.setOnClickListener(this);

        // The handler is created here. onSuccess and onDestroy both use it, so initViews must run
        // before either.
        initHandler();
    }

    @Override
    protected void initData() {
        super.initData();
        mPassportLoginPresenter = new PassportLoginPresenter(this);
        loginBean = new PassportLoginBean();
        // The switch flag is cleared by SwitchAccountActivity.initData, so token auto-login is
        // skipped only while an account switch is under way. The layout stays invisible during the
        // attempt.
        if (SdkPreference.getAutoLogin() && SwitchOtherAccount.isIsSwitchOtherAccount() == false) {
            mPassportLoginPresenter.doTokenLogin(this);
            relativeLayout_all.setVisibility(View.INVISIBLE);
        }

    }

    @Override
    protected void choicView() {
        super.choicView();
        relativeLayout_all.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == bt_login.getId()) {
            String passportId = et_passportId.getText().toString().trim();
            String passportCode = et_passportCaptcha.getText().toString().trim();
            // Input is trimmed, so whitespace-only input counts as empty and is rejected before
            // the agreement check.
            if (TextUtils.isEmpty(passportId) || TextUtils.isEmpty(passportCode)) {
                CommonMethod.runOnUiToast(this, CommonMethod.getString(this, "ks_account_or_captcha_not_allow_empty"), 1);
                return;
            }
            // An unchecked agreement box blocks login, and the message is reported under the
            // register failure event.
            if (ks_phone_sms_check_check.isChecked() == false) {
                String message = CommonMethod.getString(this, "not_agree_agreement");
                CommonMethod.runOnUiToast(this, message, 0);
                HttpReport.logstatDataReport("register/phoneRegisterFailure", message);
                return;
            }
            loginBean.account = passportId;
            loginBean.captcha = passportCode;
            mPassportLoginPresenter.loginBySmsCaptcha(this, loginBean);
        } else if (id == tv_getCaptcha.getId()) {
            // Requesting a code needs only the phone number, not the captcha field.
            String passportId = et_passportId.getText().toString().trim();
            if (TextUtils.isEmpty(passportId)) {
                CommonMethod.runOnUiToast(this, CommonMethod.getString(this, "ks_phone_not_empty"), 1);
                return;
            }
            mPassportLoginPresenter.getSmsLoginCaptcha(this, passportId);
        } else if (id == img_back.getId()) {
            // Back opens the password login screen instead of finishing this one, and hides this
            // layout.
            AndroidUtil.intent(this, PassportLoginActivity.class, "", "");
            relativeLayout_all.setVisibility(View.INVISIBLE);
        } else if (id == img_close.getId()) {
            SdkApplication.killActivity();
        }
    }


    @Override
    public void onSuccess(int code, String account, String pass, String token) {

        // Code 1 means login success and code 41 means the captcha was sent. Other codes are
        // ignored here.
        switch (code) {
            case 1:
                // Routing priority: password update first, then ID verification, otherwise the
                // welcome screen. Only the password-update path calls finish() directly. Every
                // path then calls SdkApplication.killActivity and sets callback 15.
                if (KingSoftAccountData.getInstance().isNeedUpPsw()) {
                    AndroidUtil.intent(this, NeedUpdatePwdActivity.class, "", "");
                    finish();
                } else if (KingSoftAccountData.getInstance().isNeedVerifyIdCard()) {
                    Intent intent = new Intent(this, AccountAuthenticationActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("account", account);
                    startActivity(intent);
                } else {
                    AndroidUtil.intent(this, SwitchAccountActivity.class, "account", account);
                }
                SdkApplication.killActivity();
                ActionCallback.setCallback(15, null);
                ActionCallback.sendCallback();
                break;
            case 41:
                XGLog.i("ext " + token);
                // Passing the result through the handler runs the UI update on the looper of the
                // thread that ran initViews, whichever thread calls onSuccess. The token travels
                // in obj, but handleMessage never reads it.
                Message msg = new Message();
                msg.what = GET_CAPTCHA_SUCCESS;
                msg.obj = token;
                handler.sendMessage(msg);
                break;
        }
    }

    @Override
    public void onFailure(int code, String msg, String token) {
        // Shows the failure message and sends whatever callback is currently set, without setting
        // a new one.
        CommonMethod.runOnUiToast(this, msg, 1);
        ActionCallback.sendCallback();
    }


    private void initHandler() {
        handler = new CountDownHandler(this);
    }

    private Handler handler;

    /**
     * A static class holding only a weak reference, so pending delayed messages do not keep a
     * destroyed activity alive. Messages are dropped once the activity has been collected.
     */
    public static class CountDownHandler extends Handler {
        final WeakReference<SmsCaptchaLoginActivity> smsCaptchaLoginActivityWeakReference;

        public CountDownHandler(SmsCaptchaLoginActivity smsCaptchaLoginActivity) {
            smsCaptchaLoginActivityWeakReference = new WeakReference<SmsCaptchaLoginActivity>(smsCaptchaLoginActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            SmsCaptchaLoginActivity smsCaptchaLoginActivity = smsCaptchaLoginActivityWeakReference.get();
            if (smsCaptchaLoginActivity == null) {
                return;
            }
            switch (msg.what) {
                case GET_CAPTCHA_SUCCESS:
                    // Starts at 59 right away. For example, the label shows "59s 后重试" at 0 s, and
                    // each COUNT_DOWN one second later takes it down by one.
                    smsCaptchaLoginActivity.smsInterval = 60;
                    smsCaptchaLoginActivity.smsInterval--;
                    smsCaptchaLoginActivity.tv_sendSmsResult.setVisibility(View.VISIBLE);
                    smsCaptchaLoginActivity.tv_sendSmsResult.setText("验证码已经发送");
                    smsCaptchaLoginActivity.tv_getCaptcha.setText(String.format("%ds 后重试", smsCaptchaLoginActivity.smsInterval));
                    smsCaptchaLoginActivity.tv_getCaptcha.setClickable(false);
                    smsCaptchaLoginActivity.tv_getCaptcha.setTextColor(Color.GRAY);
                    sendEmptyMessageDelayed(COUNT_DOWN, 1000);
                    break;
                case COUNT_DOWN:
                    smsCaptchaLoginActivity.smsInterval--;
                    smsCaptchaLoginActivity.tv_getCaptcha.setText(String.format("%ds 后重试", smsCaptchaLoginActivity.smsInterval));
                    // When the label reaches "1s", about 58 s in, the tick chain stops and
                    // FINISH_COUNT_DOWN fires one second later. The code stays blocked for about
                    // 59 s in total.
                    if (smsCaptchaLoginActivity.smsInterval == 1) {
                        sendEmptyMessageDelayed(FINISH_COUNT_DOWN, 1000);
                        break;
                    }
                    sendEmptyMessageDelayed(COUNT_DOWN, 1000);
                    break;
                case FINISH_COUNT_DOWN:
                    // Resets the counter and restores the label's text, colour and clickability,
                    // so a new code can be requested.
                    smsCaptchaLoginActivity.smsInterval = 60;
                    smsCaptchaLoginActivity.tv_getCaptcha.setText("重新获取");
                    smsCaptchaLoginActivity.tv_getCaptcha.setTextColor(smsCaptchaLoginActivity.getResources().getColor(RUtil.getColor(smsCaptchaLoginActivity, "ksactionbarbg")));
                    smsCaptchaLoginActivity.tv_getCaptcha.setClickable(true);

                    break;
                case GET_CAPTCHA_FAIL:
                    smsCaptchaLoginActivity.smsInterval = 60;
                    smsCaptchaLoginActivity.tv_sendSmsResult.setVisibility(View.GONE);
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any pending countdown messages, so no tick runs after the screen is destroyed.
        handler.removeCallbacksAndMessages(null);
    }
}
