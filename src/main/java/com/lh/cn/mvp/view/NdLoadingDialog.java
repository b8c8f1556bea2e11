/*
 * Shows a loading indicator as a dialog with the nd_loading_layout content, shared through a
 * lazily created static instance. showLoading shows the dialog before running the base behaviour,
 * and hideLoading runs the base behaviour before dismissing. onStop clears the static, so the next
 * instance call builds a fresh dialog.
 */
package com.lh.cn.mvp.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.lh.cn.r.SdkR;

public class NdLoadingDialog extends BaseDialog {

    private static NdLoadingDialog mInstance;

    public NdLoadingDialog(Context context) {
        super(context);
    }

    /**
     * The context is used only on first creation; later calls return the existing dialog even for
     * another context.
     */
    public static NdLoadingDialog instance(Context context) {
        if (mInstance == null) {
            mInstance = new NdLoadingDialog(context);
        }
        return mInstance;
    }

    @Override
    public Dialog getDialog() {
        return this;
    }

    @Override
    public void hideLoading() {
        super.hideLoading();
        dismiss();
    }

    @Override
    protected void initView() {
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(SdkR.layout.nd_loading_layout);
    }

    @Override
    protected void onStop() {
        Log.d("BaseDialog", "onStop");

        super.onStop();

        mInstance = null;
    }

    @Override
    public void showLoading() {
        show();
        super.showLoading();
    }

}
