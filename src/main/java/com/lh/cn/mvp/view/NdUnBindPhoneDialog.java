/*
 * Shows a non-cancelable dialog for unbinding a phone number: the number sits in a disabled field,
 * and the user requests a verification code, types it and confirms. onCreate sets the layout,
 * creates an NdUnBindPhonePresenter with this dialog as its view, attaches the click listeners and
 * then fills in the number. The presenter can read the inputs through the getters and drive the
 * send and confirm buttons through the setter methods. onClick forwards send and confirm taps to
 * the presenter and title-back taps to DialogManager. instance() caches one dialog in a static
 * field, and closeDialog clears it.
 */
package com.lh.cn.mvp.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lh.cn.NdlhUiCallback;
import com.lh.cn.mvp.iview.IUnBindPhoneVerifyView;
import com.lh.cn.mvp.presenter.NdUnBindPhonePresenter;
import com.lh.cn.r.SdkR;
import com.lh.cn.r.ThemeR;

public class NdUnBindPhoneDialog extends BaseDialog implements IUnBindPhoneVerifyView, View.OnClickListener {

	/**
	 * One dialog shared by every instance() call; it is replaced when the context differs and set
	 * to null by closeDialog.
	 */
	private static NdUnBindPhoneDialog mInstance;

	private TextView mTvDialogTitle;
	private View mBtnDialogBack;

	private EditText mEtMobileNo;
	private EditText mEtVerifyCode;
	private Button mBtnSend;
	private Button mBtnConfirm;
	private NdUnBindPhonePresenter mPresenter;
	private NdlhUiCallback uiCallback;
	private String mPhone;
	//解绑参数
	private String mTips;
	private int userActivityStatus;
	private String activityExtra;
	private boolean isActivityState;

	/**
	 * Stores the unbind parameters directly, while the context-only constructor leaves them null,
	 * 0 and false until instance() assigns them. Both constructors call setCancelable(false), so
	 * the system back key and outside touches don't dismiss the dialog.
	 */
	public NdUnBindPhoneDialog(Context context, NdlhUiCallback uiCallback, String phone, String tips, String activityExtra, int userActivityStatus, boolean isActivityState) {
		super(context);
		this.uiCallback = uiCallback;
        this.mPhone = phone;
		this.mTips = tips;
		this.activityExtra = activityExtra;
		this.userActivityStatus = userActivityStatus;
		this.isActivityState = isActivityState;
        setCancelable(false);
	}

	public NdUnBindPhoneDialog(Context context) {
		super(context);
		setCancelable(false);
	}

	/**
	 * initView must already have set the button fields, and onCreate must already have built the
	 * presenter, because both are dereferenced here.
	 */
	private void bindEvent() {
		mBtnSend.setOnClickListener(this);
		mBtnConfirm.setOnClickListener(this);
		mBtnDialogBack.setOnClickListener(this);

		this.mPresenter.listenerInputChanged();
	}

	private void initData() {
		// The phone goes into a field the user can't edit, so getMobileNo returns this value
		// rather than typed input; a null phone shows an empty field.
		mEtMobileNo.setText(this.mPhone);
	}

	/**
	 * Reuses the cached dialog only for the same context; another screen gets a fresh dialog, as a
	 * dialog's window stays bound to the context it was built with. All unbind fields are
	 * overwritten on every call, so a second call changes what an already open dialog passes to
	 * doConfirm.
	 */
	public static NdUnBindPhoneDialog instance(Context context, NdlhUiCallback uiCallback, String phone, String tips, String activityExtra, int userActivityStatus, boolean isActivityState) {
		Log.d("BaseDialog","NdBindPhoneDialog instance->tips="+tips);
		if (mInstance == null || mInstance.mContext != context) {
			mInstance = new NdUnBindPhoneDialog(context);
		}
		mInstance.uiCallback = uiCallback;
        mInstance.mPhone = phone;
		mInstance.mTips = tips;
		mInstance.activityExtra = activityExtra;
		mInstance.userActivityStatus = userActivityStatus;
		mInstance.isActivityState = isActivityState;
		return mInstance;
	}

	@Override
	public void closeDialog() {
		super.closeDialog();
		mPresenter.destroySendTimer();
		mInstance = null;
	}


	@Override
	public Dialog getDialog() {
		return this;
	}

	@Override
	public EditText getEtMobileNo() {
		return mEtMobileNo;
	}

	@Override
	public EditText getEtVerifyCode() {
		return mEtVerifyCode;
	}

	@Override
	public String getMobileNo() {
		return mEtMobileNo.getText().toString();
	}

	@Override
	public NdlhUiCallback getNdlhUiCallback() {
		return uiCallback;
	}

	@Override
	public String getVerifyCode() {
		return mEtVerifyCode.getText().toString();
	}

	@Override
	protected void initView() {
		mEtMobileNo = ((EditText) findViewById(SdkR.id.nd_et_mobile_no));
		// Disabled so the number stays the one passed in through the constructor or instance().
		mEtMobileNo.setEnabled(false);
		mBtnSend = ((Button) findViewById(SdkR.id.nd_btn_send));

		mEtVerifyCode = ((EditText) findViewById(SdkR.id.nd_et_verify_code));
		mBtnConfirm = ((Button) findViewById(SdkR.id.nd_btn_confirm));
		// The confirm button reuses the unbind title string as its label.
		mBtnConfirm.setText(SdkR.string.nduni_un_bind_title);

		mTvDialogTitle = ((TextView) findViewById(SdkR.id.nd_tv_dialog_title));
		mTvDialogTitle.setText(SdkR.string.nduni_un_bind_title);

		mBtnDialogBack = findViewById(SdkR.id.nd_btn_dialog_title_back);


		((TextView) findViewById(SdkR.id.nd_bind_phone_tips)).setVisibility(View.GONE);
	}

	@Override
	public void onBack() {
		DialogManager.back();
	}

	@Override
	public void onClick(View view) {
		int resId = view.getId();
		// 发送验证码按钮
		if (resId == SdkR.id.nd_btn_send) {
			mPresenter.sendVeryfyCode();
		}
		// 确定解绑按钮
		else if (resId == SdkR.id.nd_btn_confirm) {
			// Passes the unbind parameters as last set by the constructor or by the latest
			// instance() call, even if that call came after the dialog opened.
			mPresenter.doConfirm(mTips, activityExtra, userActivityStatus, isActivityState);
		}
		// 标题栏返回按钮
		else if (resId == SdkR.id.nd_btn_dialog_title_back) {
			onBack();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before the presenter and the listeners are attached. The
		// presenter must exist before bindEvent, which calls listenerInputChanged on it.
		setContentView(ThemeR.layout.nd_bind_phone);

		mPresenter = new NdUnBindPhonePresenter(this);
		bindEvent();
		initData();
	}

	@Override
	public void setConfirmBtn(Boolean show) {
		mBtnConfirm.setEnabled(show);
	}

	@Override
	public void setSendBtn(Boolean show) {
		mBtnSend.setEnabled(show);
	}

	@Override
	public void setSendBtnBackground(int resId) {
		mBtnSend.setBackgroundResource(resId);
	}

	@Override
	public void setSendBtnStyle(int resId) {
		mBtnSend.setTextAppearance(getContext(), resId);
	}

	@Override
	public void setSendBtnText(String text) {
		mBtnSend.setText(text);
	}
}
