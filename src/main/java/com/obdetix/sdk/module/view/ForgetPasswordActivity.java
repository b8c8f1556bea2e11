/*
 * Runs a two-step password recovery screen. The first panel takes an account, checks it and asks
 * ForgetPasswordPresenter for a captcha, and the presenter reports back through onSuccess and
 * onFailure. Success code 7 switches to the second panel, where the captcha and new password are
 * entered and sent with resetPwd; it also starts the resend countdown. Success code 9 returns to
 * PassportLoginActivity with the account. One ForgetpwdBean carries the account, captcha and
 * password between the steps, and a static Handler ticks the countdown once per second.
 */
package com.obdetix.sdk.module.view;

import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obdetix.sdk.SdkApplication;
import com.obdetix.sdk.module.base.BaseActivity;
import com.obdetix.sdk.module.bean.ForgetpwdBean;
import com.obdetix.sdk.module.bean.SwitchOtherAccount;
import com.obdetix.sdk.module.dataresult.ViewType;
import com.obdetix.sdk.module.presenter.ForgetPasswordPresenter;
import com.obdetix.sdk.report.HttpReport;
import com.obdetix.sdk.utils.AndroidUtil;
import com.obdetix.sdk.utils.CommonMethod;
import com.syverio.client.core.utils.RUtil;
import com.obdetix.sdk.utils.StringUtil;

import java.lang.ref.SoftReference;

public class ForgetPasswordActivity extends BaseActivity implements View.OnClickListener, IForgetPasswordView {
    /**
     * The "what" code of countdown messages; the handler ignores any message without this value.
     */
    private static final int UPDATE_TEXT_MESSAGE = 1;
    /**
     * Delay in milliseconds between countdown ticks, so each tick lowers resendCountdown by one
     * after about a second.
     */
    private static final int UPDATE_SEND_TIMER = 1000;
    /**
     * View IDs resolved by name through RUtil in initViews. onClick compares the clicked view's ID
     * against these, so they must be set before any click arrives.
     */
    private int passport_close_rid = 0;
    private int passport_back_rid = 0;
    private int ks_relative_forget1_rid = 0;
    private int passport_fogetpwd_edit_rid = 0;
    private int ks_passport_forget_pwd_button_rid = 0;
    private int ks_actionbar_title_rid = 0;
    private int ks_relative_forget2_rid = 0;
    private int ks_input_fogetpwd_edit_rid = 0;
    private int ks_text_explain_result_rid = 0;
    private int ks_text_resend_rid = 0;
    private int ks_input_refogetpwd_edit_rid = 0;
    private int ks_passport_forget_pwd_button_positive_rid = 0;
    private TextView ks_actionbar_title;
    private Button ks_passport_forget_pwd_button;
    private RelativeLayout ks_relative_forget1;
    private EditText passport_fogetpwd_edit;
    private RelativeLayout ks_relative_forget2;
    private EditText ks_input_fogetpwd_edit;
    private EditText ks_input_refogetpwd_edit;
    private Button ks_passport_forget_pwd_button_positive;
    private TextView ks_text_explain_result;
    private TextView ks_text_resend;
    /**
     * Created in initData. It drives the resend countdown, and onDestroy empties it.
     */
    private ForgetPasswordHandler forgetPasswordHandler;
    private ForgetPasswordPresenter mForgetPasswordPresenter;
    /**
     * Shared request state. The first panel fills in the account, code 7 replaces the bean with
     * the presenter's returned data, and the second panel adds the captcha and new password before
     * resetPwd.
     */
    private ForgetpwdBean mForgetpwdBean;
    private RelativeLayout relativeLayout_all;
    /**
     * Seconds left before resend is allowed. It counts down to 0, and resetCaptcha restarts it at
     * 60 only from there.
     */
    private int resendCountdown = 60;
    private ImageView leftImageView;
    private ImageView rightImageView;

    @Override
    protected void initViews() {
        setContentView(RUtil.getLayout(this, "ks_activity_forgetpwd_view"));
        passport_close_rid = RUtil.getId(this, "ks_actionbar_right");
        passport_back_rid = RUtil.getId(this, "ks_actionbar_left_img");
        ks_actionbar_title_rid = RUtil.getId(this, "ks_actionbar_title");
        ks_actionbar_title = (TextView) findViewById(ks_actionbar_title_rid);
        ks_actionbar_title.setText(CommonMethod.getString(this, "ks_forget_pwd"));
        ks_relative_forget1_rid = RUtil.getId(this, "ks_relative_forget1");
        passport_fogetpwd_edit_rid = RUtil.getId(this, "passport_fogetpwd_edit");
        ks_passport_forget_pwd_button_rid = RUtil.getId(this, "ks_passport_forget_pwd_button");
        ks_relative_forget2_rid = RUtil.getId(this, "ks_relative_forget2");
        ks_input_fogetpwd_edit_rid = RUtil.getId(this, "ks_input_fogetpwd_edit");
        ks_text_explain_result_rid = RUtil.getId(this, "ks_text_explain_result");
        ks_text_resend_rid = RUtil.getId(this, "ks_text_resend");
        ks_input_refogetpwd_edit_rid = RUtil.getId(this, "ks_input_refogetpwd_edit");
        ks_passport_forget_pwd_button_positive_rid = RUtil.getId(this, "ks_passport_forget_pwd_button_positive");

        leftImageView  = (ImageView) findViewById(passport_back_rid);
        leftImageView.setOnClickListener(this);

        rightImageView = (ImageView) findViewById(passport_close_rid);
        rightImageView.setOnClickListener(this);
        ks_relative_forget1 = (RelativeLayout) findViewById(ks_relative_forget1_rid);
        passport_fogetpwd_edit = (EditText) findViewById(passport_fogetpwd_edit_rid);
        passport_fogetpwd_edit.setFilters(new InputFilter[]{filter});
        setEditTextLengthLimit(passport_fogetpwd_edit,32);
        ks_passport_forget_pwd_button = (Button) findViewById(ks_passport_forget_pwd_button_rid);
        ks_passport_forget_pwd_button.setOnClickListener(this);
        ks_relative_forget2 = (RelativeLayout) findViewById(ks_relative_forget2_rid);
        // The second panel starts hidden. onSuccess code 7 shows it, and the back button hides it
        // again.
        ks_relative_forget2.setVisibility(View.GONE);
        ks_input_fogetpwd_edit = (EditText) findViewById(ks_input_fogetpwd_edit_rid);
        ks_input_fogetpwd_edit.setFilters(new InputFilter[]{filter});
        ks_text_explain_result = (TextView) findViewById(ks_text_explain_result_rid);
        ks_text_resend = (TextView) findViewById(ks_text_resend_rid);
        ks_text_resend.setOnClickListener(this);
        ks_input_refogetpwd_edit = (EditText) findViewById(ks_input_refogetpwd_edit_rid);
        ks_input_refogetpwd_edit.setFilters(new InputFilter[]{filter});
        ks_passport_forget_pwd_button_positive = (Button) findViewById(ks_passport_forget_pwd_button_positive_rid);
        ks_passport_forget_pwd_button_positive.setOnClickListener(this);
        // Prefills the account field when getBundle returns a non-empty passport_id.
        if (!TextUtils.isEmpty(getBundle("passport_id"))) {
            passport_fogetpwd_edit.setText(getBundle("passport_id"));
        }
        relativeLayout_all = (RelativeLayout) findViewById(RUtil.getId(this, "ks_relative_all"));
        SdkApplication.addActivity(this);
    }

    @Override
    protected void initData() {
        // The handler keeps only a soft reference to this activity. The no-argument Handler
        // constructor binds it to the calling thread's looper, so countdown UI updates run on that
        // thread.
        forgetPasswordHandler = new ForgetPasswordHandler(this);
        mForgetPasswordPresenter = new ForgetPasswordPresenter(this);
        mForgetpwdBean = new ForgetpwdBean();
    }

    @Override
    protected void choicView() {
        super.choicView();
        // Reveals the root layout only after the base class has run its own choicView handling.
        relativeLayout_all.setVisibility(View.VISIBLE);
    }

    /**
     * Builds the new-password hint from two strings in two text styles. For example, str "abc" (3
     * chars) and strExtend "de" give "abc  de": style0 covers 0..3, and style1 covers 3..7, which
     * is the two spaces plus strExtend, ending exactly at the text length.
     */
    public void setHintSize() {
        String str = CommonMethod.getString(this, "ks_pwd");
        String strExtend = CommonMethod.getString(this,"ks_pwd_extend");
        SpannableString spanString = new SpannableString(str + "  " + strExtend);
        int ointStyle = RUtil.getStyle(this, "ks_editext_style0");
        int ointStyle1 = RUtil.getStyle(this, "ks_editext_style1");
        TextAppearanceSpan span = new TextAppearanceSpan(this, ointStyle);
        spanString.setSpan(span, 0, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        span = new TextAppearanceSpan(this, ointStyle1);
        spanString.setSpan(span, str.length(), str.length() + strExtend.length() + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ks_input_refogetpwd_edit.setHint(spanString);
    }

    @Override
    public void onClick(View v) {
        // Back leaves the screen only from the first panel. From the second panel it returns to
        // the first panel and keeps mForgetpwdBean unchanged.
        if (v.getId() == passport_back_rid) {
            if (ks_relative_forget1.getVisibility() == View.VISIBLE) {
                onBackPressed();
                HttpReport.logstatDataReport("forgetPassword/closeForgetPassword");
            } else {
                ks_relative_forget1.setVisibility(View.VISIBLE);
                ks_relative_forget2.setVisibility(View.GONE);
                HttpReport.logstatDataReport("forgetPassword/closeResetPassword");
            }
        } else if (v.getId() == passport_close_rid) {
            // The panel check runs after killActivity and still reads the current visibility, so
            // the logged event names the panel that was open when closing.
            SdkApplication.killActivity();
            if (ks_relative_forget1.getVisibility() == View.VISIBLE) {
                HttpReport.logstatDataReport("forgetPassword/closeForgetPassword");
            } else {
                HttpReport.logstatDataReport("forgetPassword/closeResetPassword");
            }
        } else if (v.getId() == ks_passport_forget_pwd_button_rid) {
            HttpReport.logstatDataReport("forgetPassword/enterResetPassword");
            // Trimmed, so input made only of spaces counts as empty and is rejected with a toast.
            String strAccount = passport_fogetpwd_edit.getText().toString().trim();
            if (TextUtils.isEmpty(strAccount)) {
                String message = CommonMethod.getString(this,"ks_account_pwd_not_empty");
                CommonMethod.runOnUiToast(this,  message, Toast.LENGTH_LONG);
                HttpReport.logstatDataReport("forgetPassword/getForgetPasswordCaptchaFailure", message);
                return;
            }
            // An account that fails the check is only logged. No request is made, and the panel
            // stays as it is.
            if (StringUtil.isAccountRegular(this, strAccount)) {
                mForgetpwdBean.setPassportId(strAccount);
                mForgetPasswordPresenter.doForgetPassword(this,mForgetpwdBean);
            } else {
                HttpReport.logstatDataReport("forgetPassword/getForgetPasswordCaptchaFailure", "用户名不合法");
            }
        } else if (v.getId() == ks_text_resend_rid) {
            // Resend repeats the captcha request with the current bean, which after code 7 is the
            // presenter's returned data, and then restarts the countdown. The resend view is
            // disabled while the countdown runs, so this branch is reached once the count has hit
            // 0.
            mForgetPasswordPresenter.doForgetPassword(this,mForgetpwdBean);
            resetCaptcha();
        } else if (v.getId() == ks_passport_forget_pwd_button_positive_rid) {
            HttpReport.logstatDataReport("forgetPassword/clickResetPassword");
            String captcha = ks_input_fogetpwd_edit.getText().toString().trim();
            String pwd = ks_input_refogetpwd_edit.getText().toString().trim();
            // The captcha is checked only for emptiness. The password goes through
            // isPasswordRegular, and a failing password is logged with no toast and no request.
            if (TextUtils.isEmpty(captcha)) {
                String message = CommonMethod.getString(this, "ks_captcha");
                CommonMethod.runOnUiToast(this, message, Toast.LENGTH_LONG);
                HttpReport.logstatDataReport("forgetPassword/resetPasswordFailure",message);
                return;
            }
            if (StringUtil.isPasswordRegular(this, pwd)) {
                mForgetpwdBean.setVerifCode(captcha);
                mForgetpwdBean.setPwd(pwd);
                mForgetPasswordPresenter.resetPwd(this, mForgetpwdBean);
            } else {
                HttpReport.logstatDataReport("forgetPassword/resetPasswordFailure", "密码不合法");
            }
        }
    }

    @Override
    public void onSuccess(int code, ForgetpwdBean data) {
        switch (code) {
            // Captcha step succeeded. The code switches panels, styles the hint and adopts the
            // returned bean so later resend and reset requests use it. It then shows where the
            // captcha went and starts the countdown.
            case 7:
                ks_relative_forget2.setVisibility(View.VISIBLE);
                ks_relative_forget1.setVisibility(View.GONE);
                setHintSize();
                mForgetpwdBean = data;
                updateResetPassword();
                break;
            // Reset succeeded. The code sets the account-switch flag and view type 120, then opens
            // PassportLoginActivity with the account from the current bean and finishes this
            // screen.
            case 9:
                CommonMethod.runOnUiToast(this, "密码重置成功，请重新登录", Toast.LENGTH_LONG);
                SwitchOtherAccount.setIsSwitchOtherAccount(true);
                ViewType.setViewType(120);
                AndroidUtil.intent(this, PassportLoginActivity.class,"account",mForgetpwdBean.getPassportId());
                finish();
                break;
        }
    }

    @Override
    public void onFailure(int code, String msg) {
        // Every failure code is shown the same way, as a long toast of the presenter's message.
        CommonMethod.runOnUiToast(this, msg, Toast.LENGTH_LONG);
    }

    private void updateResetPassword() {
        // Fills the ks_captcha_send format string with the bean's display form of the account.
        ks_text_explain_result.setText(getString(RUtil.getString(this, "ks_captcha_send"), mForgetpwdBean.getPassportDisplay()));
        resetCaptcha();
    }

    /**
     * Resets the count to 60 only when it has reached 0, so a call during a running countdown
     * continues from the current value. handleMessage removes pending ticks before posting the
     * next one, which keeps a single tick chain. Example: called at 0, it shows "60s" at once,
     * then "59s" a second later, and so on down to "1s". One second after that, the resend text
     * returns and the view is enabled.
     */
    public void resetCaptcha() {
        if (resendCountdown == 0) {
            resendCountdown = 60;
        }
        forgetPasswordHandler.sendEmptyMessage(UPDATE_TEXT_MESSAGE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops every pending tick so that no message touches this activity after it is destroyed.
        forgetPasswordHandler.removeCallbacksAndMessages(null);
    }

    /**
     * A static nested class holds no implicit reference to the activity. The SoftReference lets
     * the activity be collected, and once it is gone, ticks are ignored and the chain stops.
     */
    private static class ForgetPasswordHandler extends Handler {
        private SoftReference<ForgetPasswordActivity> softReference;

        public ForgetPasswordHandler(ForgetPasswordActivity activity) {
            softReference = new SoftReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (softReference != null && softReference.get() != null) {
                if (msg.what == UPDATE_TEXT_MESSAGE) {
                    // While time remains, each tick shows the seconds, disables resend, decrements
                    // the count and queues the next tick one second later. At 0 it restores the
                    // resend text and enables the view, and queues no further tick.
                    if (softReference.get().resendCountdown > 0) {
                        softReference.get().forgetPasswordHandler.removeMessages(UPDATE_TEXT_MESSAGE);
                        softReference.get().ks_text_resend.setText(softReference.get().resendCountdown + "s");
                        softReference.get().ks_text_resend.setEnabled(false);
                        softReference.get().resendCountdown--;
                        softReference.get().forgetPasswordHandler.sendEmptyMessageDelayed(UPDATE_TEXT_MESSAGE, UPDATE_SEND_TIMER);
                    } else {
                        softReference.get().ks_text_resend.setText(softReference.get().getString(RUtil.getString(softReference.get(), "ks_message_resend")));
                        softReference.get().ks_text_resend.setEnabled(true);
                    }
                }
            }
        }
    }
}
