/*
 * Runs a two-step email sign-up screen. In the first step the user enters an email and asks for a
 * code. In the second step the user types the code and a password, ticks the agreement box and
 * submits. Field checks happen here and the requests go through RegisterPresenter. Results come
 * back through onSuccess and onFailure, keyed by an integer type. A success switches the panels,
 * starts a 60-second resend countdown driven by CaptchaHandler messages, or opens the next
 * activity. The field registerBean is filled in across both steps and sent with each request.
 */
package com.obdetix.sdk.module.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdetix.sdk.SdkApplication;
import com.obdetix.sdk.module.base.BaseActivity;
import com.obdetix.sdk.module.bean.RegisterBean;
import com.obdetix.sdk.module.dataresult.ActionCallback;
import com.obdetix.sdk.module.dataresult.KingSoftAccountData;
import com.obdetix.sdk.module.dataresult.ViewType;
import com.obdetix.sdk.module.presenter.PrivateUrlHelper;
import com.obdetix.sdk.module.presenter.RegisterPresenter;
import com.obdetix.sdk.report.HttpReport;
import com.obdetix.sdk.utils.AndroidUtil;
import com.obdetix.sdk.utils.CommonMethod;
import com.syverio.client.core.utils.RUtil;
import com.obdetix.sdk.utils.StringUtil;

import java.lang.ref.SoftReference;

/**
 * Each view ID is looked up by name through RUtil at run time, so each widget has an int field
 * holding its ID next to its view field; onClick compares view.getId() against those ID fields.
 */
public class EmailRegisterActivity extends BaseActivity implements IEmailRegisterView, View.OnClickListener {
	private int passport_back_rid = 0;
	private int passport_close_rid = 0;
	private int ks_actionbar_title_rid = 0;
	private RelativeLayout relativeLayout_all;
	private TextView ks_actionbar_title;
	private RegisterPresenter registerPresenter;
	private RelativeLayout ks_relative_email_register1;
	private int ks_relative_email_register1_rid;
	private RelativeLayout ks_relative_email_register2;
	private int ks_relative_email_register2_rid;
	private EditText email_register_edit;//email获取验证码
	private int email_register_edit_rid;
	private Button ks_register_email_get_captcha_button;
	private int ks_register_email_get_captcha_button_rid;
	private EditText ks_input_email_register_edit;//email验证码
	private int ks_input_email_register_edit_rid;
	private TextView ks_text_register_email_resend;
	private int ks_text_register_email_resend_rid;
	private EditText ks_input_register_email_edit;//input密码
	private int ks_input_register_email_edit_rid;
	private CheckBox ks_register_email_check;
	private int ks_register_email_check_rid;
	private Button ks_register_email_button;
	private int ks_register_email_button_rid;
	private TextView ks_web_text;
	private int ks_web_text_rid;
	private RegisterBean registerBean;
	private static final int UPDATE_TEXT_MESSAGE = 1;//倒数计时
	private static final int UPDATE_SEND_TIMER = 1000;
	/**
	 * Seconds left before resend is allowed again. Only CaptchaHandler decrements it, and only
	 * resetCaptcha sets it back to 60.
	 */
	private int captchaCountdown = 60;//计时
	private CaptchaHandler captchaHandler;
	private ImageView leftImageView;
	private ImageView rightImageView;
	/**
	 * Set to this at the end of initViews; CaptchaHandler uses it to look up the resend label.
	 */
	private Context context;
	@Override
	protected void initViews() {
		// setContentView must come before every findViewById below, or they would return null.
		setContentView(RUtil.getLayout(this, "ks_activity_email_register_view"));
		ks_relative_email_register1_rid = RUtil.getId(this, "ks_relative_email_register1");
		email_register_edit_rid = RUtil.getId(this, "email_register_edit");
		ks_register_email_get_captcha_button_rid = RUtil.getId(this, "ks_register_email_get_captcha_button");
		ks_relative_email_register2_rid = RUtil.getId(this, "ks_relative_email_register2");
		ks_input_email_register_edit_rid = RUtil.getId(this, "ks_input_email_register_edit");
		ks_text_register_email_resend_rid = RUtil.getId(this, "ks_text_register_email_resend");
		ks_input_register_email_edit_rid = RUtil.getId(this, "ks_input_register_email_edit");
		ks_register_email_check_rid = RUtil.getId(this, "ks_register_email_check");
		ks_register_email_button_rid = RUtil.getId(this, "ks_register_email_button");
		ks_web_text_rid = RUtil.getId(this, "ks_web_text");
		ks_actionbar_title_rid = RUtil.getId(this, "ks_actionbar_title");
		ks_actionbar_title = (TextView) findViewById(ks_actionbar_title_rid);
		ks_actionbar_title.setText("邮箱注册");
		passport_close_rid = RUtil.getId(this, "ks_actionbar_right");
		passport_back_rid = RUtil.getId(this, "ks_actionbar_left_img");
		leftImageView = (ImageView) findViewById(passport_back_rid);
		leftImageView.setOnClickListener(this);
		rightImageView = (ImageView) findViewById(passport_close_rid);
		rightImageView.setOnClickListener(this);
		ks_relative_email_register1 = (RelativeLayout) findViewById(ks_relative_email_register1_rid);
		email_register_edit = (EditText) findViewById(email_register_edit_rid);
		// The email box gets the shared filter plus a 32-character limit; the password box below
		// gets the filter only.
		email_register_edit.setFilters(new InputFilter[]{filter});
		setEditTextLengthLimit(email_register_edit, 32);
		ks_register_email_get_captcha_button = (Button) findViewById(ks_register_email_get_captcha_button_rid);
		ks_register_email_get_captcha_button.setOnClickListener(this);
		ks_relative_email_register2 = (RelativeLayout) findViewById(ks_relative_email_register2_rid);
		ks_input_email_register_edit = (EditText) findViewById(ks_input_email_register_edit_rid);
		ks_text_register_email_resend = (TextView) findViewById(ks_text_register_email_resend_rid);
		ks_text_register_email_resend.setOnClickListener(this);
		ks_input_register_email_edit = (EditText) findViewById(ks_input_register_email_edit_rid);
		ks_input_register_email_edit.setFilters(new InputFilter[]{filter});
		ks_register_email_check = (CheckBox) findViewById(ks_register_email_check_rid);
		// This listener writes into registerBean, which initData creates, so initData must have
		// run before the user toggles the box. The register button still checks isChecked()
		// directly rather than this flag.
		ks_register_email_check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
				if (ks_register_email_check.isChecked()) {
					registerBean.setProtocol(true);
				} else {
					registerBean.setProtocol(false);
				}
			}
		});
		ks_register_email_button = (Button) findViewById(ks_register_email_button_rid);
		ks_register_email_button.setOnClickListener(this);
		ks_web_text = (TextView) findViewById(ks_web_text_rid);
		PrivateUrlHelper.formatPrivateUrl(this, ks_web_text);
		relativeLayout_all = (RelativeLayout) findViewById(RUtil.getId(this, "ks_relative_all"));
		// Registers the activity with SdkApplication; the close button and the non-verification
		// success path call SdkApplication.killActivity().
		SdkApplication.addActivity(this);
		context = this;
	}
	
	@Override
	protected void initData() {
		registerPresenter = new RegisterPresenter(this);
		registerBean = new RegisterBean();
		registerBean.setProtocol(false);
		captchaHandler = new CaptchaHandler(this);
	}
	
	/**
	 * Builds a two-style hint for the password box. Example: if text0 has 2 chars and text1 has 6,
	 * the first span covers 0..2 and the second covers 2..10, which takes in the two spaces plus
	 * text1 and ends at the string's full length.
	 */
	public void setHintSize() {
		String text0 = CommonMethod.getString(this, "ks_pwd");
		String text1 = CommonMethod.getString(this, "ks_pwd_extend");
		SpannableString spannableString = new SpannableString(text0 + "  " + text1);
		int style = RUtil.getStyle(this, "ks_editext_style0");
		int style2 = RUtil.getStyle(this, "ks_editext_style1");
		spannableString.setSpan(new TextAppearanceSpan(this, style), 0, text0.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		spannableString.setSpan(new TextAppearanceSpan(this, style2), text0.length(), text0.length() + text1.length() + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		ks_input_register_email_edit.setHint(spannableString);
	}
	
	/**
	 * Email is trimmed and rejected first if empty, then if malformed; each rejection toasts and
	 * reports, then returns without touching registerBean. A valid email is stored as both
	 * passport ID and email, and the code request is sent with flow value 2, the same value every
	 * presenter call here uses.
	 */
	public void getVerifyCode() {
		String email = email_register_edit.getText().toString().trim();
		if (TextUtils.isEmpty(email)) {
			String msg = CommonMethod.getString(this, "email_not_empty");
			CommonMethod.runOnUiToast(this, msg, 0);
			HttpReport.logstatDataReport("register/getMailRegisterCaptchaFailure", msg);
			return;
		}
		if (!StringUtil.isEmail(email)) {
			String msg = CommonMethod.getString(this, "email_not_right");
			CommonMethod.runOnUiToast(this, msg, 0);
			HttpReport.logstatDataReport("register/getMailRegisterCaptchaFailure", msg);
			return;
		}
		registerBean.setPassportId(email);
		registerBean.setEmail(email);
		registerPresenter.doRegisterSendMsg(this, registerBean, 2);
		
	}
	
	@Override
	protected void choicView() {
		super.choicView();
		// Makes the root layout visible again; onSuccess hides it when it opens the identity
		// verification screen.
		relativeLayout_all.setVisibility(View.VISIBLE);
	}
	
	@Override
	public void onClick(View view) {
		if (view.getId() == passport_back_rid) {
			HttpReport.logstatDataReport("register/closeMailRegister");
			// Back in step one leaves the screen. In step two it only returns to step one, and any
			// running countdown keeps going.
			if (ks_relative_email_register1.getVisibility() == View.VISIBLE) {
				onBackPressed();
			} else {
				ks_relative_email_register1.setVisibility(View.VISIBLE);
				ks_relative_email_register2.setVisibility(View.GONE);
			}
		} else if (view.getId() == passport_close_rid) {
			HttpReport.logstatDataReport("register/closeMailRegister");
			SdkApplication.killActivity();
		} else if (view.getId() == ks_register_email_get_captcha_button_rid) {
			HttpReport.logstatDataReport("register/clickGetMailRegisterCaptcha");
			getVerifyCode();
		} else if (view.getId() == ks_text_register_email_resend_rid) {
			// Resend reuses the email already stored in registerBean by getVerifyCode.
			registerPresenter.doReSendMsg(this, registerBean, 2);
		} else if (view.getId() == ks_register_email_button_rid) {
			HttpReport.logstatDataReport("register/clickMailRegister");
			String verifCode = ks_input_email_register_edit.getText().toString().trim();
			String password = ks_input_register_email_edit.getText().toString().trim();
			// Checked in order: code present, password accepted by StringUtil.isPasswordRegular,
			// agreement ticked. The first failure reports and stops. Only then are the code and
			// password copied into registerBean.
			if (TextUtils.isEmpty(verifCode)) {
				String msg = CommonMethod.getString(this, "account_find_password_captcha");
				CommonMethod.runOnUiToast(this, msg, 0);
				HttpReport.logstatDataReport("register/getMailRegisterCaptchaFailure", msg);
				return;
			}
			if (!StringUtil.isPasswordRegular(this, password)) {
				HttpReport.logstatDataReport("register/mailRegisterFailure", "密码不合法");
				return;
			}
			if (!ks_register_email_check.isChecked()) {
				String msg = CommonMethod.getString(this, "not_agree_agreement");
				CommonMethod.runOnUiToast(this, msg, 0);
				HttpReport.logstatDataReport("register/mailRegisterFailure", msg);
				return;
			}
			registerBean.setVerifCode(verifCode);
			registerBean.setPassword(password);
			registerPresenter.doRegister(this, registerBean, 2);
		}
	}
	
	@Override
	public void onSuccess(int type, RegisterBean registerBean) {
		switch (type) {
		// Shows step two, starts the resend countdown and sets the styled password hint.
		case 12:
			ks_relative_email_register1.setVisibility(View.GONE);
			ks_relative_email_register2.setVisibility(View.VISIBLE);
			resetCaptcha();
			setHintSize();
			break;
		case 17:
			resetCaptcha();
			break;
		case 19:
			// Removes the quick-login entry only when ViewType.isBind() returns 1003.
			if (ViewType.isBind() == 1003) {
				registerPresenter.deleteQuickLogin(this);
			}
			if (KingSoftAccountData.getInstance().isNeedVerifyIdCard()) {
				AndroidUtil.intent(this, AccountAuthenticationActivity.class, "account", registerBean.getPassportId());
				// This activity stays alive but invisible behind the verification screen;
				// choicView makes it visible again.
				relativeLayout_all.setVisibility(View.INVISIBLE);
			} else {
				AndroidUtil.intent(this, SwitchAccountActivity.class, "account", registerBean.getPassportId());
				SdkApplication.killActivity();
			}
			// The callback with code 8 is sent on both branches, after the next activity has been
			// started.
			ActionCallback.setCallback(8, null);
			ActionCallback.sendCallback();
			break;
		}
	}
	
	@Override
	public void onFailure(int type, String msg) {
		// Shows the presenter's message with the same toast helper the field checks use, passing 1
		// where they pass 0.
		CommonMethod.runOnUiToast(this, msg, 1);
	}
	
	/**
	 * The countdown restarts at 60 only after it has reached 0. A countdown still running keeps
	 * its remaining seconds and its pending tick message is replaced by a new one.
	 */
	public void resetCaptcha() {
		// Example: after a finished countdown the count goes 0 to 60, and the first tick shows
		// "60s". After 60 ticks, one per second, the count is 0 and the next tick re-enables
		// resend.
		if (captchaCountdown == 0) {
			captchaCountdown = 60;
		}
		// Removing first keeps exactly one tick chain pending, so repeated calls do not make the
		// countdown run faster.
		captchaHandler.removeMessages(UPDATE_TEXT_MESSAGE);
		captchaHandler.sendEmptyMessage(UPDATE_TEXT_MESSAGE);
	}
	
	/**
	 * 处理验证码按钮UI更新
	 */
	private static class CaptchaHandler extends Handler {
		
		/**
		 * Being static with a SoftReference, the handler holds no strong reference to the
		 * activity. Once the activity has been collected, messages are ignored and the chain
		 * stops.
		 */
		private SoftReference<EmailRegisterActivity> softReference;
		
		public CaptchaHandler(EmailRegisterActivity emailRegisterActivity) {
			softReference = new SoftReference<>(emailRegisterActivity);
		}
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (softReference != null && softReference.get() != null) {
				if (msg.what == UPDATE_TEXT_MESSAGE) {
					// Each tick shows the remaining seconds, disables resend, decrements and
					// schedules the next tick 1000 ms later. At 0 it shows the resend label,
					// re-enables resend and schedules nothing more.
					if (softReference.get().captchaCountdown > 0) {
						softReference.get().ks_text_register_email_resend.setText(softReference.get().captchaCountdown + "s");
						softReference.get().ks_text_register_email_resend.setEnabled(false);
						softReference.get().captchaCountdown--;
						softReference.get().captchaHandler.sendEmptyMessageDelayed(UPDATE_TEXT_MESSAGE, 1000);
					} else {
						softReference.get().ks_text_register_email_resend.setText(softReference.get().getString(RUtil.getString(softReference.get().context, "ks_message_resend")));
						softReference.get().ks_text_register_email_resend.setEnabled(true);
					}
				}
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops every pending tick so no message touches the views after the activity is
		// destroyed.
		captchaHandler.removeCallbacksAndMessages(null);
	}
}
