/*
 * Form dialog for binding an account: it collects account, password and its confirmation, name, ID
 * number and a verification code, and hands the work to a presenter built in onCreate with this
 * view and the caller's callback. The getters, the set...Error markers and the verification-code
 * methods make up the view interface that presenter is given. A click on the bind button calls the
 * presenter's bind method; a click on the code image or its failure text reloads the code. One
 * instance is kept, reused for the same Context and cleared when the dialog stops.
 */
package com.lh.cn.mvp.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lh.cn.BindAccountCallback;
import com.lh.cn.mvp.ipresenter.INdBindAccountPresenter;
import com.lh.cn.mvp.iview.INdBindAccountView;
import com.lh.cn.mvp.presenter.NdBindAccountPresenter;
import com.lh.cn.r.SdkR;
import com.lh.cn.r.ThemeR;
import com.lh.cn.utils.ViewUtils;

public class NdBindAccountDialog extends BaseDialog implements INdBindAccountView{
    /**
     * 当前实例
     */
    private static NdBindAccountDialog mInstance;

    /**
     * 逻辑接口
     */
    private INdBindAccountPresenter mPresenter;

    /**
     * 回调接口
     */
    private BindAccountCallback mCallback;

    /**
     * 表单
     */
    private LinearLayout mFormLayout;

    /**
     * 个人账号输入框
     */
    private EditText mEtAccount;

    /**
     * 密码输入框
     */
    private EditText mEtPassword;

    /**
     * 确认密码
     */
    private EditText mEtConfirmPassword;

    /**
     * 输入真实姓名
     */
    private EditText mEtName;

    /**
     * 身份证输入框
     */
    private EditText mEtIdno;

    /**
     * 输入验证码
     */
    private EditText mEtVerCode;

    /**
     * 验证码展示区域
     */
    private ImageView mIvVerifyCode;

    /**
     * 验证码展示区域失败提示
     */
    private TextView mTvVerCodeFailed;

    /**
     * 验证码刷新中提示
     */
    private ProgressBar mPbVerCodeRefreshind;

    /**
     * Private, so instances come only from instance(), which keeps the static reference in step.
     */
    private NdBindAccountDialog(Context context, BindAccountCallback callback) {
        super(context);
        mCallback = callback;
    }

    /**
     * 注册点击事件
     */
    private void bindClickEvent(){
        // The bind button, the code image and the failure text all route to onClick on this
        // dialog.
        findViewById(SdkR.id.nd_my_btn_bind_account_action).setOnClickListener(this);
        mTvVerCodeFailed.setOnClickListener(this);
        mIvVerifyCode.setOnClickListener(this);

        //设置输入框变化监听
        ViewUtils.setInputChangeListener(mEtAccount);
        ViewUtils.setInputChangeListener(mEtPassword);
        ViewUtils.setInputChangeListener(mEtConfirmPassword);
        ViewUtils.setInputChangeListener(mEtName);
        ViewUtils.setInputChangeListener(mEtIdno);
        ViewUtils.setInputChangeListener(mEtVerCode);
    }

    public static void closeInstance(){
        if(mInstance != null){
            // Does nothing when there is no instance; the static reference is cleared in onStop,
            // not here.
            mInstance.closeDialog();
        }
    }

    public static NdBindAccountDialog instance(Context context, BindAccountCallback callback){
        if(mInstance != null) {
            // Contexts are compared by reference: the same Context object returns the existing
            // dialog and ignores the callback passed now, while any other Context closes the old
            // dialog and builds a new one with the new callback.
            if (mInstance.getActivityContext() == context) {
                return mInstance;
            } else {
                mInstance.closeDialog();
            }
        }
        mInstance = new NdBindAccountDialog(context, callback);
        return mInstance;
    }

    @Override
    public String getAccount() {
        // Like the other getters, this needs initView to have filled the field first, and returns
        // the raw text without trimming.
        return mEtAccount.getText().toString();
    }

    @Override
    public String getConfirmPassword() {
        return mEtConfirmPassword.getText().toString();
    }

    @Override
    public Dialog getDialog() {
        return this;
    }

    @Override
    public View getFormLayout() {
        return mFormLayout;
    }

    @Override
    public String getIdCardNo() {
        return mEtIdno.getText().toString();
    }

    @Override
    public String getName() {
        return mEtName.getText().toString();
    }

    @Override
    public String getPassword() {
        return mEtPassword.getText().toString();
    }

    @Override
    public String getVerCode() {
        return mEtVerCode.getText().toString();
    }

    @Override
    protected void initView() {
        mFormLayout = (LinearLayout) findViewById(SdkR.id.nd_my_lly_bind_account_user_message_form);

        //初始化编辑框
        mEtAccount = (EditText) findViewById(SdkR.id.nd_my_et_bind_account_input_account);
        mEtPassword = (EditText) findViewById(SdkR.id.nd_my_et_bind_account_input_password);
        mEtConfirmPassword = (EditText) findViewById(SdkR.id.nd_my_et_bind_account_input_confirm_password);
        mEtName = (EditText) findViewById(SdkR.id.nd_my_et_bind_account_input_name);
        mEtIdno = (EditText) findViewById(SdkR.id.nd_my_et_bind_account_input_id_no);
        mEtVerCode = (EditText) findViewById(SdkR.id.nd_my_et_bind_account_input_verify_code);

        //初始化验证码
        mIvVerifyCode = (ImageView) findViewById(SdkR.id.nd_my_iv_bind_account_verify_code);
        mTvVerCodeFailed = (TextView) findViewById(SdkR.id.nd_my_tv_bind_account_verify_code_failed);
        mPbVerCodeRefreshind = (ProgressBar) findViewById(SdkR.id.nd_my_pb_bind_account_verify_code_refreshing);

        //绑定点击事件
        bindClickEvent();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == SdkR.id.nd_my_btn_bind_account_action){
            // mPresenter exists only after onCreate has run.
            mPresenter.bindNdAccount();
        }else if(id == SdkR.id.nd_my_iv_bind_account_verify_code
                || id == SdkR.id.nd_my_tv_bind_account_verify_code_failed){
            mPresenter.loadVerCode();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ThemeR.layout.nd_my_layout_bind_account_dialog);

        // The presenter receives the callback captured at construction; initSession is called
        // right after the layout is set.
        mPresenter = new NdBindAccountPresenter(this, mCallback);

        mPresenter.initSession();
    }

    @Override
    protected void onStop() {
        // Cleared before the superclass stop handling, so a later instance() call builds a new
        // dialog instead of returning this stopped one.
        mInstance = null;
        super.onStop();
    }

    @Override
    public void refreshVerCode() {
        // Puts the code area into its loading state: input emptied, image and failure text hidden,
        // spinner shown, until setVerCode reports the result.
        mEtVerCode.setText("");
        mIvVerifyCode.setVisibility(View.GONE);
        mTvVerCodeFailed.setVisibility(View.GONE);
        mPbVerCodeRefreshind.setVisibility(View.VISIBLE);
    }

    @Override
    public void setEtAccountError() {
        // Each set...Error method marks one field invalid through ViewUtils; nothing in this class
        // sets a field back to valid.
        ViewUtils.setInputValid(mEtAccount, false);
    }

    @Override
    public void setEtConfirmPwdError() {
        ViewUtils.setInputValid(mEtConfirmPassword, false);
    }

    @Override
    public void setEtIdNoError() {
        ViewUtils.setInputValid(mEtIdno, false);
    }

    @Override
    public void setEtNameError() {
        ViewUtils.setInputValid(mEtName, false);
    }

    @Override
    public void setEtPasswordError() {
        ViewUtils.setInputValid(mEtPassword, false);
    }

    @Override
    public void setEtVerCodeError() {
        ViewUtils.setInputValid(mEtVerCode, false);
    }

    @Override
    public void setVerCode(byte[] data){
        Bitmap bitmap;
        // A null array and bytes BitmapFactory cannot decode both show the failure text, which is
        // clickable and reloads the code through onClick; the spinner is hidden in either case.
        if(data != null && (bitmap = BitmapFactory.decodeByteArray(data, 0, data.length)) != null){
            mIvVerifyCode.setImageBitmap(bitmap);
            mIvVerifyCode.setVisibility(View.VISIBLE);
            mTvVerCodeFailed.setVisibility(View.GONE);
        }else{
            mIvVerifyCode.setVisibility(View.GONE);
            mTvVerCodeFailed.setVisibility(View.VISIBLE);
        }
        mPbVerCodeRefreshind.setVisibility(View.GONE);
    }

    @Override
    public void showVerCode(){
        // Only makes the code row visible; nothing in this class hides it again.
        findViewById(SdkR.id.nd_my_lly_bind_account_verify_code).setVisibility(View.VISIBLE);
    }
}
