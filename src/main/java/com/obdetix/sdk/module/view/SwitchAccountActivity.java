/*
 * Shows a welcome-back banner after login, with the account name pinned near the top of the
 * screen. initData builds the greeting from the bundle's "account" value and KingSoftAccountData,
 * and choicView schedules the screen to close itself after five seconds. Tapping the
 * switch-account text opens UserInfoActivity with the same account label and finishes at once.
 * onDestroy clears the pending close message.
 */
package com.obdetix.sdk.module.view;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.obdetix.sdk.module.base.BaseActivity;
import com.obdetix.sdk.module.bean.SwitchOtherAccount;
import com.obdetix.sdk.module.dataresult.KingSoftAccount;
import com.obdetix.sdk.module.dataresult.KingSoftAccountData;
import com.obdetix.sdk.report.HttpReport;
import com.obdetix.sdk.utils.AndroidUtil;
import com.obdetix.sdk.utils.CommonMethod;
import com.syverio.client.core.utils.RUtil;

/**
 * 文件说明:欢迎回来页面
 */
public class SwitchAccountActivity extends BaseActivity implements ISwitchAccountView, View.OnClickListener {
    /**
     * Set in initViews. The delayed close message finishes this activity through it.
     */
    private Activity mActivity;
    private TextView ks_account_text;
    private TextView ks_switch_account_text;
    private String welcome;
    private int ks_account_text_rid;
    private int ks_switch_account_text_rid;
    String accountNumber;

    private static final int MESSAGE_FINISH = 1;

    /**
     * Handles the delayed close. The null check covers a message that arrives before initViews has
     * set mActivity.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_FINISH:

                    if (mActivity != null)
                        mActivity.finish();
                    break;
                default:
                    break;
            }
        }
    };
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        Window window = getWindow();
        View decorView = window.getDecorView();
        // Moves the window to the top centre, 42 dp down, after it is attached.
        WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams) decorView.getLayoutParams();
        layoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        layoutParams.y = AndroidUtil.dp2px(this, 42.0F);
        getWindowManager().updateViewLayout(decorView, layoutParams);
    }

    @Override
    protected void initViews() {
        // requestWindowFeature must be called before setContentView, or Android throws an
        // exception.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(RUtil.getLayout(this, "ks_activity_welcome_view"));
        ks_account_text_rid = RUtil.getId(this, "ks_account_text");
        ks_switch_account_text_rid = RUtil.getId(this, "ks_switch_account_text");
        ks_account_text = (TextView) findViewById(ks_account_text_rid);
        ks_switch_account_text = (TextView) findViewById(ks_switch_account_text_rid);
        ks_switch_account_text.setOnClickListener(this);
        mActivity = this;
    }

    @Override
    protected void initData() {
        // Clears the switch flag, which re-enables token auto-login in
        // SmsCaptchaLoginActivity.initData.
        SwitchOtherAccount.setIsSwitchOtherAccount(false);
        accountNumber = getBundle("account");


        // Account type 3 with a name that does not contain the "ks_quick_login" string uses the
        // ks_try_welcome greeting. Every other case uses ks_welcome.
        if (KingSoftAccountData.getInstance().getAccountType() == 3 && !accountNumber.contains(CommonMethod.getString(this, "ks_quick_login"))) {
            welcome = String.format(getString(RUtil.getString(this, "ks_try_welcome")), accountNumber);
        } else {
            welcome = String.format(getString(RUtil.getString(this, "ks_welcome")), accountNumber);
        }
        ks_account_text.setText(welcome);
    }

    @Override
    protected void choicView() {
        // Closes the banner after 5000 ms unless the user taps first.
        mHandler.sendEmptyMessageDelayed(MESSAGE_FINISH, 5 * 1000);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ks_switch_account_text_rid ) {
            KingSoftAccount.getInstance(this).hindTouristLoginTip();//隐藏游客模式登录提示气泡
            // Uses the same test as the greeting and wraps the name in the ks_try_login format
            // before passing it to the user-info screen.
            if (KingSoftAccountData.getInstance().getAccountType() == 3 && !accountNumber.contains(CommonMethod.getString(this, "ks_quick_login"))) {
                accountNumber = String.format(getString(RUtil.getString(this, "ks_try_login")), accountNumber);
            }
            AndroidUtil.intent(this, UserInfoActivity.class, "account", accountNumber);
            HttpReport.logstatDataReport("welcome/enterUserCenter");
            finish();
        }
    }

    @Override
    public void onSuccess(int code, String msg) {

    }

    @Override
    public void onFailure(int code, String msg) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the pending close message, so finish() is not sent to an already destroyed
        // activity.
        mHandler.removeCallbacksAndMessages(null);
    }
}
