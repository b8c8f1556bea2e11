/*
 * Non-cancelable dialog showing a permission message with a single confirm button, reused through
 * a static instance. instance updates the message of an existing dialog, and the String overloads
 * also replace its confirm callback. Confirm runs the callback and then closes the dialog. onStop
 * clears both the callback and the static, so the next call creates a fresh dialog.
 */
package com.lh.cn.mvp.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lh.cn.r.SdkR;
import com.lh.cn.r.ThemeR;

public class NdPermissionListDialog extends BaseDialog implements View.OnClickListener {

    private Runnable mConfirmCallback;

    private Button mBtnConfirm;

    private TextView mTvAlertContent;

    private static NdPermissionListDialog mInstance = null;

    String mMsg = "";

    public NdPermissionListDialog(Context context, String msg) {
        super(context);
        mMsg = msg;
    }


    public static NdPermissionListDialog instance(Context context, String msg) {
        // A null callback clears any callback left by a previous call.
        return instance(context, msg, null);
    }

    /**
     * This overload leaves the confirm callback untouched, so a callback set earlier on the same
     * instance still runs.
     */
    public static NdPermissionListDialog instance(Context context, int msg) {
        String strMsg = context.getString(msg);
        if (null == mInstance) {
            mInstance = new NdPermissionListDialog(context, strMsg);
        } else {
            mInstance.setMsg(strMsg);
        }
        Log.d("TAG","instance->msg="+strMsg);
        return mInstance;
    }

    public static NdPermissionListDialog instance(Context context, String msg, Runnable callback) {
        if (null == mInstance) {
            mInstance = new NdPermissionListDialog(context, msg);
        } else {
            mInstance.setMsg(msg);
        }

        mInstance.setConfirmCallback(callback);
        Log.d("TAG","instance->msg="+msg);
        return mInstance;
    }

    @Override
    public Dialog getDialog() {
        return this;
    }

    @Override
    protected void initView() {
        mTvAlertContent = findViewById(SdkR.id.nd_tv_confirm_content);
        mBtnConfirm = findViewById(SdkR.id.nd_btn_confirm);

        mBtnConfirm.setOnClickListener(this);

        Log.d("TAG","initView->msg="+mMsg);
        // mMsg carries any message set before the views were found; setMsg updates the TextView
        // directly only once it is assigned here.
        mTvAlertContent.setText(mMsg);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == SdkR.id.nd_btn_confirm) {
            // The callback runs before the dialog closes.
            if (null != mConfirmCallback) {
                mConfirmCallback.run();
            }
            closeDialog();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ThemeR.layout.nduni_permission_list_dialog);
        this.setCancelable(false);
    }

    @Override
    protected void onStop() {
        Log.d("BaseDialog", "onStop");

        super.onStop();

        mConfirmCallback = null;
        mInstance = null;
    }

    public void setConfirmCallback(Runnable callback) {
        mConfirmCallback = callback;
    }

    public void setMsg(String msg) {
        mMsg = msg;
        if (mTvAlertContent != null) {
            mTvAlertContent.setText(msg);
        }
    }

}
