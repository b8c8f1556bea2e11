/*
 * Shows the checkout screen for the pending PayRequest and hands the chosen payment channel to
 * PayPresenter. initViews checks login first; initData reads the request, builds the presenter and
 * formats the product name, price and description; choicView fills the views and shows only the
 * channels enabled in KingSoftConfig. Back and close notify the presenter when it exists and
 * report the same close event, and each channel icon calls its matching presenter method.
 */
package com.obdetix.sdk.module.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.obdetix.sdk.SdkApplication;
import com.obdetix.sdk.config.KingSoftConfig;
import com.obdetix.sdk.module.base.BaseActivity;
import com.obdetix.sdk.module.dataresult.KingSoftAccount;
import com.obdetix.sdk.module.pay.PayRequest;
import com.obdetix.sdk.module.presenter.PayPresenter;
import com.obdetix.sdk.report.HttpReport;
import com.obdetix.sdk.utils.CommonMethod;
import com.syverio.client.core.utils.RUtil;

public class PayActivity extends BaseActivity implements View.OnClickListener {

	private int passport_close_rid = 0;
	private int passport_back_rid = 0;
	private int ks_actionbar_title_rid = 0;
	private int ks_qulity_value_rid = 0;
	private int ks_price_value_rid = 0;
	private int ks_content_value_rid = 0;
	private int ks_image_wxpay_rid = 0;
	private int ks_image_alipay_rid = 0;
	private int ks_image_qqpay_rid = 0;
	private final static int TRY_PLAY_TYPE = 3;


	private PayPresenter payPresenter;

	private PayRequest  payRequest;

	private ImageView leftImageView;
	private ImageView rightImageView;
	private TextView ks_actionbar_title;
	private TextView ks_qulity_value;
	private TextView ks_price_value;
	private TextView ks_content_value;
	private ImageView ks_image_wxpay;
	private ImageView ks_image_alipay;
	private ImageView ks_image_qqpay;

	private String productName;
	private String productPrice;
	private String productDec;


	@Override
	protected void initViews() {

		// Without a login, this starts a login and calls finish, but finish only schedules the
		// close, so the rest of initViews still runs.
		isLogin();
		setContentView(RUtil.getLayout(this, "ks_activity_pay_view"));
		passport_close_rid = RUtil.getId(this, "ks_actionbar_right");
		passport_back_rid = RUtil.getId(this, "ks_actionbar_left_img");
		ks_actionbar_title_rid = RUtil.getId(this, "ks_actionbar_title");
		ks_qulity_value_rid = RUtil.getId(this, "ks_qulity_value");
		ks_price_value_rid = RUtil.getId(this, "ks_price_value");
		ks_content_value_rid = RUtil.getId(this, "ks_content_value");
		ks_image_wxpay_rid = RUtil.getId(this, "ks_image_wxpay");
		ks_image_alipay_rid = RUtil.getId(this, "ks_image_alipay");
		ks_image_qqpay_rid = RUtil.getId(this, "ks_image_qqpay");

		leftImageView = findViewById(passport_back_rid);
		leftImageView.setOnClickListener(this);
		rightImageView = findViewById(passport_close_rid);
		rightImageView.setOnClickListener(this);


		ks_qulity_value = (TextView) findViewById(ks_qulity_value_rid);
		ks_price_value = (TextView) findViewById(ks_price_value_rid);
		ks_content_value = (TextView) findViewById(ks_content_value_rid);


		ks_actionbar_title = (TextView) findViewById(ks_actionbar_title_rid);
		ks_actionbar_title.setText("支付");
		ks_image_wxpay = (ImageView) findViewById(ks_image_wxpay_rid);
		ks_image_wxpay.setOnClickListener(this);

		ks_image_alipay = (ImageView) findViewById(ks_image_alipay_rid);
		ks_image_alipay.setOnClickListener(this);

		ks_image_qqpay= (ImageView) findViewById(ks_image_qqpay_rid);
		ks_image_qqpay.setOnClickListener(this);


		SdkApplication.addActivity(this);



	}

	public void isLogin() {
		if (!KingSoftAccount.getInstance(this).isLogin()) {
			CommonMethod.runOnUiToast(this, CommonMethod.getString(this, "ks_not_login"), Toast.LENGTH_SHORT);
			KingSoftAccount.getInstance(this).login(System.currentTimeMillis());
			finish();
		}
	}

	@Override
	protected void initData() {

        // The request is read from PayRequest.getPayRequest. When it is null, the presenter and
        // the product strings stay null.
        payRequest =PayRequest.getPayRequest();

		if (payRequest!=null){
			payPresenter = new PayPresenter(this, payRequest);
			productName=payRequest.getProductName();
			// String.valueOf turns the price into text, which then fills the ks_pay_price format
			// string.
			productPrice=String.format(CommonMethod.getString(this,"ks_pay_price"),String.valueOf(payRequest.getPrice()));
			productDec=payRequest.getProductDec();
		}

	}

	@Override
	protected void choicView() {

		// With no pending request, the product views are left empty and every channel icon keeps
		// its layout visibility.
		if (payRequest==null){
			return;
		}

		// A request that fails checkPayRequest finishes the activity, yet the views below are
		// still filled, since finish only schedules the close.
		if (!payPresenter.checkPayRequest(payRequest)){
			finish();
		}

		ks_qulity_value.setText(productName);
		ks_price_value.setText(productPrice);
		ks_content_value.setText(productDec);


		if (KingSoftConfig.isEnableAlipayPayment()) {
			ks_image_alipay.setVisibility(View.VISIBLE);
		} else {
			ks_image_alipay.setVisibility(View.GONE);
		}
		if (KingSoftConfig.isEnableWXPayment()) {
			ks_image_wxpay.setVisibility(View.VISIBLE);
		} else {
			ks_image_wxpay.setVisibility(View.GONE);
		}
		if (KingSoftConfig.isEnableQQPayment()) {
			ks_image_qqpay.setVisibility(View.VISIBLE);
		} else {
			ks_image_qqpay.setVisibility(View.GONE);
		}


	}

	@Override
	public void onClick(View view) {
		// Back calls onBackPressed and then onBack, close calls finish and then onClose, and both
		// log "pay/closePay".
		if (view.getId() == passport_back_rid) {
			onBackPressed();
			if (payPresenter != null) {
				payPresenter.onBack();
			}
			HttpReport.logstatDataReport("pay/closePay");
		} else if (view.getId() == passport_close_rid) {
			finish();
			if (payPresenter != null) {
				payPresenter.onClose();
			}
			HttpReport.logstatDataReport("pay/closePay");

		}else if (view.getId() == ks_image_wxpay_rid) {
			payPresenter.wxPay();
			HttpReport.logstatDataReport("pay/clickWXPay");
		}else if (view.getId() == ks_image_alipay_rid) {
			payPresenter.aliPay();
			HttpReport.logstatDataReport("pay/clickAliPay");
		}
		else if (view.getId() == ks_image_qqpay_rid) {
			payPresenter.qqPay();
			HttpReport.logstatDataReport("pay/clickQQPay");
		}


	}


}
