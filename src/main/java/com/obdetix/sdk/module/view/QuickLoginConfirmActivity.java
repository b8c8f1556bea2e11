/*
 * Presents a guest account with three choices: continue as guest, bind an existing account, or
 * register a new one. Continue sets ViewType's bind flag to 0, bind sets 1002 and register sets
 * 1003, each before the next screen opens; PhoneRegisterActivity checks for 1003 after a
 * successful registration. The "account" extra read in initData is forwarded as the account to the
 * switch and bind screens. The window is hidden while another screen is on top and shown again in
 * onResume.
 */
package com.obdetix.sdk.module.view;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdetix.sdk.SdkApplication;
import com.obdetix.sdk.module.base.BaseActivity;
import com.obdetix.sdk.module.dataresult.ActionCallback;
import com.obdetix.sdk.module.dataresult.ViewType;
import com.obdetix.sdk.report.HttpReport;
import com.obdetix.sdk.utils.AndroidUtil;
import com.syverio.client.core.utils.RUtil;
import com.obdetix.sdk.utils.SdkPreference;

/**
 * 
 * @类描述 :游客登录-注册绑定/返回登录
 *
 */
public class QuickLoginConfirmActivity extends BaseActivity implements View.OnClickListener {

	private TextView ks_quick_login_text, ks_quick_bind_login_button,ks_actionbar_title;//快速登录模式下的继续游戏，bind
	private int ks_quick_login_text_rid, ks_quick_bind_login_button_rid;//rid
	private Button ks_register_bind_text;
	private int ks_register_bind_text_rid;//注册文本 rid
	private RelativeLayout relativeLayout_all;//窗口总布局
	private String lastPage,accountName;//上一页面标志，帐号
	private int passport_close_rid,passport_back_rid;//关闭，返回
	private ImageView leftImageView,rightImageView;//actionbar两端按钮


	@Override
	protected void initViews() {
		setContentView(RUtil.getLayout(this, "ks_activity_tourist_bind_view"));
		passport_close_rid= RUtil.getId(this, "ks_actionbar_right");
		leftImageView =  (ImageView)findViewById(passport_back_rid = RUtil.getId(this, "ks_actionbar_left_img"));
		leftImageView.setOnClickListener(this);
		rightImageView = (ImageView)findViewById(passport_close_rid);
		rightImageView.setOnClickListener(this);
		ks_quick_login_text_rid = RUtil.getId(this, "ks_quick_login_text");
		ks_quick_bind_login_button_rid=RUtil.getId(this, "ks_quick_bind_login_button");
		ks_quick_login_text = (TextView)findViewById(ks_quick_login_text_rid);
		ks_quick_login_text.setOnClickListener(this);
		ks_quick_bind_login_button = (TextView)findViewById(ks_quick_bind_login_button_rid);
		ks_quick_bind_login_button.setOnClickListener(this);
		ks_register_bind_text_rid = RUtil.getId(this,"ks_register_bind_text");
		ks_register_bind_text = (Button) findViewById(ks_register_bind_text_rid) ;
		ks_register_bind_text.setOnClickListener(this);
		relativeLayout_all = (RelativeLayout)findViewById(RUtil.getId(this, "ks_relative_all"));
		ks_actionbar_title = (TextView)findViewById(RUtil.getId(this, "ks_actionbar_title"));
		// Registered with SdkApplication, whose killActivity the close and continue actions call.
		SdkApplication.addActivity(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-shows the window after returning from the bind or register screens, which hid it.
		relativeLayout_all.setVisibility(View.VISIBLE);//视图出现
	}


	@Override
	protected void initData() {
		lastPage = getBundle("account");
		// accountName is forwarded as the "account" extra when continuing or binding.
		accountName = getBundle("account");//帐号
	}

	@Override
	protected void choicView() {
		super.choicView();
		// QuickPayConfirmActivity sets this flag before opening this screen, so on that path the
		// continue-as-guest option is hidden.
		if (SdkPreference.isQuickLogin()) {//设置不用显示继续游戏这一行字
			ks_quick_login_text.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View view) {
		// Back and close sit in an if-chain separate from the three choices below, which are
		// checked afterwards.
		if (view.getId() == passport_back_rid) {//返回按钮
			HttpReport.logstatDataReport("bindAccount/closeBindAccount");
			onBackPressed();
		}else if (view.getId()==passport_close_rid) {//关闭窗口
			HttpReport.logstatDataReport("bindAccount/closeBindAccount");
			SdkApplication.killActivity();//关闭窗口
		}


		if (view.getId() == ks_quick_login_text_rid) {//继续游戏
			HttpReport.logstatDataReport("bindAccount/continueQuickLogin");
			// Continue clears the bind flag, opens the switch screen with the account, turns auto
			// login on, closes the windows and sends the callback.
			ViewType.setBind(0);//置零，以防止出现旧数据一直使用
			AndroidUtil.intent(this,SwitchAccountActivity.class,"account",accountName);
			SdkPreference.setAutoLogin(true);//自动登录开关开启
			SdkApplication.killActivity();
			ActionCallback.sendCallback();
		}else if (view.getId()==ks_quick_bind_login_button_rid) {//绑定已有帐号
			HttpReport.logstatDataReport("bindAccount/enterBindExistingAccount");
			// 1002 marks binding an existing account.
			ViewType.setBind(1002);
			AndroidUtil.intent(this,AccountBindingActivity.class,"account",accountName);
			relativeLayout_all.setVisibility(View.INVISIBLE);
		}else if (view.getId()==ks_register_bind_text_rid) {//跳转至注册
			HttpReport.logstatDataReport("bindAccount/clickRegisterAndBindAccount");
			// PhoneRegisterActivity checks for 1003 on registration success and then deletes the
			// quick login.
			ViewType.setBind(1003);
			AndroidUtil.intent(this, PhoneRegisterActivity.class,"","");
			relativeLayout_all.setVisibility(View.INVISIBLE);
		}
	}


}
