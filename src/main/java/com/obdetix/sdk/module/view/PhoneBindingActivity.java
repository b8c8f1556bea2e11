/*
 * Binds a phone number to the passport account received under the "account" extra, using a
 * two-step flow of requesting a captcha and then submitting phone, captcha and token. Input is
 * checked here and sent through PhoneBindingPresenter, which reports back through onSuccess and
 * onFailure. A success on the captcha request starts a 60-second countdown driven by a static
 * Handler that reposts itself every second and disables the resend text until it reaches zero. A
 * successful binding either opens identity authentication or hands off to
 * SdkApplication.killActivity.
 */
package com.obdetix.sdk.module.view;

import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obdetix.sdk.SdkApplication;
import com.obdetix.sdk.module.base.BaseActivity;
import com.obdetix.sdk.module.bean.PhoneBindingBean;
import com.obdetix.sdk.module.dataresult.KingSoftAccountData;
import com.obdetix.sdk.module.presenter.PhoneBindingPresenter;
import com.obdetix.sdk.report.HttpReport;
import com.obdetix.sdk.utils.AndroidUtil;
import com.obdetix.sdk.utils.CommonMethod;
import com.syverio.client.core.utils.RUtil;

import java.lang.ref.SoftReference;

/**
 * 绑定手机号
 */
public class PhoneBindingActivity extends BaseActivity
    implements IPhoneBindingView, View.OnClickListener {
  private TextView ks_actionbar_title;
  private ImageView leftImageView;
  private EditText ks_input_phone_edit;
  private TextView ks_text_resend;
  private EditText ks_input_captcha_edit;
  private Button ks_positive_button;
  private ImageView rightImageView;

  private int passport_close_rid = 0;
  private int passport_back_rid = 0;
  private int ks_actionbar_title_rid = 0;
  private int ks_input_phone_edit_rid = 0;
  private int ks_text_resend_rid = 0;
  private int ks_input_captcha_edit_rid = 0;
  /**
   * Resource ids are resolved by name at runtime through RUtil, and onClick compares clicked view
   * ids against these cached values.
   */
  private int ks_positive_button_rid = 0;

  private PhoneBindingPresenter mPhoneBindingPresenter;
  /**
   * One bean is reused across requests; each click overwrites the fields it needs before passing
   * it to the presenter.
   */
  private PhoneBindingBean mPhoneBindingBean;
  private String passportId;

  private RelativeLayout relativeLayout_all;
  private PhoneBindingHandler phoneBindingHandler;
  // 倒计时时间
  private int countdownSeconds = 60;
  // 更新倒计时
  private static final int UPDATE_SEND_TIMER = 1000;
  // 更新信息
  private static final int UPDATE_TEXT_MESSAGE = 0x01;

  @Override
  protected void initViews() {
    setContentView(RUtil.getLayout(this, "ks_activity_phone_binding_view"));

    passport_close_rid = RUtil.getId(this, "ks_actionbar_right");
    passport_back_rid = RUtil.getId(this, "ks_actionbar_left_img");
    ks_actionbar_title_rid = RUtil.getId(this, "ks_actionbar_title");
    ks_input_phone_edit_rid = RUtil.getId(this, "ks_input_phone_edit");
    ks_text_resend_rid = RUtil.getId(this, "ks_text_resend");
    ks_input_captcha_edit_rid = RUtil.getId(this, "ks_input_captcha_edit");
    ks_positive_button_rid = RUtil.getId(this, "ks_positive_button");
    this.leftImageView = (ImageView) this.findViewById(passport_back_rid);
    this.leftImageView.setOnClickListener(this);
    this.rightImageView = (ImageView) this.findViewById(passport_close_rid);
    this.rightImageView.setOnClickListener(this);

    this.ks_actionbar_title = (TextView) this.findViewById(ks_actionbar_title_rid);
    this.ks_actionbar_title.setText("\u7ed1\u5b9a\u624b\u673a\u53f7");

    this.ks_input_phone_edit = (EditText) this.findViewById(ks_input_phone_edit_rid);
    this.ks_input_phone_edit.setFilters(new InputFilter[] {filter});

    this.ks_text_resend = (TextView) this.findViewById(ks_text_resend_rid);
    this.ks_text_resend.setOnClickListener(this);

    this.ks_input_captcha_edit = (EditText) this.findViewById(ks_input_captcha_edit_rid);
    this.ks_input_captcha_edit.setFilters(new InputFilter[] {filter});

    this.ks_positive_button = (Button) this.findViewById(ks_positive_button_rid);
    this.ks_positive_button.setOnClickListener(this);

    this.relativeLayout_all =
        (RelativeLayout) this.findViewById(RUtil.getId(this, "ks_relative_all"));

  }

  @Override
  protected void initData() {
    phoneBindingHandler = new PhoneBindingHandler(this);
    mPhoneBindingPresenter = new PhoneBindingPresenter(this);
    mPhoneBindingBean = new PhoneBindingBean();
    // The same "account" value is forwarded under the same key to AccountAuthenticationActivity
    // after a successful bind.
    passportId = getBundle("account");

    // Registers this screen with SdkApplication, whose killActivity call is used by the close
    // button and on successful binding.
    SdkApplication.addActivity(this);
  }

  @Override
  public void onClick(View v) {
    if (v.getId() == passport_back_rid) {
      onBackPressed();
      HttpReport.logstatDataReport("bindPhone/closeBindPhone");
    } else if (v.getId() == passport_close_rid) {
      SdkApplication.killActivity();
      HttpReport.logstatDataReport("bindPhone/closeBindPhone");
    } else if (v.getId() == ks_text_resend_rid) {
      HttpReport.logstatDataReport("bindPhone/clickGetBindPhoneCaptcha");
      // Both buttons trim the phone text first, so input made only of spaces counts as empty.
      String phoneNumber = ks_input_phone_edit.getText().toString().trim();
      if (TextUtils.isEmpty(phoneNumber)) {
        String tts = CommonMethod.getString(PhoneBindingActivity.this, "ks_phone_not_empty");
        CommonMethod.runOnUiToast(PhoneBindingActivity.this, tts, Toast.LENGTH_LONG);
        HttpReport.logstatDataReport("bindPhone/getBindPhoneCaptchaFailure", tts);
        return;
      }

      if (!AndroidUtil.isPhoneNumberValid(phoneNumber)) {
        String tts = CommonMethod.getString(PhoneBindingActivity.this, "ks_phone_error");
        CommonMethod.runOnUiToast(PhoneBindingActivity.this, tts, Toast.LENGTH_SHORT);
        HttpReport.logstatDataReport("bindPhone/getBindPhoneCaptchaFailure", tts);
        return;
      }
      mPhoneBindingBean.setPassportId(passportId);
      mPhoneBindingBean.setPhone(phoneNumber);
      // The countdown does not start here; it waits for onSuccess with code 27, so a failed send
      // leaves the resend text usable.
      mPhoneBindingPresenter.doSendMsg(this, mPhoneBindingBean);
    } else if (v.getId() == ks_positive_button_rid) {
      HttpReport.logstatDataReport("bindPhone/clickBindPhone");
      String phoneNumber = ks_input_phone_edit.getText().toString().trim();
      String captcha = ks_input_captcha_edit.getText().toString().trim();
      if (TextUtils.isEmpty(phoneNumber)) {
        String tts = CommonMethod.getString(PhoneBindingActivity.this, "ks_phone_not_empty");
        CommonMethod.runOnUiToast(PhoneBindingActivity.this, tts, Toast.LENGTH_LONG);
        HttpReport.logstatDataReport("bindPhone/bindPhoneFailure", tts);
        return;
      }

      if (!AndroidUtil.isPhoneNumberValid(phoneNumber)) {
        String tts = CommonMethod.getString(PhoneBindingActivity.this, "ks_phone_error");
        CommonMethod.runOnUiToast(PhoneBindingActivity.this, tts, Toast.LENGTH_SHORT);
        HttpReport.logstatDataReport("bindPhone/bindPhoneFailure", tts);
        return;
      }

      if (TextUtils.isEmpty(captcha)) {
        String tts = CommonMethod.getString(PhoneBindingActivity.this, "ks_captcha");
        CommonMethod.runOnUiToast(PhoneBindingActivity.this, tts, Toast.LENGTH_LONG);
        HttpReport.logstatDataReport("bindPhone/bindPhoneFailure", tts);
        return;
      }
      mPhoneBindingBean.setPassportId(passportId);
      mPhoneBindingBean.setCaptcha(captcha);
      mPhoneBindingBean.setPhone(phoneNumber);
      // Only the bind request carries the passport token; the captcha request sends just the
      // passport id and phone.
      mPhoneBindingBean.setToken(KingSoftAccountData.getInstance().getPassportToken());
      mPhoneBindingPresenter.doPhoneBinding(this, mPhoneBindingBean);
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    relativeLayout_all.setVisibility(View.VISIBLE);
  }

  @Override
  public void onSuccess(int code, String response) {
    // Any code other than 27 or 29 is ignored, and errors arrive through onFailure instead.
    if (code == 27) {
      // 验证码发送成功
      resetCaptcha();
    } else if (code == 29) {
      // 绑定成功
      KingSoftAccountData.getInstance().setBindPhone(true);
      if (KingSoftAccountData.getInstance().isNeedVerifyIdCard()) {
        // 需要联网游戏认证 跳转身份认证
        AndroidUtil.intent(this, AccountAuthenticationActivity.class, "account",
            mPhoneBindingBean.getPassportId());
        // Hiding the whole layout avoids showing the finished form during the switch; onResume
        // makes it visible again if the user comes back.
        relativeLayout_all.setVisibility(View.INVISIBLE);
      } else {
        // 不需要联网游戏认证 销毁Activity
        SdkApplication.killActivity();
      }
    }
  }

  @Override
  public void onFailure(int code, String response) {
    // The presenter's response text is shown directly, for failures of both the captcha request
    // and the bind request.
    CommonMethod.runOnUiToast(this, response, Toast.LENGTH_LONG);
  }

  public void resetCaptcha() {
    // The counter is restored to 60 only after a previous countdown has reached 0; a request that
    // succeeds mid-countdown keeps the remaining seconds.
    if (countdownSeconds == 0) {
      countdownSeconds = 60;
    }
    // Without this check a second self-reposting message chain would start and the counter would
    // fall two steps per second.
    if (!phoneBindingHandler.hasMessages(UPDATE_TEXT_MESSAGE)) {
      phoneBindingHandler.sendEmptyMessage(UPDATE_TEXT_MESSAGE);
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Pending delayed messages are dropped so the countdown chain stops and no tick touches views
    // of a destroyed activity.
    phoneBindingHandler.removeCallbacksAndMessages(null);
  }

  /**
   * Static, with a SoftReference to the activity, so queued messages do not keep the activity
   * strongly reachable; if the reference is cleared, the tick is skipped and the chain ends.
   */
  private static class PhoneBindingHandler extends Handler {
    private SoftReference<PhoneBindingActivity> softReference;

    public PhoneBindingHandler(PhoneBindingActivity phoneBindingActivity) {
      softReference = new SoftReference<>(phoneBindingActivity);
    }

    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
      if (softReference != null && softReference.get() != null) {
        switch (msg.what) {
          case UPDATE_TEXT_MESSAGE: {
            // Starting from 60, the first tick shows "60s" and leaves 59; after 60 ticks the
            // counter is 0, and the next tick, about 60 seconds after the start, restores the
            // resend text and enables it again.
            if (softReference.get().countdownSeconds > 0) {
              softReference.get().ks_text_resend
                  .setText(softReference.get().countdownSeconds + "s");
              softReference.get().ks_text_resend.setEnabled(false);
              softReference.get().countdownSeconds--;
              // UPDATE_SEND_TIMER is the delay in milliseconds, so the chain reposts itself once
              // per second until the counter reaches zero.
              softReference.get().phoneBindingHandler.sendEmptyMessageDelayed(UPDATE_TEXT_MESSAGE,
                  UPDATE_SEND_TIMER);
            } else {

              softReference.get().ks_text_resend
                  .setText(softReference.get().getString(RUtil.getString(
                      softReference.get(), "ks_message_resend")));
              softReference.get().ks_text_resend.setEnabled(true);
            }
          }
            break;
          default:
            break;
        }
      }
    }
  }

}
