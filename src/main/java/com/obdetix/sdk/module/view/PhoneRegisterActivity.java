/*
 * Runs phone-number registration as a two-step form in one window. The first layout takes a phone
 * number and asks RegisterPresenter to send a code. When the presenter reports success through
 * onSuccess, the second layout takes the code, a password and agreement consent, and then
 * doRegister is called. One RegisterBean collects the phone, code, password and consent across
 * both steps. A static PhoneHandler drives a once-a-second resend countdown on the resend text,
 * and onDestroy clears its queue. After registration the window opens either identity verification
 * or the account-switch screen, then fires ActionCallback.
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
 * 
 * @类描述 :  填入手机号-password注册验证码
 *
 */
public class PhoneRegisterActivity extends BaseActivity implements IPhoneRegisterView, View.OnClickListener {

	/**
	 * Message id for a countdown tick; it is the only message id PhoneHandler acts on.
	 */
	private static final int UPDATE_TEXT_MESSAGE = 1;
	/**
	 * Delay in milliseconds between countdown ticks, so each tick is one second.
	 */
	private static final int UPDATE_SEND_TIMER = 1000 ;
	private int resendCountdown = 60 ; //设置重发验证码计时器
	private PhoneHandler phoneHandler;
	private RegisterPresenter registerPresenter;
	/**
	 * Holds the form state between the two steps and is passed to every presenter call; the
	 * checkbox listener keeps its protocol flag in step.
	 */
	private RegisterBean registerBean;
	
	private int passport_close_rid = 0, passport_back_rid = 0,ks_actionbar_title_rid = 0;//close按钮标识，back按钮标识,actionbar标识
	private RelativeLayout ks_relative_phone_register1; //输入手机号layout
	private int ks_relative_phone_register1_rid;//输入手机号layout rid
	private EditText phone_register_edit;//输入手机号edittext
	private int phone_register_edit_rid;//输入手机号edittext rid
	private Button ks_register_phone_get_captcha_button;//获取验证码button
	private int ks_register_phone_get_captcha_button_rid;//获取验证码button rid
	private RelativeLayout ks_relative_phone_register2;//输入验证码和密码layout
	private int ks_relative_phone_register2_rid;//输入验证码和密码layout rid
	private EditText ks_input_phone_register_edit;//输入验证码edittext
	private int ks_input_phone_register_edit_rid;//输入验证码edittext rid
	private TextView ks_text_register_phone_resend;//重发code 按钮
	private int ks_text_register_phone_resend_rid;//重发code 按钮
	private EditText ks_input_register_phone_edit;//输入密码edittext
	private int ks_input_register_phone_edit_rid;//输入密码edittext rid 
	private CheckBox ks_register_phone_check;//协议check
	private int ks_register_phone_check_rid;//协议check rid
	private Button ks_register_phone_button;//注册 button
	private int ks_register_phone_button_rid;//注册button rid
	private TextView ks_web_text;//协议text
	private int ks_web_text_rid;//法律协议text rid
	private TextView ks_email_register_text;//切换成邮箱注册text
	private int ks_email_register__text_rid;//切换成邮箱注册text rid
	private RelativeLayout relativeLayout_all;//注册窗口
	private ImageView leftImageView,rightImageView;//actionbar两端按钮
	private TextView ks_actionbar_title;//actionbar



	@Override
	protected void initViews() {
		setContentView(RUtil.getLayout(PhoneRegisterActivity.this, "ks_activity_phone_register_view"));

		ks_relative_phone_register1_rid = RUtil.getId(this, "ks_relative_phone_register1");
		ks_actionbar_title_rid = RUtil.getId(this,"ks_actionbar_title");
		ks_actionbar_title = (TextView) findViewById(ks_actionbar_title_rid);
		ks_actionbar_title.setText("手机号注册");
		phone_register_edit_rid = RUtil.getId(this, "phone_register_edit");
		ks_register_phone_get_captcha_button_rid = RUtil.getId(this, "ks_register_phone_get_captcha_button");
		ks_relative_phone_register2_rid = RUtil.getId(this, "ks_relative_phone_register2");
		ks_input_phone_register_edit_rid = RUtil.getId(this, "ks_input_phone_register_edit");
		ks_text_register_phone_resend_rid = RUtil.getId(this, "ks_text_register_phone_resend");
		ks_input_register_phone_edit_rid = RUtil.getId(this, "ks_input_register_phone_edit");
		ks_register_phone_check_rid =  RUtil.getId(this,"ks_register_phone_check");
		ks_register_phone_button_rid = RUtil.getId(this, "ks_register_phone_button");
		ks_web_text_rid = RUtil.getId(this,"ks_web_text");
		ks_email_register__text_rid = RUtil.getId(this,"ks_email_register__text");
		passport_close_rid = RUtil.getId(this,"ks_actionbar_right");
		// The back button id is assigned inside the findViewById call, so passport_back_rid is set
		// here before onClick compares against it.
		leftImageView =  (ImageView)findViewById(passport_back_rid = RUtil.getId(this, "ks_actionbar_left_img"));
		leftImageView.setOnClickListener(this);
		rightImageView = (ImageView)findViewById(passport_close_rid);
		rightImageView.setOnClickListener(this);
		ks_relative_phone_register1 = (RelativeLayout)findViewById(ks_relative_phone_register1_rid);
		phone_register_edit = (EditText)findViewById(phone_register_edit_rid);
		// The same filter is set on the phone, code and password fields.
		phone_register_edit.setFilters(new InputFilter[]{filter});
		ks_register_phone_get_captcha_button = (Button)findViewById(ks_register_phone_get_captcha_button_rid);
		ks_register_phone_get_captcha_button.setOnClickListener(this);
		ks_relative_phone_register2 = (RelativeLayout)findViewById(ks_relative_phone_register2_rid);
		ks_input_phone_register_edit = (EditText)findViewById(ks_input_phone_register_edit_rid);
		ks_input_phone_register_edit.setFilters(new InputFilter[]{filter});
		ks_text_register_phone_resend =  (TextView) findViewById(ks_text_register_phone_resend_rid);
		ks_text_register_phone_resend.setOnClickListener(this);
		ks_input_register_phone_edit = (EditText) findViewById(ks_input_register_phone_edit_rid);
		ks_input_register_phone_edit.setFilters(new InputFilter[]{filter});
		ks_register_phone_check = (CheckBox) findViewById(ks_register_phone_check_rid);
		// Mirrors the checkbox into the bean's protocol flag by reading the checkbox itself; this
		// gives the same value as the isChecked argument.
		ks_register_phone_check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (ks_register_phone_check.isChecked()) {
					registerBean.setProtocol(true);
				}else{
					registerBean.setProtocol(false);
				}
			}
		}) ;
		ks_register_phone_button = (Button) findViewById(ks_register_phone_button_rid);
		ks_register_phone_button.setOnClickListener(this);
		ks_web_text = (TextView) findViewById(ks_web_text_rid);
		PrivateUrlHelper.formatPrivateUrl(PhoneRegisterActivity.this, ks_web_text);//协议链接
		ks_email_register_text = (TextView) findViewById(ks_email_register__text_rid);
		ks_email_register_text.setOnClickListener(this);
		// ks_relative_all wraps the whole window; it is set INVISIBLE when another screen is
		// opened over it, and choicView makes it visible.
		relativeLayout_all = (RelativeLayout)findViewById(RUtil.getId(this, "ks_relative_all"));
	}



	@Override
	protected void initData() {
		// The handler reaches this activity only through a SoftReference, so pending ticks do not
		// need the activity to stay alive.
		phoneHandler = new PhoneHandler(this);
		registerPresenter = new RegisterPresenter(this);
		registerBean = new RegisterBean();
		registerBean.setProtocol(false);
		// Registers with SdkApplication, whose killActivity is what the close button and a direct
		// registration success call.
		SdkApplication.addActivity(this);
	}

	@Override
	protected void choicView() {
		super.choicView();
		relativeLayout_all.setVisibility(View.VISIBLE);
	}
	/**设置hint大小**/
	public void setHintSize(){
		String value0 = CommonMethod.getString(this, "ks_pwd");
		String value1 = CommonMethod.getString(this, "ks_pwd_extend");
		// Builds the password hint as two styled parts joined by two spaces. With a 4-char first
		// string and a 6-char second, the text is 12 long: style0 covers [0,4) and style1 covers
		// [4,12), so the two spaces take the second style.
		SpannableString ss = new SpannableString(value0+"  "+value1); 
		int styleId0 = RUtil.getStyle(this, "ks_editext_style0");
		int styleId1 = RUtil.getStyle(this, "ks_editext_style1");
		ss.setSpan(new TextAppearanceSpan(this,styleId0 ),0,value0.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
		ss.setSpan(new TextAppearanceSpan(this,styleId1 ),value0.length() ,value0.length()+value1.length()+2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
		// Called only when step two is shown after the code is sent.
		ks_input_register_phone_edit.setHint(ss);
	}

	@Override
	public void onClick(View v) {

		// Back from step two returns to step one without leaving the activity; back from step one
		// goes to onBackPressed.
		if (v.getId()==passport_back_rid) {//返回按钮
			HttpReport.logstatDataReport("register/closePhoneRegister");
			if (ks_relative_phone_register1.getVisibility()==View.VISIBLE) {
				onBackPressed();
			}else{
				ks_relative_phone_register1.setVisibility(View.VISIBLE);
				ks_relative_phone_register2.setVisibility(View.GONE);
			}
		}else if (v.getId()==passport_close_rid) {//关闭窗口
			HttpReport.logstatDataReport("register/closePhoneRegister");
			SdkApplication.killActivity();
		}else if (v.getId()==ks_email_register__text_rid) {//邮箱注册窗口
			HttpReport.logstatDataReport("register/enterMailRegister");
			AndroidUtil.intent(this,EmailRegisterActivity.class,"","");
			// Hides this window while the email registration screen is on top.
			relativeLayout_all.setVisibility(View.INVISIBLE);
		}else if (v.getId()==ks_register_phone_get_captcha_button_rid) {//获取验证码
			HttpReport.logstatDataReport("register/clickGetPhoneRegisterCaptcha");
			// The phone is checked for empty first, then for format. Each failure shows a toast,
			// reports the message and returns without calling the presenter.
			String phoneNumber = phone_register_edit.getText().toString().trim();
			if (TextUtils.isEmpty(phoneNumber)) {//验证手机号为空
				String message = CommonMethod.getString(this, "ks_phone_not_empty");
				CommonMethod.runOnUiToast(this, message, 1);
				HttpReport.logstatDataReport("register/getPhoneRegisterCaptchaFailure", message);
				return;
			}
			if (!AndroidUtil.isPhoneNumberValid(phoneNumber)){//验证手机号是否合法
				String message = CommonMethod.getString(this, "ks_phone_error");
				CommonMethod.runOnUiToast(this, message, 0);
				HttpReport.logstatDataReport("register/getPhoneRegisterCaptchaFailure", message);
				return;
			}
			// The phone number serves as both passport id and phone; the passport id is later
			// passed on as the "account" extra after registration.
			registerBean.setPassportId(phoneNumber);
			registerBean.setPhone(phoneNumber);
			registerPresenter.doRegisterSendMsg(this, registerBean, 1);
		}else if (v.getId()==ks_text_register_phone_resend_rid) {//重发验证码
			// Resend reuses the bean filled when the code was first requested, so it goes to the
			// same number.
			registerPresenter.doReSendMsg(this, registerBean, 1);
		}else if (v.getId()==ks_register_phone_button_rid) {//手机号注册
			HttpReport.logstatDataReport("register/clickPhoneRegister");
			// Checks run in order: code not empty, password rule, agreement ticked, and the first
			// failing check ends the click. A password failure shows no toast here and reports a
			// fixed text.
			String code = ks_input_phone_register_edit.getText().toString().trim();//获取填入的验证码
			String password = ks_input_register_phone_edit.getText().toString().trim();//获取填入的password
			if (TextUtils.isEmpty(code)) {//验证验证码为空
				String message = CommonMethod.getString(this, "account_find_password_captcha");
				CommonMethod.runOnUiToast(this, message, 0);
				HttpReport.logstatDataReport("register/phoneRegisterFailure", message);
				return;
			}
			if (!StringUtil.isPasswordRegular(this, password))//密码是否合法
			{
				HttpReport.logstatDataReport("register/phoneRegisterFailure", "密码不合法");
				return;
			}
			// Consent is read from the checkbox directly, not from the bean's protocol flag.
			if (!ks_register_phone_check.isChecked()) {//是否同意协议
				String message = CommonMethod.getString(this, "not_agree_agreement");
				CommonMethod.runOnUiToast(this, message, 0);
				HttpReport.logstatDataReport("register/phoneRegisterFailure", message);
				return;
			}
			// Code and password are stored in the bean only after every check has passed.
			registerBean.setVerifCode(code);
			registerBean.setPassword(password);
			registerPresenter.doRegister(this, registerBean, 1);
		}
	}



	@Override
	public void onSuccess(int msg,RegisterBean registerBean) {
		// Codes not listed fall to default and change nothing.
		switch (msg) {
		case 16://重发验证码成功
			resetCaptcha();
			break;
		case 11://发送验证码成功
			// Sending the code switches from step one to step two, styles the password hint and
			// starts the countdown.
			ks_relative_phone_register1.setVisibility(View.GONE);//隐藏注册输入手机号layout
			ks_relative_phone_register2.setVisibility(View.VISIBLE);//显示输入验证码和密码layout
			setHintSize();
			resetCaptcha();//重置
			break;
		case 18://手机号注册成功
			// 1003 is the value QuickLoginConfirmActivity and QuickPayConfirmActivity set before
			// this register flow is opened from a guest account.
			if (ViewType.isBind() == 1003) {//从绑定帐号过来的注册，注册成功后删除快速登录
				registerPresenter.deleteQuickLogin(this);
			}

			// When identity verification is needed, this window stays open but hidden behind the
			// verification screen; otherwise the switch screen opens and killActivity is called.
			if(KingSoftAccountData.getInstance().isNeedVerifyIdCard()){
				AndroidUtil.intent(PhoneRegisterActivity.this, AccountAuthenticationActivity.class, "account", registerBean.getPassportId());//跳转实名认证activity
				relativeLayout_all.setVisibility(View.INVISIBLE);
			}else{
				AndroidUtil.intent(PhoneRegisterActivity.this, SwitchAccountActivity.class, "account", registerBean.getPassportId());//注册成功进入登录切换成功界面
				SdkApplication.killActivity();//关闭窗口
			}

			// The callback is sent in both branches, after the next screen has been started.
			ActionCallback.setCallback(8,null);
			ActionCallback.sendCallback();

			break;

		default:
			break;
		}
	}


	@Override
	public void onFailure(int errorCode, String msg) {
		// Every failure shows the presenter's message as a toast; errorCode is not used.
		CommonMethod.runOnUiToast(this, msg, 1);
	}
	/**
	 * 发送验证码成功，刷新界面
	 */
	public void resetCaptcha(){
		// Resets to 60 only after a previous countdown has reached zero. A call during a running
		// countdown keeps the current count, and the extra tick it posts is removed by
		// removeMessages at the next tick, so only one chain of ticks runs.
		if(resendCountdown ==0) {
			resendCountdown = 60;
		}
		// The first tick comes one second later. Starting from 60, ticks show "60s" down to "1s"
		// over 60 seconds, and the 61st tick, at count 0, restores the resend text and enables it.
		phoneHandler.sendEmptyMessageDelayed(UPDATE_TEXT_MESSAGE, UPDATE_SEND_TIMER);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops pending ticks so the countdown stops touching views once the activity is
		// destroyed.
		phoneHandler.removeCallbacksAndMessages(null);
	}
	/**
	 * Static, so it holds no implicit reference to the activity; it ignores messages once the
	 * SoftReference is cleared.
	 */
	private static class PhoneHandler extends Handler {
		private SoftReference<PhoneRegisterActivity> softReference ;

		public PhoneHandler(PhoneRegisterActivity activity) {
			softReference = new SoftReference<PhoneRegisterActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(softReference==null  || softReference.get() ==null){
				return;
			}
			switch (msg.what) {
			case UPDATE_TEXT_MESSAGE:
				// While the count is above zero, a tick removes any other pending tick, shows the
				// count with "s", disables resend, decrements and posts the next tick.
				if(softReference.get().resendCountdown > 0){
					softReference.get().phoneHandler.removeMessages(UPDATE_TEXT_MESSAGE);
					softReference.get().ks_text_register_phone_resend.setText(softReference.get().resendCountdown +"s");
					softReference.get().ks_text_register_phone_resend.setEnabled(false);
					softReference.get().resendCountdown--;
					softReference.get().phoneHandler.sendEmptyMessageDelayed(UPDATE_TEXT_MESSAGE, UPDATE_SEND_TIMER);
				}else {
					// At zero no further tick is posted, so the chain stops with the resend text
					// enabled.
					softReference.get().ks_text_register_phone_resend.setText(softReference.get().getString(RUtil.getString(softReference.get(), "ks_message_resend")));
					softReference.get().ks_text_register_phone_resend.setEnabled(true);
				}
				break;

			default:
				break;
			}
		}

	}

}
