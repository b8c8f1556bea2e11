/*
 * Reuses the bind-phone layout as a verify form and hands the send and confirm actions to an
 * NdBindPhoneVerifyPresenter through IBindPhoneVerifyView. The number field is filled from the
 * stored phone and locked, and the confirm button and title use verify texts. The plain tips view
 * is hidden, and the tips text goes into the reward area. The phone, tips and activity values come
 * from instance() or the full constructor. Back is left to DialogManager.back() instead of closing
 * the dialog directly.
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
import com.lh.cn.mvp.iview.IBindPhoneVerifyView;
import com.lh.cn.mvp.presenter.NdBindPhoneVerifyPresenter;
import com.lh.cn.r.SdkR;
import com.lh.cn.r.ThemeR;

public class NdBindPhoneVerifyDialog extends BaseDialog implements IBindPhoneVerifyView, View.OnClickListener {
    private EditText mEtMobileNo;
    private Button mBtnSend;
    private EditText mEtVerifyCode;
    private Button mBtnConfirm;

    private TextView mTvDialogTitle;
    private View mBtnDialogBack;
    private static NdBindPhoneVerifyDialog mInstance;
    private NdlhUiCallback uiCallback;
    private String mPhone;
    private String mTips;
    private String activityExtra;
    private TextView rewardTips;
    private View rewardLayout;
    private int userActivityStatus;
    private boolean isActivityState;

    private NdBindPhoneVerifyPresenter mPresenter;

    public NdBindPhoneVerifyDialog(Context context) {
        super(context);
        setCancelable(false);
    }

    /**
     * Sets in one call the same fields that instance() sets, but the result is not stored as the
     * shared instance.
     */
    public NdBindPhoneVerifyDialog(Context context, NdlhUiCallback callback,String phone,String tips,String extra,int userActivityStatus,boolean isActivityState){
        super(context);
        this.uiCallback = callback;
        this.mPhone = phone;
        this.mTips = tips;
        this.activityExtra = extra;
        this.userActivityStatus = userActivityStatus;
        this.isActivityState = isActivityState;
        setCancelable(false);
    }

    /**
     * Only stores values on the shared instance. They reach the views in initView and initData,
     * which run from onCreate. Another screen gets a fresh dialog bound to its context.
     */
    public static NdBindPhoneVerifyDialog instance(Context context, NdlhUiCallback callback,String phone,String tips,String extra,int userActivityStatus,boolean isActivityState) {
        Log.d("BaseDialog", "NdBindPhoneDialog instance->tips=" + tips);
        // The context is compared by identity; the same object reuses the dialog even while it is
        // showing.
        if (mInstance == null || mInstance.mContext != context) {
            mInstance = new NdBindPhoneVerifyDialog(context);
        }
        mInstance.uiCallback = callback;
        mInstance.mPhone = phone;
        mInstance.mTips = tips;
        mInstance.activityExtra = extra;
        mInstance.userActivityStatus = userActivityStatus;
        mInstance.isActivityState = isActivityState;
        return mInstance;
    }

    /**
     * Reads userActivityStatus, so that value must be set before this runs. Status 1 hides the
     * reward area and any other value shows it, without checking activityExtra as
     * NdBindPhoneDialog does.
     */
    @Override
    protected void initView() {
        mEtMobileNo = findViewById(SdkR.id.nd_et_mobile_no);
        // The field shows mPhone from initData, and disabling it keeps the user from editing the
        // number.
        mEtMobileNo.setEnabled(false);
        mBtnSend = findViewById(SdkR.id.nd_btn_send);
        mEtVerifyCode = findViewById(SdkR.id.nd_et_verify_code);
        mBtnConfirm = findViewById(SdkR.id.nd_btn_confirm);
        mBtnConfirm.setText(com.lh.cn.r.SdkR.string.nduni_verify);
        mTvDialogTitle = findViewById(SdkR.id.nd_tv_dialog_title);
        mTvDialogTitle.setText(com.lh.cn.r.SdkR.string.nduni_verify_title);
        mBtnDialogBack = findViewById(SdkR.id.nd_btn_dialog_title_back);
        // Looked up locally because only its visibility changes; the tips text appears in the
        // reward area instead.
        TextView textView=findViewById(SdkR.id.nd_bind_phone_tips);
        textView.setVisibility(View.GONE);
        rewardLayout = findViewById(SdkR.id.nd_reward_layout);
        if(userActivityStatus == 1){
            rewardLayout.setVisibility(View.GONE);
        } else {
            rewardLayout.setVisibility(View.VISIBLE);
        }
        rewardTips = findViewById(com.lh.cn.r.SdkR.id.nd_reward_tips);
    }

    /**
     * Registers this dialog for all three buttons, and onClick tells them apart by id; the
     * presenter must exist first.
     */
    private void bindEvent() {
        mBtnSend.setOnClickListener(this);
        mBtnConfirm.setOnClickListener(this);
        mBtnDialogBack.setOnClickListener(this);

        // 输入状态改变监听

        mPresenter.listenerInputChanged();
    }

    /**
     * Depends on initView's views. mTips fills the reward text whatever the status, even when
     * status 1 has hidden its area.
     */
    private void initData() {
        mEtMobileNo.setText(mPhone);
        rewardTips.setText(mTips);

    }

    /**
     * Uses the same layout as NdBindPhoneDialog, and initView's changes turn it into the verify
     * form.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ThemeR.layout.nd_bind_phone);

        mPresenter = new NdBindPhoneVerifyPresenter(this);

        bindEvent();

        initData();
    }

    /**
     * Stops the presenter's send-code timer and clears the shared reference, so the next
     * instance() builds a new dialog.
     */
    @Override
    public void closeDialog() {
        super.closeDialog();
        mPresenter.destroySendTimer();
        mInstance = null;
    }

    @Override
    public EditText getEtMobileNo() {
        return mEtMobileNo;
    }

    @Override
    public EditText getEtVerifyCode() {
        return mEtVerifyCode;
    }

    /**
     * Because the field is disabled, this normally returns the phone that initData placed there.
     */
    @Override
    public String getMobileNo() {
        return mEtMobileNo.getText().toString();
    }

    @Override
    public String getVerifyCode() {
        return mEtVerifyCode.getText().toString();
    }

    @Override
    public void setConfirmBtn(Boolean isEnable) {
        mBtnConfirm.setEnabled(isEnable);
    }

    @Override
    public void setSendBtn(Boolean isEnable) {
        mBtnSend.setEnabled(isEnable);
    }

    @Override
    public void setSendBtnStyle(int resId) {
        mBtnSend.setTextAppearance(getContext(), resId);
    }

    @Override
    public void setSendBtnBackground(int resId) {
        mBtnSend.setBackgroundResource(resId);
    }

    @Override
    public void setSendBtnText(String text) {
        mBtnSend.setText(text);
    }

    @Override
    public Dialog getDialog() {
        return this;
    }

    /**
     * Outside activity state, confirm sends an empty string, where NdBindPhoneDialog sends null.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == SdkR.id.nd_btn_send) {
            mPresenter.sendVeryfyCode();

        } else if (id == SdkR.id.nd_btn_confirm) {
            mPresenter.doConfirm(isActivityState?activityExtra:"");

        } else if (id == SdkR.id.nd_btn_dialog_title_back) {
            onBack();
        }
    }

    @Override
    public NdlhUiCallback getNdlhUiCallback() {
        return uiCallback;
    }

    /**
     * Hands back navigation to DialogManager.back() and does not call closeDialog itself; the
     * title back button takes this same path.
     */
    @Override
    public void onBack() {
        DialogManager.back();
    }
}
