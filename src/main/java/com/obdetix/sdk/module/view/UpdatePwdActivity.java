/*
 * Runs a password-change screen that uses a verification code, plus a resend countdown. initViews
 * looks up views by resource name, and initData builds a ForgetpwdBean from the "phone" and
 * "phoneDisplay" intent extras and the stored auth token. initData then shows the "code sent" text
 * and starts a 60-second countdown. ForgetPasswordHandler drives that countdown with one message
 * per second, and the countdown enables the resend text when it ends. Clicks send resend or reset
 * requests to ForgetPasswordPresenter, which reports back through onSuccess and onFailure.
 * initData uses views and the handler, so it depends on initViews having run first.
 */
package com.obdetix.sdk.module.view;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obdetix.sdk.SdkApplication;
import com.obdetix.sdk.config.KingSoftConfig;
import com.obdetix.sdk.module.base.BaseActivity;
import com.obdetix.sdk.module.bean.ForgetpwdBean;
import com.obdetix.sdk.module.bean.SwitchOtherAccount;
import com.obdetix.sdk.module.dataresult.KingSoftAccountData;
import com.obdetix.sdk.module.dataresult.ViewType;
import com.obdetix.sdk.module.presenter.ForgetPasswordPresenter;
import com.obdetix.sdk.utils.AndroidUtil;
import com.obdetix.sdk.utils.CommonMethod;
import com.syverio.client.core.utils.RUtil;
import com.obdetix.sdk.utils.SdkPreference;
import com.obdetix.sdk.utils.StringUtil;

import java.lang.ref.SoftReference;

/****************************************************************************
 * 类描述:
 * 修改密码界面
 ****************************************************************************/
public class UpdatePwdActivity extends BaseActivity implements View.OnClickListener, IForgetPasswordView {

    /**
     * Delay in milliseconds between countdown ticks.
     */
    private static final int UPDATE_SEND_TIMER = 1000;
    /**
     * The only message code ForgetPasswordHandler acts on.
     */
    private static final int UPDATE_TEXT_MESSAGE = 1;
    /**
     * These ids are looked up in initViews and compared with v.getId() in onClick; they stay 0
     * until then.
     */
    private int passport_close_rid = 0;
    private int passport_back_rid = 0;
    private int ks_text_resend_rid = 0;
    private int ks_passport_forget_pwd_button_positive_rid = 0;

    private EditText ks_input_forget_pwd_edit;
    private EditText ks_input_reforget_pwd_edit;
    private TextView ks_text_explain_result; //说明文字
    private TextView ks_text_resend;

    /**
     * Seconds left before resending is allowed; the handler lowers it by one per tick.
     */
    private int resendTime = 60;
    private ForgetPasswordHandler forgetPasswordHandler;
    private ForgetPasswordPresenter mForgetPasswordPresenter;
    private RelativeLayout ks_relative_forget1;
    private RelativeLayout ks_relative_forget2;
    private RelativeLayout relativeLayout_all;
    /**
     * Created in initData; the confirm button later adds the code and password to it before the
     * reset call.
     */
    private ForgetpwdBean mForgetPwdBean;


    @Override
    protected void initViews() {
        setContentView(RUtil.getLayout(this, "ks_activity_update_psw"));
        passport_close_rid = RUtil.getId(this, "ks_actionbar_right");
        passport_back_rid = RUtil.getId(this, "ks_actionbar_left_img");
       TextView ks_asset_detail_title_text=findViewById(RUtil.getId(this, "ks_actionbar_title"));
        ks_asset_detail_title_text.setText(CommonMethod.getString(this, "ks_change_password"));
        ks_text_resend_rid = RUtil.getId(this, "ks_text_resend");
        ks_passport_forget_pwd_button_positive_rid = RUtil.getId(this, "ks_passport_forget_pwd_button_positive");
        ImageView ks_actionbar_left = findViewById(passport_back_rid);
        // The back image is hidden here, but it still gets the click listener.
        ks_actionbar_left.setVisibility(View.GONE);
        ks_actionbar_left.setOnClickListener(this);
        ImageView ks_actionbar_right = findViewById(passport_close_rid);
        // When the forced weak-password setting is on, the close image is hidden, so the close
        // branch in onClick cannot be reached by tapping it.
        if(KingSoftConfig.isForceUpWeakPsw()){
            ks_actionbar_right.setVisibility(View.GONE);
        }
        ks_actionbar_right.setOnClickListener(this);
        ks_relative_forget1 = findViewById(RUtil.getId(this, "ks_relative_forget1"));
        EditText password_num = findViewById(RUtil.getId(this, "passport_fogetpwd_edit"));
        // Each of the three input fields gets the same filter instance.
        password_num.setFilters(new InputFilter[]{filter});
        Button cancelBtn = findViewById(RUtil.getId(this, "ks_passport_forget_pwd_button"));
        cancelBtn.setOnClickListener(this);

        ks_relative_forget2 = findViewById(RUtil.getId(this, "ks_relative_forget2"));
        // The code-and-new-password panel is shown from the start.
        ks_relative_forget2.setVisibility(View.VISIBLE);
        ks_input_forget_pwd_edit = findViewById(RUtil.getId(this, "ks_input_fogetpwd_edit"));
        ks_input_forget_pwd_edit.setFilters(new InputFilter[]{filter});
        ks_text_explain_result = findViewById(RUtil.getId(this, "ks_text_explain_result"));
        ks_text_resend = findViewById(ks_text_resend_rid);
        ks_text_resend.setOnClickListener(this);
        ks_input_reforget_pwd_edit = findViewById(RUtil.getId(this, "ks_input_refogetpwd_edit"));
        ks_input_reforget_pwd_edit.setFilters(new InputFilter[]{filter});
        Button relative_btn = findViewById(ks_passport_forget_pwd_button_positive_rid);
        relative_btn.setOnClickListener(this);
        // Prefills the account field only when a non-empty "passport_id" is in the bundle.
        if (!TextUtils.isEmpty(getBundle("passport_id"))) {
            password_num.setText(getBundle("passport_id"));
        }

        relativeLayout_all =findViewById(RUtil.getId(this, "ks_relative_all"));
        // Registered with SdkApplication; the close branch in onClick later calls
        // SdkApplication.killActivity.
        SdkApplication.addActivity(UpdatePwdActivity.this);
    }

    @Override
    protected void initData() {
        forgetPasswordHandler = new ForgetPasswordHandler(this);
        mForgetPasswordPresenter = new ForgetPasswordPresenter(this);

        // The phone extra is used as both the phone number and the passport id on the bean.
        String phone = getIntent().getStringExtra("phone");
        String phone_display = getIntent().getStringExtra("phoneDisplay");
        mForgetPwdBean = new ForgetpwdBean();
        mForgetPwdBean.setPhoneNumber(phone);
        mForgetPwdBean.setPassportId(phone);
        mForgetPwdBean.setToken(SdkPreference.getAuthToken());
        mForgetPwdBean.setPassportDisplay(phone_display);
        // At this point ks_text_explain_result (from initViews) and forgetPasswordHandler (set
        // above) are ready, and updateResetPassword needs both.
        updateResetPassword();
    }

    @Override
    protected void choicView() {
        super.choicView();
        // Shows the root layout again after the close branch made it INVISIBLE while opening
        // AccountAuthenticationActivity.
        relativeLayout_all.setVisibility(View.VISIBLE);

    }

    /**
     * 设置两个hint尺寸
     */
    public void setHintSize() {
        String text1 = CommonMethod.getString(this, "ks_pwd");
        String text2 = CommonMethod.getString(this, "ks_pwd_extend");

        // Both parts are joined with two spaces. For example, with text1 of length 2 and text2 of
        // length 5, the string has 9 characters: style0 covers 0–2 and style1 covers 2–9, which
        // includes the spaces and text2.
        SpannableString ss = new SpannableString(text1 + "  " + text2);
        int ms = RUtil.getStyle(this, "ks_editext_style0");
        int ms1 = RUtil.getStyle(this, "ks_editext_style1");
        ss.setSpan(new TextAppearanceSpan(this, ms), 0, text1.length(), android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new TextAppearanceSpan(this, ms1), text1.length(), text1.length() + text2.length() + 2, android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ks_input_reforget_pwd_edit.setHint(ss);
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == passport_back_rid) {

            // If the first panel is showing, the screen is left; otherwise the view switches back
            // from the second panel to the first.
            if(ks_relative_forget1.getVisibility()==View.VISIBLE){
                onBackPressed();

            }else {
                ks_relative_forget1.setVisibility(View.VISIBLE);
                ks_relative_forget2.setVisibility(View.GONE);}
        } else if (v.getId() == passport_close_rid) {
            // When ID-card verification is needed, the root is hidden and the activity stays open.
            // Otherwise SwitchAccountActivity is opened and killActivity is called.
            if(KingSoftAccountData.getInstance().isNeedVerifyIdCard()){
                AndroidUtil.intent(this,AccountAuthenticationActivity.class,"account", mForgetPwdBean.getPassportId());
                 relativeLayout_all.setVisibility(View.INVISIBLE);
            }else {
                AndroidUtil.intent(this,SwitchAccountActivity.class,"account", mForgetPwdBean.getPassportId());
                SdkApplication.killActivity();
            }
        } else if (v.getId() == ks_text_resend_rid) {
            //重新发送验证码
            mForgetPasswordPresenter.doForgetPassword(this, mForgetPwdBean);

        } else if (v.getId() == ks_passport_forget_pwd_button_positive_rid) {
            //修改密码

            String captcha = ks_input_forget_pwd_edit.getText().toString().trim();
            // Checks run in order: an empty code shows a toast and stops, then a password that
            // fails StringUtil.isPasswordRegular stops. Only after both pass are the values stored
            // on the bean.
            String pwd1 = ks_input_reforget_pwd_edit.getText().toString().trim();
            if (TextUtils.isEmpty(captcha)) {
                CommonMethod.runOnUiToast(this, CommonMethod.getString(this, "ks_captcha"), Toast.LENGTH_LONG);
                return;
            }

            if (!StringUtil.isPasswordRegular(this, pwd1)) {
                return;
            }

            mForgetPwdBean.setVerifCode(captcha);
            mForgetPwdBean.setPwd(pwd1);
            // The result comes back through onSuccess or onFailure.
            mForgetPasswordPresenter.resetPwd(this, mForgetPwdBean);
        }
    }

    @Override
    public void onSuccess(int type, ForgetpwdBean data) {
        // Type 7 (code resent) sets resendTime to 0 so that resetCaptcha restarts the count at 60.
        // Type 9 (reset done) sets the switch flags, opens login with the account and finishes
        // this screen. Any other type is ignored.
        if (type == 7) {
            resendTime = 0;
            resetCaptcha();
        } else if (type == 9) {
            SwitchOtherAccount.setIsSwitchOtherAccount(true);
            ViewType.setViewType(120);

            Intent it = new Intent(this, PassportLoginActivity.class);
            it.putExtra("account", mForgetPwdBean.getPassportId());
            startActivity(it);
            finish();
        }
    }

    @Override
    public void onFailure(int state, String msg) {
        // Every failure is shown only as a long toast with the presenter's message.
        CommonMethod.runOnUiToast(this, msg, Toast.LENGTH_LONG);
    }



    /**
     * 显示验证码发送提示并开始倒计时
     */
    private void updateResetPassword() {
        // The masked display value from the bean, not the raw phone number, goes into the
        // explanation text.
        String phone_num = mForgetPwdBean.getPassportDisplay();
        ks_text_explain_result.setText(String.format(getString(RUtil.getString(this, "ks_captcha_send")), phone_num));
        resetCaptcha();

    }


    /**
     * Restarts the resend countdown.
     */
    public void resetCaptcha() {

        // The count is reloaded only when it has finished. A call made mid-countdown keeps the
        // remaining seconds and just triggers an immediate tick.
        if (resendTime == 0) {
            resendTime = 60;
        }

        forgetPasswordHandler.sendEmptyMessage(UPDATE_TEXT_MESSAGE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any pending tick so that no countdown message arrives after the activity is
        // destroyed.
        forgetPasswordHandler.removeCallbacksAndMessages(null);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes every key, including the hardware back key, so only the on-screen buttons can
        // leave this screen.
        return true;
    }
    private static class ForgetPasswordHandler extends Handler {
        /**
         * The soft reference keeps this handler from holding the activity alive; handleMessage
         * checks it before each use.
         */
        private SoftReference<UpdatePwdActivity> softReference;

        public ForgetPasswordHandler(UpdatePwdActivity activity) {
            softReference = new SoftReference<UpdatePwdActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (softReference == null || softReference.get() == null) {
                return;
            }

            switch (msg.what) {
                case UPDATE_TEXT_MESSAGE:
                    // A tick at resendTime 60 shows "60s", drops the value to 59 and schedules the
                    // next tick in 1000 ms. After the "1s" tick the value is 0, so the next tick
                    // shows the resend text and enables it.
                    if (softReference.get().resendTime > 0) {
                        // Clearing pending ticks first means an extra message from resetCaptcha
                        // replaces the queued tick, so two countdown chains never run at once.
                        softReference.get().forgetPasswordHandler.removeMessages(UPDATE_TEXT_MESSAGE);
                        softReference.get().ks_text_resend.setText(softReference.get().resendTime + "s");
                        softReference.get().ks_text_resend.setEnabled(false);

                        softReference.get().resendTime--;
                        softReference.get().forgetPasswordHandler.sendEmptyMessageDelayed(UPDATE_TEXT_MESSAGE, UPDATE_SEND_TIMER);
                    } else {
                        softReference.get().ks_text_resend.setText(softReference.get().getString(RUtil.getString(softReference.get(), "ks_message_resend")));
                        softReference.get().ks_text_resend.setEnabled(true);
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
