/*
 * Shows the signed-in account on a user-center screen and lets the user expand a list of stored
 * accounts, pick one and log in with that account's saved token through InformPresenter. initViews
 * looks up views by resource name, initData works out the account name to show, and choicView puts
 * that name on screen, so it needs both to have run first. Picking from the list fills the
 * choiceAccount fields, which the login button hands to doTokenLogin; onSuccess then routes on to
 * authentication or the switch-account screen. Other buttons open the binding, security-info and
 * other-login screens, and hide the root layout until onResume shows it again.
 */
package com.obdetix.sdk.module.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdetix.sdk.SdkApplication;
import com.obdetix.sdk.module.base.BaseActivity;
import com.obdetix.sdk.module.bean.SwitchOtherAccount;
import com.obdetix.sdk.module.database.DBManager;
import com.obdetix.sdk.module.dataresult.ActionCallback;
import com.obdetix.sdk.module.dataresult.KingSoftAccountData;
import com.obdetix.sdk.module.presenter.InformPresenter;
import com.obdetix.sdk.module.presenter.PrivateUrlHelper;
import com.obdetix.sdk.module.widget.AccountAdapter;
import com.obdetix.sdk.report.HttpReport;
import com.obdetix.sdk.utils.AndroidUtil;
import com.obdetix.sdk.utils.CommonMethod;
import com.syverio.client.core.utils.RUtil;
import com.obdetix.sdk.utils.SdkPreference;

import java.util.ArrayList;

import org.json.JSONObject;

public class UserInfoActivity extends BaseActivity implements IUserInformView, View.OnClickListener {

	/**
	 * Set in initData; the list item listener uses it to query the presenter and DBManager.
	 */
	private Context mContext;
	private ImageView leftImageView;
	private ImageView rightImageView;
	private TextView ks_actionbar_title;
	/**
	 * Each *_rid field holds an id looked up by name through RUtil in initViews; onClick compares
	 * the clicked view's id with these values, so they must be set before any click.
	 */
	private int ks_actionbar_title_rid = 0;
	private Button ks_userinfo_positive_button;
	private int ks_userinfo_positive_button_rid = 0;

	private TextView ks_passport_manage_textview;
	private TextView ks_other_passport_manage_text;
	private int ks_passport_manage_textview_rid = 0;
	private int ks_other_passport_manage_text_rid = 0;

	private InformPresenter informPresenter;

	private int passport_close_rid = 0;// 关闭按钮

	private int passport_back_rid = 0;

	private ListView wheelView;
	private int wheelView_rid = 0;

	private ImageView ks_account_pull_image;
	private int ks_account_pull_image_rid = 0;

	private RelativeLayout passport_user_relative;
	private int passport_user_relative_rid = 0;

	private TextView line_begin;
	private int ks_passport_text_rid = 0;

	private RelativeLayout relativeLayout_all;
	private TextView ks_passport_text;

	private boolean isFirstClick = true;
	/**
	 * Set true in onSuccess and reset to false when a different account is picked; sendBundle uses
	 * it to choose between accountName and tempAccount.
	 */
	private boolean isLoginSuccess = false;

	private String choiceAccountToken;// 切换账户时选中账户的token值
	private String choiceAccountId;// 切换账户时选中账户id
	private int choiceAccountType;// 切换账户时选中账户的类型
	/**
	 * True only when the last list pick differed from the shown account; passed to doTokenLogin.
	 */
	private boolean isChoiceAccount;

	private TextView ks_web_text;
	private int ks_web_text_rid = 0;
	/**
	 * The account name as resolved in initData, never reassigned afterwards; the login button
	 * compares it with choiceAccountId to decide whether to clear the session.
	 */
	private String tempAccount;
	/**
	 * Reloaded from the presenter both when the list is built and on each item click.
	 */
	String[] accountArray = null;
	private CheckBox ks_login_check;
	private int ks_login_check_rid = 0;
	private RelativeLayout checkbox_linear;

	/**
	 * Name shown in ks_passport_text; replaced when a different account is picked from the list.
	 */
	private String accountName;

	/**
	 * Given to AccountAdapter; it hides the list and divider and shows the login button, but
	 * unlike mHandler it does not restore the checkbox row or the pull icon.
	 */
	public IShowWheel iShowWheel = new IShowWheel() {
		@Override
		public void closeWheel() {
			wheelView.setVisibility(View.GONE);
			line_begin.setVisibility(View.GONE);
			ks_userinfo_positive_button.setVisibility(View.VISIBLE);
		}
	};

	/**
	 * Message code for the delayed collapse of the account list after a pick.
	 */
	private static int CHANGE_LIST_MESSAGE = 100;

	/**
	 * removeMessages drops any further queued collapse, so several quick picks collapse the list
	 * only once.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == CHANGE_LIST_MESSAGE) {
				this.removeMessages(CHANGE_LIST_MESSAGE);
				wheelView.setVisibility(View.GONE);
				line_begin.setVisibility(View.GONE);
				checkbox_linear.setVisibility(View.VISIBLE);
				ks_account_pull_image.setImageResource(RUtil.getDrawable(UserInfoActivity.this, "ks_icon_pull"));
				ks_userinfo_positive_button.setVisibility(View.VISIBLE);
			}
		}

	};

	@Override
	protected void initViews() {
		// The layout and all ids are found by resource name at run time, so the names here must
		// match the resource names.
		setContentView(RUtil.getLayout(this, "ks_activity_user_information_view"));
		passport_close_rid = RUtil.getId(this, "ks_actionbar_right");
		passport_back_rid = RUtil.getId(this, "ks_actionbar_left_img");
		ks_actionbar_title_rid = RUtil.getId(this, "ks_actionbar_title");
		wheelView_rid = RUtil.getId(this, "wheelView");
		ks_userinfo_positive_button_rid = RUtil.getId(this, "ks_userinfo_positive_button");
		ks_passport_manage_textview_rid = RUtil.getId(this, "ks_passport_manage_textview");
		ks_other_passport_manage_text_rid = RUtil.getId(this, "ks_other_passport_manage_text");
		ks_account_pull_image_rid = RUtil.getId(this, "ks_account_pull_image");
		ks_passport_text_rid = RUtil.getId(this, "ks_passport_text");
		passport_user_relative_rid = RUtil.getId(this, "passport_user_relative");
		passport_user_relative = (RelativeLayout) findViewById(passport_user_relative_rid);
		passport_user_relative.setOnClickListener(this);

		ks_account_pull_image = (ImageView) findViewById(ks_account_pull_image_rid);
		ks_account_pull_image.setOnClickListener(this);
		ks_actionbar_title = (TextView) findViewById(ks_actionbar_title_rid);
		ks_actionbar_title.setText("用户中心");
		leftImageView = (ImageView) findViewById(passport_back_rid);
		// The back arrow is hidden; the screen is closed only through the right-hand action bar
		// button.
		leftImageView.setVisibility(View.GONE);
		rightImageView = (ImageView) findViewById(passport_close_rid);
		rightImageView.setOnClickListener(this);
		wheelView = (ListView) findViewById(wheelView_rid);
		ks_userinfo_positive_button = (Button) findViewById(ks_userinfo_positive_button_rid);
		ks_userinfo_positive_button.setOnClickListener(this);
		ks_passport_manage_textview = (TextView) findViewById(ks_passport_manage_textview_rid);
		ks_passport_manage_textview.setOnClickListener(this);
		ks_other_passport_manage_text = (TextView) findViewById(ks_other_passport_manage_text_rid);
		ks_other_passport_manage_text.setOnClickListener(this);
		ks_passport_text = (TextView) findViewById(ks_passport_text_rid);
		ks_passport_text.setOnClickListener(this);
		relativeLayout_all = (RelativeLayout) findViewById(RUtil.getId(this, "ks_relative_all"));
		line_begin = (TextView) findViewById(RUtil.getId(this, "line_begin"));
		ks_web_text_rid = RUtil.getId(this, "ks_web_text");
		ks_web_text = (TextView) findViewById(ks_web_text_rid);
		PrivateUrlHelper.formatPrivateUrl(this, ks_web_text);
		ks_login_check_rid = RUtil.getId(this, "ks_login_check");
		ks_login_check = (CheckBox) findViewById(ks_login_check_rid);
		checkbox_linear = (RelativeLayout) findViewById(RUtil.getId(this, "checkbox_linear"));
	}

	@Override
	protected void initData() {
		super.initData();
		mContext = UserInfoActivity.this;
		isLoginSuccess = false;
		informPresenter = new InformPresenter(this);
		accountName = getBundle("account");
		if (TextUtils.isEmpty(accountName)) {
			if (KingSoftAccountData.getInstance().getAccountType() == 3) {
				if (!TextUtils.isEmpty(SdkPreference.getQuickLoginAccount())) {
					accountName = String.format(getString(RUtil.getString(this, "ks_try_login")), SdkPreference.getQuickLoginAccount());
				} else {
					accountName = String.format(getString(RUtil.getString(this, "ks_try_login")), KingSoftAccountData.getInstance().getExpId());
				}
			} else {
				accountName = KingSoftAccountData.getInstance().getPassportId();
			}
		}
		choiceAccountId = accountName;
		tempAccount = accountName;
	}

	@Override
	protected void choicView() {
		super.choicView();
		ks_passport_text.setText(accountName);
		if (KingSoftAccountData.getInstance().getAccountType() == 3) {
			ks_passport_manage_textview.setText("绑定账号");
		}
		line_begin.setVisibility(View.GONE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		relativeLayout_all.setVisibility(View.VISIBLE);
		SdkApplication.addActivity(this);
	}

	@Override
	public void onClick(View v) {
		// Closing kills the tracked activities and reports the event; if ID verification is still
		// needed it also opens AccountAuthenticationActivity for the shown account.
		if (v.getId() == passport_close_rid) {
			SdkApplication.killActivity();
			HttpReport.logstatDataReport("userCenter/closeUserCenter");
			if (KingSoftAccountData.getInstance().isNeedVerifyIdCard()) {
				AndroidUtil.intent(this, AccountAuthenticationActivity.class, "account", accountName);// 进入实名认证
			}
		} else if (v.getId() == passport_user_relative_rid || v.getId() == ks_passport_text_rid || v.getId() == ks_account_pull_image_rid) {
			if (wheelView.getVisibility() == View.VISIBLE) {
				wheelView.setVisibility(View.GONE);
				line_begin.setVisibility(View.GONE);
				checkbox_linear.setVisibility(View.VISIBLE);
				int drawableId = RUtil.getDrawable(this, "ks_icon_pull");
				ks_account_pull_image.setImageResource(drawableId);
				ks_userinfo_positive_button.setVisibility(View.VISIBLE);
			} else {
				// Expanding rebuilds the adapter each time through showWheel; INVISIBLE keeps the
				// checkbox row's space so the layout does not shift.
				wheelView.setVisibility(View.VISIBLE);
				line_begin.setVisibility(View.VISIBLE);
				checkbox_linear.setVisibility(View.INVISIBLE);
				int drawableId = RUtil.getDrawable(this, "ks_icon_push");
				ks_account_pull_image.setImageResource(drawableId);
				showWheel(this);
				ks_userinfo_positive_button.setVisibility(View.INVISIBLE);
			}
		} else if (v.getId() == ks_userinfo_positive_button_rid) {
			// The agreement box must be ticked; otherwise a toast is shown, the failure is
			// reported and no login is tried.
			if (!ks_login_check.isChecked()) {
				String msg = CommonMethod.getString(this, "not_agree_agreement");
				CommonMethod.runOnUiToast(this, msg, 0);
				HttpReport.logstatDataReport("register/phoneRegisterFailure",msg);
				return;
			}
			if (!tempAccount.equals(choiceAccountId)) {// 如果当前的账号和切换的账号不是同一个，则执行清除账号操作
				KingSoftAccountData.getInstance().clearAccountSession();
			}
			// choiceAccountToken stays null and isChoiceAccount false until a different account is
			// picked from the list.
			informPresenter.doTokenLogin(this, choiceAccountToken, choiceAccountType, isChoiceAccount);
			HttpReport.logstatDataReport("userCenter/clickLoginListAccount");
		} else if (v.getId() == ks_passport_manage_textview_rid) {
			// Type 3 accounts set the quick-login flag and open the bind-confirm screen; other
			// types open the security-info screen through sendBundle. Both paths then hide the
			// root layout.
			if (KingSoftAccountData.getInstance().getAccountType() == 3) {
				SdkPreference.setIsQuickLogin(true);
				AndroidUtil.intent(this, QuickLoginConfirmActivity.class, "account", accountName);// 进入绑定账号确认界面
			} else {
				sendBundle();
			}
			relativeLayout_all.setVisibility(View.INVISIBLE);
			if (KingSoftAccountData.getInstance().getAccountType() == 3) {
				HttpReport.logstatDataReport("userCenter/enterBindAccount");
			} else {
				HttpReport.logstatDataReport("userCenter/enterSecurityCenter");
			}
		} else if (v.getId() == ks_other_passport_manage_text_rid) {
			// The switch flag is set before PassportLoginActivity is opened with an empty extra.
			SwitchOtherAccount.setIsSwitchOtherAccount(true);
			AndroidUtil.intent(this, PassportLoginActivity.class, "", "");// 进入切换账号界面
			HttpReport.logstatDataReport("userCenter/enterLoginOtherAccount");
			relativeLayout_all.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onSuccess(int type, String data) {
		if (type == 3) {
			isLoginSuccess = true;
			if (KingSoftAccountData.getInstance().getAccountType() != 3
					&& KingSoftAccountData.getInstance().isNeedVerifyIdCard()) {
				AndroidUtil.intent(this, AccountAuthenticationActivity.class, "account", choiceAccountId);
			} else {
				AndroidUtil.intent(this, SwitchAccountActivity.class, "account", choiceAccountId);
				ActionCallback.sendCallback();
			}
			finish();
		}
	}

	@Override
	public void onFailure(int failureCode) {

	}

	/**
	 * Copies the presenter's account array into a list; returns null when the presenter gives
	 * null, and an empty list for an empty array.
	 */
	public ArrayList<String> createDatas(Context context) {
		ArrayList<String> datas = new ArrayList<String>();
		accountArray = informPresenter.getAccounts(context);
		if (null == accountArray) {
			return null;
		}
		for (int i = 0; i < accountArray.length; i++) {
			datas.add(accountArray[i]);
		}
		return datas;
	}

	public void showWheel(Context context) {
		ArrayList<String> listData = createDatas(context);
		// With no account array the list view keeps its old adapter, or none.
		if (listData == null) {
			return;
		}
		AccountAdapter accountAdapter = new AccountAdapter(this, listData);
		wheelView.setAdapter(accountAdapter);
		accountAdapter.setShowWheel(iShowWheel);
		wheelView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				accountArray = informPresenter.getAccounts(mContext);
				choiceAccountId = accountArray[position];
				// Picking the shown account only clears isChoiceAccount; a different account loads
				// its token and type from DBManager by id, updates the label and accountName, and
				// resets isLoginSuccess.
				if (!choiceAccountId.equals(accountName)) {
					HttpReport.logstatDataReport("userCenter/changeListAccount");
					choiceAccountToken = DBManager.getInstance(mContext).getToken(choiceAccountId);// 根据选中的账号id值获取token
					ks_passport_text.setText(accountArray[position]);
					choiceAccountType = DBManager.getInstance(mContext).getAccountType(choiceAccountId);// 根据选中的账号id值获取账号类型
					accountName = choiceAccountId;
					isLoginSuccess = false;
					isChoiceAccount = true;
				} else {
					isChoiceAccount = false;
				}
				// Collapse is posted 100 ms later through mHandler, which also restores the pull
				// icon and the checkbox row.
				mHandler.sendEmptyMessageDelayed(CHANGE_LIST_MESSAGE, 100);
			}

		});
	}

	/**
	 * Builds the JSON for SecurityInfoActivity: the account is accountName after a successful
	 * login and tempAccount otherwise; needVerifyIdCard is true when certification equals "0"; a
	 * null fuzzy mobile becomes "". Example: certification "0" and a null mobile give
	 * needVerifyIdCard true and fuzzyMobile "". Any exception ends the method without opening the
	 * screen.
	 */
	public void sendBundle() {
		try {
			Boolean isBindPhone = KingSoftAccountData.getInstance().isBindPhone();
			Boolean needVerifyIdCard = "0".equals(KingSoftAccountData.getInstance().getCertification());
			String fuzzyMobile = KingSoftAccountData.getInstance().getFuzzyMobile() == null ? "" : KingSoftAccountData.getInstance().getFuzzyMobile();
			JSONObject json = new JSONObject();
			json.put("account", isLoginSuccess ? accountName : tempAccount);
			json.put("hasBindedPhone", isBindPhone);
			json.put("needVerifyIdCard", needVerifyIdCard);
			json.put("fuzzyMobile", fuzzyMobile);
			AndroidUtil.intent(this, SecurityInfoActivity.class, "object", json.toString());
		} catch (Exception e) {

		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes a pending collapse so the handler does not touch views after the activity is
		// destroyed.
		mHandler.removeCallbacksAndMessages(null);
	}

}
