/*
 * Shows an already bound phone number with two choices and passes the choice to an
 * NdBindPhoneInfoPresenter, together with the phone, tips and activity values this dialog holds.
 * The no view goes to doVerify and the yes view goes to doChangePhone. The values come from
 * instance() or the full constructor, and the phone is shown once in initView. Back, from the
 * title button or onBack, reports a cancel through the callback and then closes.
 */
package com.lh.cn.mvp.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.lh.cn.NdlhUiCallback;
import com.lh.cn.mvp.iview.IBindPhoneInfoView;
import com.lh.cn.mvp.presenter.NdBindPhoneInfoPresenter;
import com.lh.cn.r.SdkR;
import com.lh.cn.r.ThemeR;

public class NdBindPhoneInfoDialog extends BaseDialog implements
        IBindPhoneInfoView, View.OnClickListener {
    private TextView mTvDialogTitle;
    private View mBtnDialogBack;
    /**
     * closeDialog here never clears this, so instance() returns the same dialog while it is showing
     * and only overwrites its fields.
     */
    private static NdBindPhoneInfoDialog mInstance;
    private NdlhUiCallback uiCallback;
    private TextView mPhoneTv;
    private String mPhone;
    private String mTips;
    private String activityExtra;
    private int userActivityStatus;
    private boolean isActivityState;

    private NdBindPhoneInfoPresenter mPresenter;

    public NdBindPhoneInfoDialog(Context context) {
        super(context);
        setCancelable(false);
    }

    /**
     * Sets in one step the fields that instance() assigns one by one after using the one-argument
     * constructor.
     */
    public NdBindPhoneInfoDialog(Context context, String phone, int userActivityStatus, boolean isActivityState, String tips, String activityExtra, NdlhUiCallback callback) {
        super(context);
        this.mPhone = phone;
        this.mTips = tips;
        this.activityExtra = activityExtra;
        this.uiCallback = callback;
        this.userActivityStatus = userActivityStatus;
        this.isActivityState = isActivityState;
        setCancelable(false);
    }

    /**
     * New values reach onClick at once, even on a showing dialog. mPhoneTv, though, is set only in
     * initView, so a changed phone on an already created dialog is sent to the presenter but not
     * displayed. A dialog that is not showing, whether never shown or dismissed, is always
     * replaced.
     */
    public static NdBindPhoneInfoDialog instance(Context context, String phone, int userActivityStatus, boolean isActivityState, String tips, String activityExtra, NdlhUiCallback callback) {
        Log.d("BaseDialog", "NdBindPhoneDialog instance->tips=" + tips);
        if (mInstance == null || !mInstance.isShowing()) {
            mInstance = new NdBindPhoneInfoDialog(context);
        } else {
            // A showing dialog keeps its views and presenter; only its context reference moves to
            // the caller's.
            mInstance.mContext = context;
        }
        mInstance.mPhone = phone;
        mInstance.mTips = tips;
        mInstance.activityExtra = activityExtra;
        mInstance.uiCallback = callback;
        mInstance.userActivityStatus = userActivityStatus;
        mInstance.isActivityState = isActivityState;
        return mInstance;
    }

    /**
     * The phone text is copied here only once, and later changes to mPhone do not refresh it.
     */
    @Override
    protected void initView() {
        mBtnDialogBack = findViewById(SdkR.id.nd_btn_dialog_title_back);

        mTvDialogTitle = findViewById(SdkR.id.nd_tv_dialog_title);
        mTvDialogTitle.setText(SdkR.string.nd_bind_phone_title);


        mPhoneTv = findViewById(SdkR.id.nd_et_mobile_no);
        mPhoneTv.setText(mPhone);

    }

    /**
     * The two choice views are looked up without being kept in fields, because only their clicks
     * matter.
     */
    private void bindEvent() {
        mBtnDialogBack.setOnClickListener(this);
        findViewById(SdkR.id.nd_ui_tv_confirm_no).setOnClickListener(this);
        findViewById(SdkR.id.nd_ui_tv_confirm_yes).setOnClickListener(this);
    }

    private void initData() {

    }

    /**
     * The presenter is built before bindEvent so that clicks always find it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ThemeR.layout.nd_bind_phone_info);

        mPresenter = new NdBindPhoneInfoPresenter(this);

        bindEvent();

        initData();
    }

    @Override
    public void closeDialog() {
        super.closeDialog();
    }


    @Override
    public Dialog getDialog() {
        return this;
    }


    /**
     * Both choices pass the same five values; only the presenter method differs.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == SdkR.id.nd_btn_dialog_title_back) {
            onBack();

        } else if (id == SdkR.id.nd_ui_tv_confirm_no) {
            mPresenter.doVerify(mPhone, mTips, userActivityStatus, isActivityState, activityExtra);

        } else if (id == SdkR.id.nd_ui_tv_confirm_yes) {
            mPresenter.doChangePhone(mPhone, mTips, userActivityStatus, isActivityState, activityExtra);
        }
    }

    @Override
    public NdlhUiCallback getNdlhUiCallback() {
        return uiCallback;
    }

    /**
     * Unlike the bind-phone dialog, the cancel goes straight to the caller's callback as code -1
     * with "cancel", not through the presenter.
     */
    @Override
    public void onBack() {

        // With a null callback, back just closes the dialog without reporting anything.
        if (uiCallback != null) {
            uiCallback.callback(-1, "cancel");
        }
        closeDialog();
    }

}
