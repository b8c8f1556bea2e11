/*
 * Binds the account and password entered here through AccountBindingPresenter and reports the
 * result on the same screen. onClick checks the input and starts the binding. onSuccess swaps the
 * request panel for a success panel that shows the old and new account names, and asks the
 * presenter to delete the quick login. onFailure shows the message as a toast, sends callback 13
 * and, for code 35, opens CaptchaBindingActivity with the captcha from the response body. From the
 * success panel, the result button opens AccountAuthenticationActivity while ID verification is
 * still needed; otherwise it closes the flow with callback 12.
 */
package com.obdetix.sdk.module.view;

import android.content.Intent;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdetix.sdk.SdkApplication;
import com.obdetix.sdk.module.base.BaseActivity;
import com.obdetix.sdk.module.bean.PassportBindingBean;
import com.obdetix.sdk.module.bean.SaveAccount;
import com.obdetix.sdk.module.dataresult.ActionCallback;
import com.obdetix.sdk.module.dataresult.KingSoftAccountData;
import com.obdetix.sdk.module.presenter.AccountBindingPresenter;
import com.obdetix.sdk.report.HttpReport;
import com.obdetix.sdk.utils.AndroidUtil;
import com.obdetix.sdk.utils.CommonMethod;
import com.syverio.client.core.utils.RUtil;
import com.obdetix.sdk.utils.SdkPreference;
import com.obdetix.sdk.utils.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 绑定通行证账号
 */
public class AccountBindingActivity extends BaseActivity implements IAccountBindingView, View.OnClickListener {
    /**
     * R类
     */

    private int passport_close_rid = 0;
    private int passport_back_rid = 0;
    private int ks_actionbar_title_rid = 0;
    private int ks_input_account_edit_rid = 0;
    private int ks_input_password_edit_rid = 0;
    private int ks_account_binding_button_rid = 0;
    private int ks_binding_request_reletive_rid = 0;
    private int ks_binding_success_relative_rid = 0;
    private int quick_login_name_value_rid = 0;
    private int ks_binding_account_text_rid = 0;
    private int ks_account_binding_result_button_rid = 0;
    /**
     * UI
     */
    private RelativeLayout relativeLayout_all;
    private ImageView leftImageView, rightImageView;
    private TextView ks_actionbar_title;
    private EditText ks_input_account_edit;
    private EditText ks_input_password_edit;
    private Button ks_account_binding_button;
    // 绑定成功 → 需要认证
    private Button ks_account_binding_result_button;
    // 绑定中间效果
    private RelativeLayout ks_binding_request_reletive;
    /**
     * The success panel; whether it is visible decides what the back icon does.
     */
    private RelativeLayout ks_binding_success_reletive;
    private TextView quick_login_name_value;
    private TextView ks_binding_account_text;
    /**
     * Presenter
     */
    private AccountBindingPresenter mAccountBindingPresenter;
    /**
     * Reused across attempts. The account stored here is shown on the success panel and passed to
     * AccountAuthenticationActivity.
     */
    private PassportBindingBean bean;
    /**
     * The account handed in through the "account" extra. If it is empty, onSuccess replaces it
     * with the saved quick-login account, and it is the account passed on to the captcha screen.
     */
    private String accountNumber;

    @Override
    protected void initViews() {
        setContentView(RUtil.getLayout(this, "ks_activity_passport_binding"));
        // 获取R文件中关于UI的id
        passport_close_rid = RUtil.getId(this, "ks_actionbar_right");
        passport_back_rid = RUtil.getId(this, "ks_actionbar_left_img");
        ks_actionbar_title_rid = RUtil.getId(this, "ks_actionbar_title");

        // ＝＝＝＝＝＝＝＝＝＝＝初始化UI + 设置对应的UI颜色和监听器 == start

        //返回
        leftImageView = (ImageView) findViewById(passport_back_rid);
        leftImageView.setOnClickListener(this);
        //关闭
        rightImageView = (ImageView) findViewById(passport_close_rid);
        rightImageView.setOnClickListener(this);
        // 标题
        ks_actionbar_title = (TextView) this.findViewById(ks_actionbar_title_rid);
        ks_actionbar_title.setText("绑定" + getString(RUtil.getString(this, "ks_channel_name")));
        ks_input_account_edit_rid = RUtil.getId(this, "ks_input_account_edit");
        ks_input_password_edit_rid = RUtil.getId(this, "ks_input_password_edit");
        ks_account_binding_button_rid = RUtil.getId(this, "ks_account_binding_button");
        ks_binding_request_reletive_rid = RUtil.getId(this, "ks_binding_request_reletive");
        ks_binding_success_relative_rid = RUtil.getId(this, "ks_binding_success_relative");
        quick_login_name_value_rid = RUtil.getId(this, "quick_login_name_value");
        ks_binding_account_text_rid = RUtil.getId(this, "ks_binding_account_text");
        ks_account_binding_result_button_rid = RUtil.getId(this, "ks_account_binding_result_button");
        ks_input_account_edit = (EditText) findViewById(ks_input_account_edit_rid);
        ks_input_account_edit.setFilters(new InputFilter[]{filter});
        setEditTextLengthLimit(ks_input_account_edit, 32);
        ks_input_password_edit = (EditText) findViewById(ks_input_password_edit_rid);
        ks_input_password_edit.setFilters(new InputFilter[]{filter});
        ks_account_binding_button = (Button) findViewById(ks_account_binding_button_rid);
        ks_account_binding_button.setOnClickListener(this);
        relativeLayout_all = (RelativeLayout) findViewById(RUtil.getId(this, "ks_relative_all"));
        ks_binding_request_reletive = (RelativeLayout) findViewById(ks_binding_request_reletive_rid);
        ks_binding_success_reletive = (RelativeLayout) findViewById(ks_binding_success_relative_rid);
        quick_login_name_value = (TextView) findViewById(quick_login_name_value_rid);
        ks_binding_account_text = (TextView) findViewById(ks_binding_account_text_rid);
        ks_account_binding_result_button = (Button) findViewById(ks_account_binding_result_button_rid);
        ks_account_binding_result_button.setOnClickListener(this);
        // == end

        // 加入集合统一销毁
        SdkApplication.addActivity(this);
    }

    @Override
    protected void initData() {
        mAccountBindingPresenter = new AccountBindingPresenter(this);
        bean = new PassportBindingBean();
        accountNumber = getBundle("account");
    }

    @Override
    protected void choicView() {
        // Shows the root layout, which the result button and the captcha path hide when they open
        // another screen.
        relativeLayout_all.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == passport_back_rid) {
            HttpReport.logstatDataReport("bindAccount/closeBindAccount");
            // Back steps from the success panel to the request form; from the form, it closes the
            // screen.
            if (ks_binding_success_reletive.getVisibility() == View.VISIBLE) {
                ks_binding_success_reletive.setVisibility(View.GONE);
                ks_binding_request_reletive.setVisibility(View.VISIBLE);
            } else {
                onBackPressed();
            }
        } else if (v.getId() == passport_close_rid) {
            HttpReport.logstatDataReport("bindAccount/closeBindAccount");
            // Close leaves without sending any callback.
            SdkApplication.killActivity();
        } else if (v.getId() == ks_account_binding_button_rid) {
            HttpReport.logstatDataReport("bindAccount/clickBindAccount");
            // Both fields are trimmed, so input of only spaces counts as empty below.
            String account = ks_input_account_edit.getText().toString().trim();
            String pwd = ks_input_password_edit.getText().toString().trim();
            // The account format is checked before the emptiness check. This failure is reported
            // with fixed text and no toast here.
            if (!StringUtil.isAccountRegular(this, account)) {
                HttpReport.logstatDataReport("bindAccount/bindAccountFailure", "用户名不合法");
                return;
            }
            if (TextUtils.isEmpty(account) || TextUtils.isEmpty(pwd)) {
                String msg = CommonMethod.getString(this, "ks_name_or_pwd_not_empty");
                CommonMethod.runOnUiToast(this, msg, 1);
                HttpReport.logstatDataReport("bindAccount/bindAccountFailure", msg);
                return;
            }
            bean.setAccount(account);
            bean.setPwd(pwd);

            mAccountBindingPresenter.doPassportBinding(this, bean);
        } else if (v.getId() == ks_account_binding_result_button_rid) {
            // The need-verify flag is cleared by AccountAuthenticationActivity.onSuccess. While it
            // is still set, the user goes on to verification with the bound account, and this
            // screen is hidden rather than closed.
            if (KingSoftAccountData.getInstance().isNeedVerifyIdCard()) {
                AndroidUtil.intent(this, AccountAuthenticationActivity.class, "account", bean.getAccount());
                relativeLayout_all.setVisibility(View.INVISIBLE);
            } else {
                // Otherwise the flow ends here with callback 12.
                SdkApplication.killActivity();
                // 成功之后 发送回调
                ActionCallback.setCallback(12, null);
                ActionCallback.sendCallback();
            }
        }
    }

    @Override
    public void onSuccess(int code, String response) {
        // Only code 25 counts as a completed binding; other codes do nothing.
        if (code == 25) {
            // 绑定成功
            ks_binding_request_reletive.setVisibility(View.GONE);
            ks_binding_success_reletive.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(accountNumber)) {
                accountNumber = SdkPreference.getQuickLoginAccount();
            }
            JSONObject responseObjct = null;
            try {
                // If the body has no parsable msg, only the stack trace is printed; the success
                // panel is still filled and the quick login still deleted.
                responseObjct = new JSONObject(response);
                CommonMethod.runOnUiToast(this, responseObjct.getString("msg"), 1);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // 绑定成功和删除快捷登陆是同时的
            quick_login_name_value.setText(accountNumber);
            ks_binding_account_text.setText(bean.getAccount());
            mAccountBindingPresenter.deleteQuickLogin(this);

        }
    }

    /**
     * 绑定失败
     *
     * @param code
     * @param message
     * @param body
     */
    @Override
    public void onFailure(int code, String message, String body) {
        // Every failure sends callback 13, including code 35 before the captcha screen opens.
        CommonMethod.runOnUiToast(this, message, 1);
        ActionCallback.setCallback(13, null);
        ActionCallback.sendCallback();
        // 需要验证码
        if (code == 35) {
            JSONObject object;
            try {
                // Resets the saved password to an empty string before the captcha screen takes
                // over.
                SaveAccount.setPwd("");
                object = new JSONObject(body);
                String captchaBase64 = object.getString("captchaBase64");
                Intent intent = new Intent(this, CaptchaBindingActivity.class);
                intent.putExtra("captchaBase64", captchaBase64);
                // Passes accountNumber, the account this screen was opened with, not the account
                // typed into the form.
                intent.putExtra("account", accountNumber);
                startActivity(intent);
                // The screen is hidden, not closed, while the captcha screen is in front.
                relativeLayout_all.setVisibility(View.INVISIBLE);
            } catch (JSONException e) {
                // If the body has no captchaBase64, the stack trace is printed and the captcha
                // screen does not open.
                e.printStackTrace();
            }

        }
    }
}
