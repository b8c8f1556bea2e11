/*
 * Prompts the user to change the account password, showing the message from the shared account
 * data when one is set. Choosing to change sends a forget-password request that carries the stored
 * auth token. A success opens UpdatePwdActivity with the returned phone number and its display
 * form. Skipping or closing opens SwitchAccountActivity with the current passport ID. When
 * isForceUpWeakPsw is true, the close and skip controls are hidden.
 */
package com.obdetix.sdk.module.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.obdetix.sdk.SdkApplication;
import com.obdetix.sdk.config.KingSoftConfig;
import com.obdetix.sdk.log.KSLog;
import com.obdetix.sdk.module.base.BaseActivity;
import com.obdetix.sdk.module.bean.ForgetpwdBean;
import com.obdetix.sdk.module.dataresult.KingSoftAccountData;
import com.obdetix.sdk.module.presenter.ForgetPasswordPresenter;
import com.obdetix.sdk.utils.AndroidUtil;
import com.obdetix.sdk.utils.CommonMethod;
import com.syverio.client.core.utils.RUtil;
import com.obdetix.sdk.utils.SdkPreference;

public class NeedUpdatePwdActivity extends BaseActivity implements IForgetPasswordView,View.OnClickListener {

    private ForgetPasswordPresenter forgetPasswordPresenter;

    private ImageView rightImageView;

    private TextView tv_dealLater;
    private Button bt_changePwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter is created here rather than in an initData override. changePwd relies on
        // it being set before the change button is pressed.
        forgetPasswordPresenter = new ForgetPasswordPresenter(this);
    }

    @Override
    protected void initViews() {
        setContentView(RUtil.getLayout(this, "ks_activity_need_update_psw"));
        ImageView leftImageView = (ImageView) findViewById(RUtil.getId(this, "ks_actionbar_left_img"));
        // The back arrow is hidden on this screen, so the visible ways forward are the close, skip
        // and change controls.
        leftImageView.setVisibility(View.GONE);

        rightImageView = (ImageView) findViewById(RUtil.getId(this, "ks_actionbar_right"));
        rightImageView.setOnClickListener(this);

        TextView ks_actionbar_title = (TextView) findViewById(RUtil.getId(this, "ks_actionbar_title"));
        ks_actionbar_title.setText( CommonMethod.getString(this,"ks_change_password_tips"));

        TextView  tv_msg = (TextView) findViewById(RUtil.getId(this, "tv_msg"));
        bt_changePwd = (Button) findViewById(RUtil.getId(this,"bt_changePwd"));
        tv_dealLater = (TextView) findViewById(RUtil.getId(this, "tv_dealLater"));

        if(KingSoftConfig.isForceUpWeakPsw()){
            /*是否默认显示关闭按钮，true表示不显示*/
            rightImageView.setVisibility(View.GONE);
            /*是否默认显示跳过按钮，true表示不显示*/
            tv_dealLater.setVisibility(View.GONE);
        }

        tv_dealLater.setOnClickListener(this);
        bt_changePwd.setOnClickListener(this);
        // Keeps the layout's default message when the shared account data holds no text.
        if(!TextUtils.isEmpty(KingSoftAccountData.getInstance().getUpPswMsg())){
            tv_msg.setText(KingSoftAccountData.getInstance().getUpPswMsg());
        }
        SdkApplication.addActivity(this);
    }

    /**
     * The bean carries only the auth token from SdkPreference; its account, captcha and password
     * are left unset.
     */
    private void changePwd(){
        ForgetpwdBean forgetpwdBean = new ForgetpwdBean();
        KSLog.d("do changePwd");
        forgetpwdBean.setToken(SdkPreference.getAuthToken());
        forgetPasswordPresenter.doForgetPassword(this,forgetpwdBean);
    }

    @Override
    public void onSuccess(int code, ForgetpwdBean data) {
        // Every success code leads to UpdatePwdActivity, since the code is not checked. Phone and
        // phoneDisplay travel as intent extras, and this screen then finishes.
        String phone = data.getPhoneNumber();
        String phoneDisplay = data.getPassportDisplay();

        Intent intent = new Intent(this, UpdatePwdActivity.class);
        intent.putExtra("phone",phone);
        intent.putExtra("phoneDisplay",phoneDisplay);
        startActivity(intent);
        finish();
    }

    /**
     * Returns true for every key code, so all key events are consumed and none reaches the default
     * handling, not just the back key.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //屏蔽返回键
        return true;
    }

    @Override
    public void onFailure(int code, String msg) {
        // Failures are only shown as a toast, and the screen stays open for another try.
        CommonMethod.runOnUiToast(this, msg,Toast.LENGTH_LONG);
    }

    @Override
    public void onClick(View v) {
        // IDs are read from the view fields, so initViews must have found these views before any
        // click arrives. Close and skip share one branch.
        if(v.getId() == bt_changePwd.getId()){
            // 修改密码
            changePwd();
        }else if(v.getId() == tv_dealLater.getId() || v.getId() == rightImageView.getId()){
            // 暂不修改
            AndroidUtil.intent(NeedUpdatePwdActivity.this, SwitchAccountActivity.class,"account", KingSoftAccountData.getInstance().getPassportId());
            SdkApplication.killActivity();
        }
    }
}
