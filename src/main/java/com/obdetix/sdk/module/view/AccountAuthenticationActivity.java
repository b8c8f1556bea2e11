/*
 * Runs the real-name check screen. The user enters a name and an ID number, onConfirm checks them
 * locally, and then it hands an AuthBean to AccountAuthenticationPresenter, which answers through
 * onSuccess or onFailure. Both answers swap the form panel for a result panel. The back, result,
 * confirm, positive and cancel buttons in onClick then decide whether to go back to the form or
 * leave for SwitchAccountActivity or UserInfoActivity. choicView and onClick rely on the view
 * fields that initViews fills. isAuthSuccess carries the last server answer to the result button.
 */
package com.obdetix.sdk.module.view;

import android.text.InputFilter;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdetix.sdk.SdkApplication;
import com.obdetix.sdk.module.base.BaseActivity;
import com.obdetix.sdk.module.bean.AuthBean;
import com.obdetix.sdk.module.dataresult.ActionCallback;
import com.obdetix.sdk.module.dataresult.KingSoftAccountData;
import com.obdetix.sdk.module.dataresult.ViewType;
import com.obdetix.sdk.module.presenter.AccountAuthenticationPresenter;
import com.obdetix.sdk.report.HttpReport;
import com.obdetix.sdk.utils.AndroidUtil;
import com.obdetix.sdk.utils.CommonMethod;
import com.obdetix.sdk.utils.IdcardUtil;
import com.syverio.client.core.utils.RUtil;

/**
 * Activity - 账号实名认证
 */
public class AccountAuthenticationActivity extends BaseActivity implements IAccountAuthenticationView, View.OnClickListener {
    /**
     * R.java
     */
    private int ks_actionbar_title_rid;
    /**
     * Resource ids are looked up by name through RUtil in initViews instead of through R
     * constants, and onClick compares each clicked view id against these fields.
     */
    private int ks_input_name_edit_rid;
    private int ks_input_id_number_edit_rid;
    private int ks_account_confirm_button_rid;
    private int ks_account_confirm_result_relative_rid = 0;
    private int ks_account_confirm_relative_rid = 0;
    private int ks_account_confirm_result_text_rid = 0;
    private int ks_account_confirm_result_button_rid = 0;
    private int ks_account_confirm_choice_relative_rid = 0;
    private int ks_account_confirm_positive_button_rid = 0;
    private int ks_account_confirm_cancel_button_rid = 0;
    private int passport_close_rid = 0;
    private int passport_back_rid = 0;
    /**
     * UI
     */
    // 整体背景
    private RelativeLayout relativeLayout_all;
    private RelativeLayout ks_account_confirm_relative;
    private ImageView leftImageView, rightImageView;
    private TextView ks_actionbar_title;
    private EditText ks_input_name_edit;
    private EditText ks_input_id_number_edit;
    private Button ks_account_confirm_button;
    private RelativeLayout ks_account_confirm_result_relative;
    private TextView account_confirm_result_text;
    private TextView ks_account_confirm_result_button;
    private RelativeLayout ks_account_confirm_choice_relative;
    private Button ks_account_confirm_positive_button;
    private Button ks_account_confirm_cancel_button;
    /**
     * Holds the outcome of the last server reply: it becomes true only after onSuccess with code
     * 23 and is reset by onFailure. The result button uses it to choose between leaving and going
     * back to the form.
     */
    private boolean isAuthSuccess = false;
    //是否显示认证欢迎页
    private boolean isShowWelComeVIew;
    /**
     * Set once in choicView when the screen was opened with view type 110. It changes the back
     * button from opening UserInfoActivity to stepping back inside this screen.
     */
    private boolean fromViewType110 = false;

    private AccountAuthenticationPresenter mAccountAuthenticationPresenter;
    /**
     * Filled in two stages: the passport id in initData, then the name and ID number in onConfirm
     * just before the bean goes to the presenter.
     */
    private AuthBean mAuthBean;

    @Override
    protected void initViews() {
        setContentView(RUtil.getLayout(this, "ks_activity_account_confirm_view"));
        ks_input_name_edit_rid = RUtil.getId(this, "ks_input_name_edit");
        ks_input_id_number_edit_rid = RUtil.getId(this, "ks_input_id_number_edit");
        ks_account_confirm_button_rid = RUtil.getId(this, "ks_account_confirm_button");
        ks_account_confirm_result_relative_rid = RUtil.getId(this, "ks_account_confirm_result_relative");
        ks_account_confirm_relative_rid = RUtil.getId(this, "ks_account_confirm_relative");
        ks_account_confirm_result_text_rid = RUtil.getId(this, "ks_account_confirm_result_text");
        ks_account_confirm_result_button_rid = RUtil.getId(this, "ks_account_confirm_result_button");
        ks_account_confirm_choice_relative_rid = RUtil.getId(this, "ks_account_confirm_choice_relative");
        ks_account_confirm_positive_button_rid = RUtil.getId(this, "ks_account_confirm_positive_button");
        ks_account_confirm_cancel_button_rid = RUtil.getId(this, "ks_account_confirm_cancel_button");

        /**
         * View
         */
        //关闭
        passport_close_rid = RUtil.getId(this, "ks_actionbar_right");

        //返回
        passport_back_rid = RUtil.getId(this, "ks_actionbar_left_img");
        // The back icon gets a listener here, but only choicView makes it visible, and only for
        // view type 110.
        leftImageView = (ImageView) findViewById(passport_back_rid);
        leftImageView.setOnClickListener(this);

        // 标题
        ks_actionbar_title_rid = RUtil.getId(this, "ks_actionbar_title");
        ks_actionbar_title = (TextView) findViewById(ks_actionbar_title_rid);
        ks_actionbar_title.setText("游戏实名认证");

        rightImageView = (ImageView) findViewById(passport_close_rid);
        // The close icon is hidden and gets no listener on this screen.
        rightImageView.setVisibility(View.GONE);
        ks_input_name_edit = (EditText) findViewById(ks_input_name_edit_rid);
        ks_input_name_edit.setFilters(new InputFilter[]{filter});
        ks_input_id_number_edit = (EditText) findViewById(ks_input_id_number_edit_rid);
        ks_input_id_number_edit.setFilters(new InputFilter[]{filter});
        ks_account_confirm_button = (Button) findViewById(ks_account_confirm_button_rid);
        ks_account_confirm_button.setOnClickListener(this);
        ks_account_confirm_result_relative = (RelativeLayout) findViewById(ks_account_confirm_result_relative_rid);
        // The screen starts with only the form showing; onSuccess and onFailure swap the two
        // panels.
        ks_account_confirm_result_relative.setVisibility(View.GONE);
        ks_account_confirm_relative = (RelativeLayout) findViewById(ks_account_confirm_relative_rid);
        account_confirm_result_text = (TextView) findViewById(ks_account_confirm_result_text_rid);
        ks_account_confirm_result_button = (Button) findViewById(ks_account_confirm_result_button_rid);
        ks_account_confirm_result_button.setOnClickListener(this);
        ks_account_confirm_choice_relative = (RelativeLayout) findViewById(ks_account_confirm_choice_relative_rid);
        relativeLayout_all = (RelativeLayout) findViewById(RUtil.getId(this, "ks_relative_all"));
        ks_account_confirm_positive_button = (Button) findViewById(ks_account_confirm_positive_button_rid);
        ks_account_confirm_positive_button.setOnClickListener(this);
        ks_account_confirm_cancel_button = (Button) findViewById(ks_account_confirm_cancel_button_rid);
        ks_account_confirm_cancel_button.setOnClickListener(this);
        // Registers this screen with SdkApplication, whose killActivity() the click handlers call
        // to leave the flow.
        SdkApplication.addActivity(this);
    }

    @Override
    protected void initData() {
        // Defaults to true. Only an account carrying the doidentify__9527 prefix turns it off,
        // which stops the cancel button from opening SwitchAccountActivity.
        isShowWelComeVIew = true;
        mAccountAuthenticationPresenter = new AccountAuthenticationPresenter(this);
        mAuthBean = new AuthBean();
        String account = getBundle("account");
        // Example: "doidentify__9527abc" splits into ["", "abc"], so the passport id becomes
        // "abc". An account without the prefix is stored unchanged.
        if (account.startsWith("doidentify__9527")) {
            isShowWelComeVIew = false;
            String[] auth_split = account.split("doidentify__9527");
            account = auth_split[1];
        }
        mAuthBean.setPassportId(account);
    }

    @Override
    protected void choicView() {
        // View type 110 is consumed once: it is reset to 0 here and kept in fromViewType110 for the
        // back button, and the back icon is shown only for that entry.
        if (ViewType.getViewType() == 110) {
            fromViewType110 = true;
            ViewType.setViewType(0);
            leftImageView.setVisibility(View.VISIBLE);
        }
        // When verification is not forced, the user gets the positive/cancel pair and can skip.
        // When it is forced, only the single confirm button shows, so there is no cancel path.
        if (!KingSoftAccountData.getInstance().isForcedVerifyIdCard()) {
            ks_account_confirm_button.setVisibility(View.GONE);
            ks_account_confirm_choice_relative.setVisibility(View.VISIBLE);
        } else {
            ks_account_confirm_button.setVisibility(View.VISIBLE);
            ks_account_confirm_choice_relative.setVisibility(View.GONE);
        }
    }

    /**
     * The checks run in a fixed order and stop at the first failure: empty name, malformed
     * non-empty ID, non-Chinese name, name shorter than 2, empty ID, then age under 8. Each
     * failure shows a toast and reports the same message under idAuth/idAuthFailure. For example,
     * the name "张" passes the Chinese check but fails the length check.
     */
    public void onConfirm() {
        HttpReport.logstatDataReport("idAuth/clickIdAuth");
        String name = ks_input_name_edit.getText().toString();
        String account = ks_input_id_number_edit.getText().toString();
        if (TextUtils.isEmpty(name)) {
            String msg = CommonMethod.getString(this, "ks_name_not_empty");
            CommonMethod.runOnUiToast(this, msg, 1);
            HttpReport.logstatDataReport("idAuth/idAuthFailure", msg);
            return;
        }
        // An empty ID gets past this check so that the name checks report first; it is rejected
        // later at the empty-ID step.
        if (!TextUtils.isEmpty(account) && !IdcardUtil.isIdCard(account)) {
            String msg = CommonMethod.getString(this, "ks_ID_number_failure");
            CommonMethod.runOnUiToast(this, msg, 1);
            HttpReport.logstatDataReport("idAuth/idAuthFailure", msg);
            return;
        }
        if (!IdcardUtil.isChinese(name)) {
            String msg = CommonMethod.getString(this, "ks_ID_name_not_chinese");
            CommonMethod.runOnUiToast(this, msg, 1);
            HttpReport.logstatDataReport("idAuth/idAuthFailure", msg);
            return;
        }
        if (name.length() < 2) {
            String msg = CommonMethod.getString(this, "ks_name_less_then2");
            CommonMethod.runOnUiToast(this, msg, 1);
            HttpReport.logstatDataReport("idAuth/idAuthFailure", msg);
            return;
        }
        if (TextUtils.isEmpty(account)) {
            String msg = CommonMethod.getString(this, "ks_ID_not_empty");
            CommonMethod.runOnUiToast(this, msg, 1);
            HttpReport.logstatDataReport("idAuth/idAuthFailure", msg);
            return;
        }
        // 身份证号码 年龄判断
        try {
            // Any exception from the age parse is shown as a toast with its message and ends the
            // attempt, but unlike the other failures it is not reported.
            int age = IdcardUtil.getAgeByIdCard(account);
            if (age < 8) {
                String msg = CommonMethod.getString(this, "ks_ID_number_age_8");
                CommonMethod.runOnUiToast(this, msg, 1);
                HttpReport.logstatDataReport("idAuth/idAuthFailure", msg);
                return;
            }
        } catch (Exception e) {
            CommonMethod.runOnUiToast(this, e.getMessage(), 1);
            return;
        }
        mAuthBean.setName(name);
        mAuthBean.setIDNumber(account);
        // The presenter's answer reaches this screen through onSuccess or onFailure; nothing here
        // changes the UI.
        mAccountAuthenticationPresenter.onConfirm(this, mAuthBean);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == passport_back_rid) {
            HttpReport.logstatDataReport("idAuth/closeIdAuth");
            // When opened via view type 110, the back icon first returns from the result panel to
            // the form. Only from the form does it close the screen with onBackPressed.
            if (fromViewType110) {
                if (ks_account_confirm_result_relative.getVisibility() == View.VISIBLE) {
                    ks_account_confirm_relative.setVisibility(View.VISIBLE);
                    ks_account_confirm_result_relative.setVisibility(View.GONE);
                } else {
                    onBackPressed();
                }
            } else {
                // Otherwise the back icon opens UserInfoActivity with the passport id and then
                // calls killActivity.
                AndroidUtil.intent(this, UserInfoActivity.class, "account", mAuthBean.getPassportId());
                SdkApplication.killActivity();
            }
        } else if (v.getId() == ks_account_confirm_button_rid) {
            onConfirm();
        } else if (v.getId() == ks_account_confirm_result_button_rid) {
            // After a successful check, the result button leaves for SwitchAccountActivity and
            // sends the pending callback. After a failure, it only reopens the form so the user
            // can retry.
            if (isAuthSuccess) {
                AndroidUtil.intent(this, SwitchAccountActivity.class, "account", mAuthBean.getPassportId());
                SdkApplication.killActivity();
                // 成功之后 发送回调
                ActionCallback.sendCallback();
            } else {
                ks_account_confirm_result_relative.setVisibility(View.GONE);
                ks_account_confirm_relative.setVisibility(View.VISIBLE);
            }
        } else if (v.getId() == ks_account_confirm_positive_button_rid) {
            onConfirm();
        } else if (v.getId() == ks_account_confirm_cancel_button_rid) {
            HttpReport.logstatDataReport("idAuth/closeIdAuth");
            // The switch-account screen opens only for accounts without the doidentify__9527
            // prefix. In both cases the screen closes and the callback is sent, as on success.
            if (isShowWelComeVIew) {
                AndroidUtil.intent(this, SwitchAccountActivity.class, "account", mAuthBean.getPassportId());
            }
            SdkApplication.killActivity();
            ActionCallback.sendCallback();
        }
    }

    @Override
    public void onSuccess(int code, String message) {
        // Only code 23 is handled; any other success code leaves the UI untouched and the result
        // panel hidden.
        if (code == 23) {
            isAuthSuccess = true;
            // Clears the need-verify flag that AccountBindingActivity reads on its result button,
            // and marks the account certified with "1".
            KingSoftAccountData.getInstance().setNeedVerifyIdCard(false);
            KingSoftAccountData.getInstance().setCertification("1");
            ks_account_confirm_result_relative.setVisibility(View.VISIBLE);
            ks_account_confirm_relative.setVisibility(View.GONE);
            account_confirm_result_text.setText(message);
            account_confirm_result_text.setTextColor(getResources().getColor(
                    RUtil.getColor(this, "ksactionbarbg")));
        }
    }

    @Override
    public void onFailure(int code, String message) {
        // Every failure, whatever its code, shows the server message in red on the result panel
        // and resets isAuthSuccess.
        isAuthSuccess = false;
        ks_account_confirm_result_relative.setVisibility(View.VISIBLE);
        ks_account_confirm_relative.setVisibility(View.GONE);
        account_confirm_result_text.setText(message);
        account_confirm_result_text.setTextColor(getResources().getColor(
                RUtil.getColor(this, "red")));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restores the root layout each time the screen comes back to the foreground.
        relativeLayout_all.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 拦截所有按键，返回键不能关闭界面
        return true;
    }
}
