/*
 * Runs the account-and-password login screen. initViews looks up every widget by resource name
 * through RUtil and prefills the fields from SaveAccount. initData creates the presenters and may
 * start a token login at once, and choicView hides controls according to KingSoftConfig. Both read
 * state that earlier steps set up, so initViews must run before initData, and initData before
 * choicView. Clicks in onClick check the input and then pass it to PassportLoginPresenter, which
 * answers through onSuccess or onFailure keyed by request ID. While another screen or an automatic
 * login is active, relativeLayout_all is hidden, and it is shown again on failure or on resume.
 */
package com.obdetix.sdk.module.view;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obdetix.sdk.SdkApplication;
import com.obdetix.sdk.config.KSGameSdk;
import com.obdetix.sdk.config.KingSoftConfig;
import com.obdetix.sdk.log.KSLog;
import com.obdetix.sdk.module.base.BaseActivity;
import com.obdetix.sdk.module.bean.HistoryInfo;
import com.obdetix.sdk.module.bean.PassportLoginBean;
import com.obdetix.sdk.module.bean.SaveAccount;
import com.obdetix.sdk.module.bean.SwitchOtherAccount;
import com.obdetix.sdk.module.dataresult.ActionCallback;
import com.obdetix.sdk.module.dataresult.KingSoftAccountData;
import com.obdetix.sdk.module.dataresult.ViewType;
import com.obdetix.sdk.module.presenter.LoginInformPresenter;
import com.obdetix.sdk.module.presenter.PassportLoginPresenter;
import com.obdetix.sdk.module.presenter.PrivateUrlHelper;
import com.obdetix.sdk.module.widget.HistoryAccountAdapter;
import com.obdetix.sdk.report.HttpReport;
import com.obdetix.sdk.utils.AndroidUtil;
import com.obdetix.sdk.utils.CommonMethod;
import com.syverio.client.core.utils.RUtil;
import com.obdetix.sdk.utils.SdkPreference;
import com.obdetix.sdk.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PassportLoginActivity extends BaseActivity implements View.OnClickListener,IPassportLoginView {
	private final static String TAG = "PassportLoginActivity";

	/**
	 * Resource IDs resolved by name at runtime; onClick compares view.getId() against them, so one
	 * left at 0 (the SMS button when SMS login is off) does not match a generated resource ID.
	 */
	private int passport_close_rid = 0;
	private int passport_back_rid = 0;
	private int ks_actionbar_title_rid = 0;
	private int passport_name_edit_rid = 0;
	private int passport_pwd_edit_rid = 0;
	private int passport_login_button_rid = 0;
	private int ks_passport_sms_login_rid = 0;
	private int passport_quick_login_rid = 0;
	private int ks_passport_quick_register_rid = 0;
	private int ks_passport_forget_pwd_rid = 0;
	private int ks_web_text_rid;
	private int ks_login_check_rid;
	private int ks_cb_history_rid = 0;
	private int relativeLayout_all_rid=0;
	private int ks_cancel_passport_rid=0;

	private ImageView leftImageView;
	private ImageView rightImageView;
	private TextView ks_actionbar_title = null;
	private EditText passport_name_edit = null;
	private EditText passport_pwd_edit = null;
	private TextView passport_forget_pwd = null;
	private Button ks_passport_login_button = null;
	private Button ks_passport_sms_login = null;
	private TextView passport_quick_login = null;
	private TextView passport_quick_register = null;
	private TextView ks_passport_forget_pwd = null;
	private TextView ks_cancel_passport=null;
	private TextView ks_web_text;
	private CheckBox ks_login_check;
	private PassportLoginPresenter passportLoginPresenter;
	private PassportLoginBean passportLoginBean = null;
	private LoginInformPresenter loginInformPresenter;
	private static int CHANGE_LIST_MESSAGE = 100;
	private PopupWindow selectPopupWindow;
	private List<HistoryInfo> historyIfs;
	private CheckBox ks_cb_history = null;
	private ListView ks_lv_history_account;
	private HistoryAccountAdapter optionsAdapter;
	private RelativeLayout relativeLayout_all;


	@Override
	protected void initViews() {
		// The SMS login button exists only in the SMS layout, which is why the lookup further down
		// sits under the same config check.
		if (KSGameSdk.getInstance().getConfig().isShowSmsLogin()) {
			setContentView(RUtil.getLayout(this, "ks_activity_login_sms_view"));
		} else {
			setContentView(RUtil.getLayout(this, "ks_activity_login_view"));
		}
		passport_close_rid = RUtil.getId(this, "ks_actionbar_right");
		passport_back_rid = RUtil.getId(this, "ks_actionbar_left_img");
		ks_actionbar_title_rid = RUtil.getId(this, "ks_actionbar_title");

		leftImageView = findViewById(passport_back_rid);
		leftImageView.setOnClickListener(this);
		// Hidden by default; choicView shows it again when the user is switching to another
		// account.
		leftImageView.setVisibility(View.GONE);
		rightImageView = findViewById(passport_close_rid);
		rightImageView.setOnClickListener(this);

		ks_actionbar_title = (TextView) findViewById(ks_actionbar_title_rid);

		passport_name_edit_rid = RUtil.getId(this, "passport_name_edit");
		passport_name_edit = (EditText) findViewById(passport_name_edit_rid);
		passport_name_edit.setFilters(new InputFilter[]{filter});
		setEditTextLengthLimit(passport_name_edit, 32);

		// When ViewType is 120, the name comes from the launching bundle's "account" extra.
		// Otherwise the last saved name is prefilled, unless the user is switching to another
		// account.
		if (ViewType.getViewType()==120) {
			String name = getBundle("account");
			passport_name_edit.setText(name);
		} else {
			if (!TextUtils.isEmpty(SaveAccount.getName()) && !SwitchOtherAccount.isIsSwitchOtherAccount()) {
				passport_name_edit.setText(SaveAccount.getName());
			}
		}

		passport_pwd_edit_rid = RUtil.getId(this, "passport_pwd_edit");
		passport_pwd_edit = (EditText) findViewById(passport_pwd_edit_rid);
		passport_pwd_edit.setFilters(new InputFilter[]{filter});
		// The saved password is prefilled under the same switch-account condition as the name, so
		// switching accounts starts with both fields empty.
		if (!TextUtils.isEmpty(SaveAccount.getPwd()) && !SwitchOtherAccount.isIsSwitchOtherAccount()) {
			passport_pwd_edit.setText(SaveAccount.getPwd());
		}

		passport_login_button_rid = RUtil.getId(this, "ks_passport_login_button");
		ks_passport_login_button = (Button) findViewById(passport_login_button_rid);
		ks_passport_login_button.setOnClickListener(this);

		ks_web_text_rid = RUtil.getId(this, "ks_web_text");
		ks_web_text = (TextView) findViewById(ks_web_text_rid);

		PrivateUrlHelper.formatPrivateUrl(this, ks_web_text);

		ks_login_check_rid = RUtil.getId(this, "ks_login_check");
		ks_login_check = (CheckBox) findViewById(ks_login_check_rid);

		if (KSGameSdk.getInstance().getConfig().isShowSmsLogin()) {
			ks_passport_sms_login_rid = RUtil.getId(this, "ks_passport_sms_login");
			ks_passport_sms_login =  findViewById(ks_passport_sms_login_rid);
			ks_passport_sms_login.setOnClickListener(this);
		}


		passport_quick_login_rid = RUtil.getId(PassportLoginActivity.this, "ks_passport_quick_login");
		passport_quick_login = (TextView) findViewById(passport_quick_login_rid);
		passport_quick_login.setOnClickListener(this);

		ks_passport_quick_register_rid = RUtil.getId(PassportLoginActivity.this, "ks_passport_quick_register");
		passport_quick_register = (TextView) findViewById(ks_passport_quick_register_rid);
		passport_quick_register.setOnClickListener(this);

		ks_passport_forget_pwd_rid = RUtil.getId(PassportLoginActivity.this, "ks_passport_forget_pwd");
		ks_passport_forget_pwd = (TextView) findViewById(ks_passport_forget_pwd_rid);
		ks_passport_forget_pwd.setOnClickListener(this);


		relativeLayout_all_rid=RUtil.getId(PassportLoginActivity.this,"ks_relative_all");
		relativeLayout_all = (RelativeLayout) findViewById(relativeLayout_all_rid);
		relativeLayout_all.setOnClickListener(this);



		ks_cb_history_rid = RUtil.getId(this, "ks_cb_history");
		ks_cb_history = (CheckBox) findViewById(ks_cb_history_rid);
		ks_cb_history.setVisibility(View.VISIBLE);
		// Checking the box builds and shows a new popup each time, and unchecking dismisses it.
		// The popup's dismiss listener unchecks the box in turn, so an outside touch that closes
		// the popup keeps the box in step.
		ks_cb_history.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					initPopupWindow();
				} else {
					selectPopupWindow.dismiss();
				}
			}
		});

		ks_cancel_passport_rid=RUtil.getId(this, "ks_cancel_passport");
		ks_cancel_passport= (TextView) findViewById(ks_cancel_passport_rid);
		ks_cancel_passport.setOnClickListener(this);


		SdkApplication.addActivity(this);
	}

	private void initPopupWindow() {
		// The remembered accounts are reloaded each time the popup opens, replacing the empty list
		// set in initData.
		historyIfs = loginInformPresenter.getAccounts(this);
		View contentView = LayoutInflater.from(this).inflate(RUtil.getLayout(this, "ks_history_account_options"), null);
		selectPopupWindow = new PopupWindow(contentView);
		selectPopupWindow.setOutsideTouchable(true);
		// Fixed width of 203 dp converted to pixels; the height wraps the list, and the popup
		// drops down under the name field with no offset.
		selectPopupWindow.setWidth(AndroidUtil.dp2px(this, 203));
		selectPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		selectPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				ks_cb_history.setChecked(false);
			}
		});
		ks_lv_history_account = (ListView) contentView.findViewById(RUtil.getId(this, "ks_lv_history_account"));
		optionsAdapter = new HistoryAccountAdapter(this, historyIfs);
		ks_lv_history_account.setAdapter(optionsAdapter);
		selectPopupWindow.showAsDropDown(passport_name_edit, 0, 0);
		// On older Android versions, PopupWindow needs a background drawable for outside touches
		// to dismiss it.
		selectPopupWindow.setBackgroundDrawable(new BitmapDrawable());

		ks_lv_history_account.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Picking an entry fills only the account name; the password field is left as it
				// is.
				String account = historyIfs.get(position).getAccount();
				passport_name_edit.setText(account);
				selectPopupWindow.dismiss();
				ks_cb_history.setChecked(false);
				optionsAdapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	protected void initData() {
		passportLoginPresenter = new PassportLoginPresenter(this);
		passportLoginBean = new PassportLoginBean();
		historyIfs = new ArrayList<>();

		// Auto login runs only when it is enabled and the user is not switching accounts. The form
		// is hidden while the token login runs, and onResume applies the same condition so the
		// form stays hidden.
		if (SdkPreference.getAutoLogin() && !SwitchOtherAccount.isIsSwitchOtherAccount()) {
			passportLoginPresenter.doTokenLogin(this);
			relativeLayout_all.setVisibility(View.INVISIBLE);
		}

		// initPopupWindow depends on this presenter; it is reached only through the checkbox,
		// after initData has run.
		loginInformPresenter = new LoginInformPresenter();
	}

	public void refreshHistoryView() {
		// An empty history unchecks the box, and through the checkbox listener this dismisses the
		// popup.
		if (historyIfs.size() == 0) {
			ks_cb_history.setChecked(false);
		}
	}

	@Override
	protected void choicView() {

		if (KingSoftConfig.isHideQuickLogin()) {
			passport_quick_login.setVisibility(View.GONE);
			// Besides hiding the button, the presenter is told to drop the quick-login state.
			passportLoginPresenter.deleteQuickLogin(this);
		}
		if (KingSoftConfig.isHideTopRightCloseBtn()) {
			rightImageView.setVisibility(View.GONE);
		}
		if (SwitchOtherAccount.isIsSwitchOtherAccount()) {
			leftImageView.setVisibility(View.VISIBLE);
		}


	}
	@Override
    protected void onResume() {
        super.onResume();
        // On return from another screen the form is shown again, except while an automatic login
        // is in progress.
        if (SdkPreference.getAutoLogin()&&!SwitchOtherAccount.isIsSwitchOtherAccount()){

        }else {
            relativeLayout_all.setVisibility(View.VISIBLE);
        }
    }

	@Override
	public void onClick(View view) {
		// The checks run in order: both trimmed fields non-empty, then the account format via
		// StringUtil, then the agreement checkbox. Each failure is reported and stops the login.
		// The credentials go to SaveAccount before the request, so the next launch prefills them
		// even if this login fails.
		if (view.getId() == passport_login_button_rid) {
			HttpReport.logstatDataReport("login/clickLogin");
			String name = passport_name_edit.getText().toString().trim();
			String pwd = passport_pwd_edit.getText().toString().trim();

			if(TextUtils.isEmpty(name)||TextUtils.isEmpty(pwd)){
				String string = CommonMethod.getString(this, "ks_name_or_pwd_not_empty");
				CommonMethod.runOnUiToast(this, string, Toast.LENGTH_LONG);
				HttpReport.logstatDataReport("login/loginFailure", string);
				return;
			}

			if (!StringUtil.isAccountRegular(this, name)) {
				HttpReport.logstatDataReport("login/loginFailure","用户名不合法");
				return;

			}

			if (!ks_login_check.isChecked()) {
				String string = CommonMethod.getString(this, "not_agree_agreement");
				CommonMethod.runOnUiToast(this, string, Toast.LENGTH_SHORT);
				HttpReport.logstatDataReport("register/phoneRegisterFailure", string);
				return;

			}

				SaveAccount.setName(name);
				SaveAccount.setPwd(pwd);

				passportLoginBean.setAccount(name);
				passportLoginBean.setPwd(pwd);
				passportLoginPresenter.doLogin(this, passportLoginBean);


		} else if (view.getId() == passport_quick_login_rid) {
			// Quick login needs only the agreement checkbox; no name or password is read.
			if (!ks_login_check.isChecked()) {
				String string = CommonMethod.getString(this, "not_agree_agreement");
				CommonMethod.runOnUiToast(this, string, Toast.LENGTH_SHORT);
				HttpReport.logstatDataReport("register/phoneRegisterFailure", string);
				return;

			}
			HttpReport.logstatDataReport("login/clickQuickLogin");
			passportLoginPresenter.doQuickLogin(this);

		} else if (view.getId() == passport_back_rid) {
			// Clearing the switch-account flag lets the next login screen prefill the saved
			// credentials again; close does the same.
			onBackPressed();
			SwitchOtherAccount.setIsSwitchOtherAccount(false);
		} else if (view.getId() == passport_close_rid) {
			HttpReport.logstatDataReport("login/closeLogin");
			SwitchOtherAccount.setIsSwitchOtherAccount(false);
			SdkApplication.killActivity();

		} else if (view.getId() == ks_passport_forget_pwd_rid) {
			HttpReport.logstatDataReport("login/enterForgetPassword");
			// Forgot-password passes the typed account as "passport_id" and finishes this screen.
			// Register and SMS login keep this screen and only hide the form, so onResume shows it
			// again when the user returns.
			AndroidUtil.intent(this, ForgetPasswordActivity.class, "passport_id", passport_name_edit.getText().toString().trim());
			finish();

		} else if (view.getId() == ks_passport_quick_register_rid) {
			HttpReport.logstatDataReport("login/enterRegister");
			AndroidUtil.intent(this, PhoneRegisterActivity.class, "", "");
			// Before the register screen opens, the bind value is reset to 0 and the stored uid is
			// cleared.
			ViewType.setBind(0);
			KingSoftAccountData.getInstance().setUid("");
			relativeLayout_all.setVisibility(View.INVISIBLE);
		} else if (view.getId() == ks_passport_sms_login_rid) {
			AndroidUtil.intent(this, SmsCaptchaLoginActivity.class, "", "");
			relativeLayout_all.setVisibility(View.INVISIBLE);
		}else if (view.getId() == ks_cancel_passport_rid) {
            Uri uri = Uri.parse("https://account-help.example/index.php?r=logoff/index");
            startActivity(new Intent(Intent.ACTION_VIEW,uri));
		}


	}

	@Override
	public void onSuccess(int requestID, String data1, String data2, String data3) {
		switch (requestID) {
			// passport login
			case 1: {
				// A required password change takes precedence. Otherwise, ID verification keeps
				// this activity alive but hidden, while the switch-account path closes the
				// activities. ActionCallback.sendCallback runs after every branch.
				if (KingSoftAccountData.getInstance().isNeedUpPsw()) {
					AndroidUtil.intent(this, NeedUpdatePwdActivity.class, "", "");
					finish();
				} else {
					if (KingSoftAccountData.getInstance().isNeedVerifyIdCard()){
						AndroidUtil.intent(this, AccountAuthenticationActivity.class, "account", passportLoginBean.getAccount());
						relativeLayout_all.setVisibility(View.INVISIBLE);
					}else {
						AndroidUtil.intent(this, SwitchAccountActivity.class, "account", passportLoginBean.getAccount());
						SdkApplication.killActivity();
					}
				}
				ActionCallback.sendCallback();
				Log.d("test", "LOGIN_SUCCESS uid is " + KingSoftAccountData.getInstance().getUid());
				break;
			}
			// auto (token) login
			case 3: {
				if (KingSoftAccountData.getInstance().isNeedUpPsw()) {
					AndroidUtil.intent(this, NeedUpdatePwdActivity.class, "", "");
					finish();
				} else if (KingSoftAccountData.getInstance().getAccountType()==3) {
					String account=KingSoftAccountData.getInstance().getExpId();
					SdkPreference.setQuickLoginAccount(account);
					AndroidUtil.intent(this, SwitchAccountActivity.class, "account", account);
					SdkApplication.killActivity();
				}  else {
					if (KingSoftAccountData.getInstance().isNeedVerifyIdCard()){
						// No bean was filled for a token login, so the account name shown comes
						// from getPassportId.
						AndroidUtil.intent(PassportLoginActivity.this, AccountAuthenticationActivity.class, "account",KingSoftAccountData.getInstance().getPassportId());
					}else {
						AndroidUtil.intent(PassportLoginActivity.this, SwitchAccountActivity.class, "account", KingSoftAccountData.getInstance().getPassportId());
						SdkApplication.killActivity();

					}
				}
				ActionCallback.sendCallback();
				// The form is hidden after every token-login branch, including the one that leaves
				// this activity open for ID verification.
				relativeLayout_all.setVisibility(View.INVISIBLE);
				KSLog.d("AUTO_LOGIGN_SUCCESS uid is " + KingSoftAccountData.getInstance().getUid());
				break;
			}
			// quick login
			case 5: {
				// For account type 3, the name from the presenter in data1 is replaced with expId
				// before it is passed on.
				if (KingSoftAccountData.getInstance().getAccountType()==3) {
					String account=KingSoftAccountData.getInstance().getExpId();
					SdkPreference.setQuickLoginAccount(account);
					data1=account;
				}

				// When tourists are prompted to bind, the quick-login flag is cleared and the
				// confirm screen opens, with no callback sent here. Otherwise auto login is
				// enabled and the callback fires at once.
				if (KingSoftConfig.isTouristPromptBind()) {
					SdkPreference.setIsQuickLogin(false);
					AndroidUtil.intent(this, QuickLoginConfirmActivity.class, "account", data1);
					relativeLayout_all.setVisibility(View.INVISIBLE);
				} else {
					AndroidUtil.intent(this, SwitchAccountActivity.class, "account", data1);
					SdkPreference.setAutoLogin(true);
					SdkApplication.killActivity();
					ActionCallback.sendCallback();
				}

				KSLog.d("QUICK_LOGIN_SUCCESS uid is " + KingSoftAccountData.getInstance().getUid());
				break;
			}
			default:
				break;
		}
	}

	@Override
	public void onFailure(int errorCode, String errorMsg, String errorData) {
		// Every failure shows the message and makes the form visible again, which undoes the
		// hiding done for an automatic login.
		CommonMethod.runOnUiToast(this, errorMsg, Toast.LENGTH_LONG);
		relativeLayout_all.setVisibility(View.VISIBLE);
		// captcha required
		if (errorCode==35){
			try {
				// The saved password is cleared so it is not prefilled again. captchaBase64 is
				// read from the errorData JSON and handed to CaptchaLoginActivity. If the JSON
				// lacks the field, the JSONException is caught, and only the stack trace is
				// printed while the form stays visible.
				SaveAccount.setPwd("");
				JSONObject jsonObject = new JSONObject(errorData);
				String captchaBase64 = jsonObject.getString("captchaBase64");
				Intent intent = new Intent(this, CaptchaLoginActivity.class);
				intent.putExtra("captchaBase64", captchaBase64);
				startActivity(intent);
				relativeLayout_all.setVisibility(View.INVISIBLE);


			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
