/*
 * Shows a bind-phone form and hands each user action to an NdBindPhonePresenter, which reads and
 * drives the fields and buttons through the IBindPhoneView getters and setters. The form has a
 * mobile number field, send-code and confirm buttons, and a tips or reward area. Callers get the
 * dialog from an instance() overload, which resets the activity fields and refreshes the tips
 * area. onCreate inflates the layout, builds the presenter, wires the listeners and refreshes the
 * tips again. Confirm passes the activity extra only in activity state, and both back paths notify
 * the presenter before closing.
 */
package com.lh.cn.mvp.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lh.cn.NdlhUiCallback;
import com.lh.cn.mvp.iview.IBindPhoneView;
import com.lh.cn.mvp.presenter.NdBindPhonePresenter;
import com.lh.cn.r.SdkR;
import com.lh.cn.r.ThemeR;

/**
 * Bind-phone dialog kept as one shared instance. A call from another screen first builds a new
 * dialog bound to that context. Every instance() call overwrites the handler, callback and tips on
 * the instance, and closeDialog drops it so the next call builds a new dialog.
 */
public class NdBindPhoneDialog extends BaseDialog implements
        IBindPhoneView, View.OnClickListener {
    private EditText mEtMobileNo;
    private Button mBtnSend;
    private EditText mEtVerifyCode;
    private Button mBtnConfirm;
    private NdBindPhonePresenter mPresenter;
    /**
     * Handler supplied by the caller and handed to the presenter through getHanlderCallback; it is
     * null when the two-argument instance() is used.
     */
    private Handler mHandlerCallback;
    private NdlhUiCallback uiCallback;
    private static NdBindPhoneDialog mInstance;

    private TextView mTvTips;
    private String mTips;

    private TextView mTvDialogTitle;
    private View mBtnDialogBack;
    /**
     * A non-empty value switches initData to the reward area; confirm sends it only when
     * isActivityState is true.
     */
    private String activityExtra;
    /**
     * A value of 1 hides the reward area even when activityExtra is set; any other value shows it.
     */
    private int userActivityStatus;
    private View rewardLayout;
    private TextView rewardTv;
    private boolean isActivityState;

    /**
     * Not cancelable, so the platform's back key and outside taps do not dismiss the dialog.
     */
    public NdBindPhoneDialog(Context context) {
        super(context);
        setCancelable(false);
    }

    /**
     * Resets the activity fields to their defaults, so a dialog reused after an activity call
     * falls back to the plain tips text. initData runs at once: on a dialog not yet created the
     * views are still null and its null checks skip them, while on a created dialog the tips
     * update in place.
     */
    public static NdBindPhoneDialog instance(Context context, Handler handler,
                                             NdlhUiCallback callback, String tips) {
        Log.d("BaseDialog", "NdBindPhoneDialog instance->tips=" + tips);
        // The context is compared by identity, so only the very same context object reuses the
        // dialog, whether or not it is showing.
        if (mInstance == null || mInstance.mContext != context) {
            mInstance = new NdBindPhoneDialog(context);
        }
        mInstance.mHandlerCallback = handler;
        mInstance.uiCallback = callback;
        mInstance.mTips = tips;
        mInstance.activityExtra = "";
        mInstance.userActivityStatus = 0;
        mInstance.isActivityState = false;
        mInstance.initData();
        return mInstance;
    }

    /**
     * Like the four-argument form but keeps the activity values. For example, activityExtra "x",
     * userActivityStatus 1 and isActivityState true hide both tip areas and make confirm send "x".
     */
    public static NdBindPhoneDialog instance(Context context, Handler handler,
                                             NdlhUiCallback callback, String tips, String activityExtra, int userActivityStatus, boolean isActivityState) {
        Log.d("BaseDialog", "NdBindPhoneDialog instance->tips=" + tips);
        if (mInstance == null || mInstance.mContext != context) {
            mInstance = new NdBindPhoneDialog(context);
        }
        mInstance.mHandlerCallback = handler;
        mInstance.uiCallback = callback;
        mInstance.mTips = tips;
        mInstance.activityExtra = activityExtra;
        mInstance.userActivityStatus = userActivityStatus;
        mInstance.isActivityState = isActivityState;
        mInstance.initData();
        return mInstance;
    }

    /**
     * Form with no handler and no tips; the null activityExtra makes initData pick the plain tips
     * view.
     */
    public static NdBindPhoneDialog instance(Context context,
                                             NdlhUiCallback callback) {
        return instance(context, null, callback, null, null, 0, false);
    }

    @Override
    protected void initView() {
        mEtMobileNo = findViewById(SdkR.id.nd_et_mobile_no);
        mBtnSend = findViewById(SdkR.id.nd_btn_send);
        mEtVerifyCode = findViewById(SdkR.id.nd_et_verify_code);
        mBtnConfirm = findViewById(SdkR.id.nd_btn_confirm);

        mTvDialogTitle = findViewById(SdkR.id.nd_tv_dialog_title);
        mTvDialogTitle.setText(SdkR.string.nd_bind_phone_title);
        mBtnDialogBack = findViewById(SdkR.id.nd_btn_dialog_title_back);

        // mTvTips and the rewardLayout and rewardTv pair are the two tip areas that initData
        // chooses between.
        mTvTips = findViewById(SdkR.id.nd_bind_phone_tips);
        rewardLayout = findViewById(SdkR.id.nd_reward_layout);
        rewardTv = findViewById(SdkR.id.nd_reward_tips);
    }

    /**
     * Needs both mPresenter and the views from initView, so onCreate calls it only after building
     * the presenter.
     */
    private void bindEvent() {
        mBtnSend.setOnClickListener(this);
        mBtnConfirm.setOnClickListener(this);
        mBtnDialogBack.setOnClickListener(this);

        // 输入状态改变监听
        mPresenter.listenerInputChanged();
    }

    /**
     * With a non-empty activityExtra the tips text goes to the reward text and the plain tips view
     * is hidden. Otherwise the reward area is hidden and the plain view shows the text. Null and
     * empty count the same through TextUtils.isEmpty.
     */
    private void initData() {
        if (!TextUtils.isEmpty(activityExtra)) {
            if (mTvTips != null) {
                mTvTips.setVisibility(View.GONE);
            }
            if (rewardLayout != null) {
                // In the reward branch, status 1 hides the area even though the text is still set.
                if (userActivityStatus == 1) {
                    rewardLayout.setVisibility(View.GONE);
                } else {
                    rewardLayout.setVisibility(View.VISIBLE);
                }
            }
            if (rewardTv != null) {
                rewardTv.setText(mTips);
            }
        } else {
            if (rewardLayout != null) {
                rewardLayout.setVisibility(View.GONE);
            }
            if (mTvTips != null) {
                mTvTips.setVisibility(View.VISIBLE);
            }
            if (mTvTips != null) {
                mTvTips.setText(mTips);
            }
        }

    }

    /**
     * Order matters: the presenter must exist before bindEvent calls it. initData runs last so the
     * tips reach views that now exist, since an earlier call from instance() may have found them
     * null.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ThemeR.layout.nd_bind_phone);

        mPresenter = new NdBindPhonePresenter(this);

        bindEvent();

        initData();
    }

    /**
     * Besides the base close, calls the presenter's destroySendTimer before dropping the shared
     * instance.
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
     * Returns the text as typed, untrimmed; the presenter reads the input through these getters.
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

    /**
     * Lets the presenter reach this view as a Dialog.
     */
    @Override
    public Dialog getDialog() {
        return this;
    }

    @Override
    public Handler getHanlderCallback() {
        return mHandlerCallback;
    }

    /**
     * Views are told apart by id. Outside activity state, confirm passes null rather than an empty
     * string.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == SdkR.id.nd_btn_send) {
            mPresenter.sendVeryfyCode();

        } else if (id == SdkR.id.nd_btn_confirm) {
            mPresenter.doConfirm(isActivityState ? activityExtra : null);

        } else if (id == SdkR.id.nd_btn_dialog_title_back) {
            // Same two steps as onBack: the presenter is notified first, then the dialog closes.
            mPresenter.notifyCloseDialog();
            closeDialog();
        }
    }

    @Override
    public NdlhUiCallback getNdlhUiCallback() {
        return uiCallback;
    }

    /**
     * Matches the title back button, so either back path runs the same notify-then-close sequence.
     */
    @Override
    public void onBack() {
        mPresenter.notifyCloseDialog();
        closeDialog();
    }
}
