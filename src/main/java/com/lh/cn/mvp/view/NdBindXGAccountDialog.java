/*
 * Shows a web page for binding an account inside a dialog, with a title back button that closes
 * it. onCreate builds an NdBindXGAccountPresenter with this view and the bind callback, then asks
 * it to load the page. The load uses the registration channel, app id, account id and channel
 * given to instance(). One dialog is kept per activity context, and onStop clears the shared
 * reference.
 */
package com.lh.cn.mvp.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.lh.cn.BindAccountCallback;
import com.lh.cn.mvp.ipresenter.INdBindXGAccountPresenter;
import com.lh.cn.mvp.iview.INdBindXGAccountView;
import com.lh.cn.mvp.presenter.NdBindXGAccountPresenter;
import com.lh.cn.r.SdkR;

/**
 * 绑定XG账号
 */
public class NdBindXGAccountDialog extends BaseDialog
        implements INdBindXGAccountView {

    private WebView mWebView;
    private View mBackBtnView;
    private TextView mBackTextView;
    private BindAccountCallback mCallback;
    private INdBindXGAccountPresenter mPresenter;
    private static NdBindXGAccountDialog mInstance;
    private String regChannel;
    private String appId;
    private String accountId;
    private String channel;

    /**
     * Private, so dialogs come only from instance(); the values are held until onCreate passes
     * them to loadPage.
     */
    private NdBindXGAccountDialog(Context context, String regChannel, String appId, String accountId, String channel, BindAccountCallback callback) {
        super(context);
        mCallback = callback;
        this.regChannel = regChannel;
        this.appId = appId;
        this.accountId = accountId;
        this.channel = channel;
    }

    /**
     * Does nothing when no dialog is held.
     */
    public static void closeInstance() {
        if (mInstance != null) {
            mInstance.closeDialog();
        }
    }

    /**
     * The same activity context returns the existing dialog unchanged, ignoring the new arguments
     * and callback. A different context closes the old dialog first and builds a new one. For
     * example, a second call from the same activity with another accountId still loads the first
     * accountId.
     */
    public static NdBindXGAccountDialog instance(
            Context context, String regChannel, String appId, String accountId, String channel, BindAccountCallback callback) {
        if (mInstance != null) {
            if (mInstance.getActivityContext() == context) {
                return mInstance;
            } else {
                mInstance.closeDialog();
            }
        }
        mInstance = new NdBindXGAccountDialog(context, regChannel, appId, accountId, channel, callback);
        return mInstance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(SdkR.layout.nd_my_layout_bind_xg_account);
        mPresenter = new NdBindXGAccountPresenter(this, mCallback);
        mPresenter.loadPage(regChannel, appId, accountId, channel);
    }

    /**
     * Clearing the reference here means the next instance() builds a new dialog once this one
     * stops, even when it was closed without closeInstance.
     */
    @Override
    protected void onStop() {
        mInstance = null;
        super.onStop();
    }

    /**
     * Passing this as the click listener relies on BaseDialog being a View.OnClickListener, whose
     * onClick is overridden below.
     */
    @Override
    protected void initView() {
        mWebView = findViewById(SdkR.id.nd_dialog_webview);
        mBackBtnView = findViewById(SdkR.id.nd_btn_dialog_title_back);
        mBackTextView = findViewById(SdkR.id.nd_tv_dialog_title);
        mBackTextView.setText(SdkR.string.nd_bind_account_title);
        mBackBtnView.setOnClickListener(this);
    }

    /**
     * Only the title back button is handled, and it closes the dialog without calling mCallback
     * here.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == SdkR.id.nd_btn_dialog_title_back) {
            closeDialog();
        }

    }

    @Override
    public WebView getWebView() {
        return mWebView;
    }

    @Override
    public Dialog getDialog() {
        return this;
    }

}
