/*
 * Shown when a guest account starts a payment. initViews hides the back button and choicView hides
 * the continue-pay button, leaving close and bind visible. Closing reports a cancelled payment to
 * the game's event listener with code 5001 and calls SdkApplication.killActivity. Binding sets the
 * bind flag and the quick-login flag, then opens QuickLoginConfirmActivity.
 */
package com.obdetix.sdk.module.view;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obdetix.sdk.SdkApplication;
import com.obdetix.sdk.config.GameAccount;
import com.obdetix.sdk.module.base.BaseActivity;
import com.obdetix.sdk.module.dataresult.ViewType;
import com.obdetix.sdk.report.HttpReport;
import com.obdetix.sdk.utils.AndroidUtil;
import com.syverio.client.core.utils.RUtil;
import com.obdetix.sdk.utils.SdkPreference;

/**
 * 
 * @类描述 :游客模式下支付
 *
 */
public class QuickPayConfirmActivity extends BaseActivity implements View.OnClickListener{


	private Button ks_quick_bind_button, ks_quick_pay_button;//游客绑定 ,支付
	private int  ks_quick_bind_button_rid , ks_quick_pay_button_rid;
	private RelativeLayout relativeLayout_all;
	private int passport_close_rid,passport_back_rid;//关闭，返回
	private ImageView leftImageView,rightImageView;//actionbar两端按钮
	
	

	@Override
	protected void initViews() {
		setContentView(RUtil.getLayout(this, "ks_activity_tourist_pay_view"));
		passport_close_rid= RUtil.getId(this, "ks_actionbar_right");
		passport_back_rid = RUtil.getId(this, "ks_actionbar_left_img");
		ks_quick_pay_button_rid = RUtil.getId(this, "ks_quick_pay_button");
		ks_quick_bind_button_rid = RUtil.getId(this, "ks_quick_bind_button");
		ks_quick_pay_button = (Button) findViewById(ks_quick_pay_button_rid);
		ks_quick_pay_button.setOnClickListener(this);
		ks_quick_bind_button = (Button)findViewById(ks_quick_bind_button_rid);
		ks_quick_bind_button.setOnClickListener(this);
		leftImageView =  (ImageView)findViewById(passport_back_rid);
		// The back button is hidden and gets no click listener.
		leftImageView.setVisibility(View.GONE);//不用显示actionbar左侧按钮
		rightImageView = (ImageView)findViewById(passport_close_rid);
		rightImageView.setOnClickListener(this);
		relativeLayout_all = (RelativeLayout)findViewById(RUtil.getId(this, "ks_relative_all"));
		SdkApplication.addActivity(this);
	}
	
	@Override
	protected void choicView() {
		relativeLayout_all.setVisibility(View.VISIBLE);
		ks_quick_pay_button.setVisibility(View.GONE);//隐藏继续支付按钮
	}
	@Override
	public void onClick(View view) {
		if (view.getId() == passport_close_rid) {//关闭窗口
			HttpReport.logstatDataReport("pay/closePay");
			// The game's listener is told before killActivity is called.
			GameAccount.getInstance().getEventListener().onPayClosed(5001, "Pay canceled");
			SdkApplication.killActivity();
		} else if (view.getId() == ks_quick_pay_button_rid) {//继续支付
			HttpReport.logstatDataReport("pay/clickContinuePay");
			AndroidUtil.intent(this,PayActivity.class,"","");
			relativeLayout_all.setVisibility(View.INVISIBLE);
		} else if (view.getId() == ks_quick_bind_button_rid) {//绑定游客账号
			HttpReport.logstatDataReport("pay/clickBindAccount");
			// With 1003 and the quick-login flag set, QuickLoginConfirmActivity hides its continue
			// option, and a registration from there deletes the quick login.
			ViewType.setBind(1003);
			SdkPreference.setIsQuickLogin(true);//设置快速登录（游客）
			AndroidUtil.intent(this,QuickLoginConfirmActivity.class,"pay", "true");
			relativeLayout_all.setVisibility(View.INVISIBLE);
		}
	}

}
