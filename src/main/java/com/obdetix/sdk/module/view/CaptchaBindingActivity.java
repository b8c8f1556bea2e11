/*
 * Shows a form that binds an account to a passport using a name, a password and an image captcha,
 * then shows the result. initViews builds the views and shows the captcha passed in as the
 * "captchaBase64" extra, and initData creates the AccountBindingPresenter and reads the "account"
 * extra. onClick checks the input and sends bind or captcha-refresh requests to the presenter,
 * whose results come back through onSuccess and onFailure. New captchas from either path go
 * through updateLoginCaptcha, which replaces the single bm_captcha bitmap that onDestroy recycles.
 * After a successful bind, the result button either opens identity verification or closes the
 * registered activities and sends callback 2.
 */
package com.obdetix.sdk.module.view;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obdetix.sdk.SdkApplication;
import com.obdetix.sdk.module.base.BaseActivity;
import com.obdetix.sdk.module.bean.PassportBindingBean;
import com.obdetix.sdk.module.bean.PassportLoginBean;
import com.obdetix.sdk.module.bean.SaveAccount;
import com.obdetix.sdk.module.bean.SwitchOtherAccount;
import com.obdetix.sdk.module.bean.UpdateCaptchaBean;
import com.obdetix.sdk.module.dataresult.ActionCallback;
import com.obdetix.sdk.module.dataresult.KingSoftAccountData;
import com.obdetix.sdk.module.presenter.AccountBindingPresenter;
import com.obdetix.sdk.utils.AndroidUtil;
import com.obdetix.sdk.utils.CommonMethod;
import com.syverio.client.core.utils.RUtil;
import com.obdetix.sdk.utils.SdkPreference;
import com.obdetix.sdk.utils.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 绑定页面
 */
public class CaptchaBindingActivity extends BaseActivity implements View.OnClickListener, IAccountBindingView {

    private TextView ks_actionbar_title;
    private PassportLoginBean passportLoginBean = null;
    private PassportBindingBean passportBindingBean = null;
    //绑定
    private AccountBindingPresenter accountBindingPresenter;
    /**
     * Resource ids resolved by name in initViews; onClick compares the clicked view's id against
     * them, so they stay 0 until initViews has run.
     */
    private int passport_close_rid = 0;
    private int passport_back_rid = 0;
    private int ks_actionbar_title_rid = 0;
    private int passport_login_button_rid = 0;
    private int ks_account_binding_result_button_rid = 0;

    private EditText passport_name_edit = null;
    private EditText passport_pwd_edit = null;
    private EditText passport_captcha_edit = null;
    private ImageView login_img_captcha = null;
    private RelativeLayout relativeLayout_all;
    private RelativeLayout relativeLayout_login;

    /**
     * The captcha image now on screen; only one is held at a time, and it is recycled before it is
     * replaced and again in onDestroy.
     */
    private Bitmap bm_captcha = null;

    private RelativeLayout ks_binding_success_relative;
    private TextView quick_login_name_value;
    private TextView ks_binding_account_text;
    private Button ks_account_binding_result_button;
    /**
     * Quick-login account shown on the success panel, taken from the "account" extra, or from
     * SdkPreference when that extra is empty.
     */
    private String accountNumber = "";
    /**
     * One bean is reused for every captcha refresh; each request only sets its passport id to the
     * typed name.
     */
    private UpdateCaptchaBean updateCaptchaBean = new UpdateCaptchaBean(0,0);


    @Override
    protected void initViews() {
        // The layout and every view id are looked up by resource name through RUtil.
        int ks_activity_captcha_bing = RUtil.getLayout(this, "ks_activity_captcha_binding_account");
        setContentView(ks_activity_captcha_bing);

        passport_close_rid = RUtil.getId(this, "ks_actionbar_right");
        passport_back_rid = RUtil.getId(this, "ks_actionbar_left_img");
        ks_actionbar_title_rid = RUtil.getId(this, "ks_actionbar_title");
        ImageView ks_actionbar_left_img = (ImageView)findViewById(passport_back_rid);
        ks_actionbar_left_img.setOnClickListener(this);
        ImageView ks_acitonbar_close_img = (ImageView) findViewById(passport_close_rid);
        ks_acitonbar_close_img.setOnClickListener(this);
        ks_actionbar_title = (TextView) findViewById(ks_actionbar_title_rid);

        passport_login_button_rid = RUtil.getId(this, "ks_passport_login_button");
        Button passport_login_button = (Button) findViewById(passport_login_button_rid);
        passport_login_button.setText("绑定");
        passport_login_button.setOnClickListener(this);
        relativeLayout_all = (RelativeLayout) findViewById(RUtil.getId(this, "ks_relative_all"));
        relativeLayout_login = (RelativeLayout) findViewById(RUtil.getId(this, "rl_ks_account_login"));
        passport_name_edit = (EditText) findViewById(RUtil.getId(this, "ks_passport_edit"));
        // The name and password fields both use the same filter field.
        passport_name_edit.setFilters(new InputFilter[]{filter});
        // Saved credentials fill in the form only when the user is not switching to another
        // account.
        if(!TextUtils.isEmpty(SaveAccount.getName()) && !SwitchOtherAccount.isIsSwitchOtherAccount()) {
            passport_name_edit.setText(SaveAccount.getName());
        }
        if(!TextUtils.isEmpty(SaveAccount.getName()) && !SwitchOtherAccount.isIsSwitchOtherAccount()){
            passport_name_edit.setText(SaveAccount.getName());
        }
        passport_pwd_edit = (EditText) findViewById(RUtil.getId(this, "passport_pwd_edit"));
        passport_pwd_edit.setFilters(new InputFilter[]{filter});
        if(!TextUtils.isEmpty(SaveAccount.getPwd()) && !SwitchOtherAccount.isIsSwitchOtherAccount()) {
            passport_pwd_edit.setText(SaveAccount.getPwd());
        }

        //图形验证码
        passport_captcha_edit = (EditText) findViewById(RUtil.getId(this, "passport_captcha_edit"));
        login_img_captcha = (ImageView) findViewById(RUtil.getId(this, "img_captcha"));
        login_img_captcha.setOnClickListener(this);
        // The first captcha comes from the launch extra; later ones arrive as JSON through
        // updateLoginCaptcha.
        bm_captcha = base64ToBitmap(getBundle("captchaBase64"));
        login_img_captcha.setImageBitmap(bm_captcha);

        ks_binding_success_relative = (RelativeLayout) findViewById(RUtil.getId(this, "ks_binding_success_relative"));
        quick_login_name_value = (TextView) findViewById(RUtil.getId(this, "quick_login_name_value"));
        ks_binding_account_text = (TextView) findViewById(RUtil.getId(this, "ks_binding_account_text"));
        ks_account_binding_result_button_rid = RUtil.getId(this, "ks_account_binding_result_button");
        ks_account_binding_result_button = (Button) findViewById(ks_account_binding_result_button_rid);
        ks_account_binding_result_button.setOnClickListener(this);
        // Registers this screen with SdkApplication, which the close button and the completion
        // path address through killActivity.
        SdkApplication.addActivity(this);
    }

    @Override
    protected void initData() {
        accountBindingPresenter = new AccountBindingPresenter(this);
        passportLoginBean = new PassportLoginBean();
        passportBindingBean = new PassportBindingBean();

        // Reads ks_actionbar_title, so initViews must already have run.
        ks_actionbar_title.setText("绑定金山通行证");
        accountNumber = getBundle("account");
    }

    @Override
    public void onClick(View v) {
        // For a bind, an empty name or password only shows a toast. A name that fails
        // StringUtil.isAccountRegular returns with no request. Otherwise the credentials are saved
        // in SaveAccount before the presenter call, so they fill in the form on the next visit
        // even if the bind fails.
        if (v.getId() == passport_login_button_rid) {
            String passport_name = passport_name_edit.getText().toString().trim();
            String passport_pwd = passport_pwd_edit.getText().toString().trim();
            String captcha = passport_captcha_edit.getText().toString().trim();//只有图形验证码才有
            if (TextUtils.isEmpty(passport_name) || TextUtils.isEmpty(passport_pwd)) {
                CommonMethod.runOnUiToast(CaptchaBindingActivity.this, CommonMethod.getString(this, "ks_name_or_pwd_not_empty"), Toast.LENGTH_LONG);
            } else {
                if(!StringUtil.isAccountRegular(this, passport_name)) {
                    return;
                }
                SaveAccount.setName(passport_name);
                SaveAccount.setPwd(passport_pwd);
                passportBindingBean.setAccount(passport_name);
                passportBindingBean.setPwd(passport_pwd);
                passportBindingBean.setCaptcha(captcha);
                accountBindingPresenter.doPassportBinding(this, passportBindingBean);
            }
        } else if (v.getId() == passport_close_rid) {
            SdkApplication.killActivity();
        } else if(v.getId() == RUtil.getId(this, "img_captcha")){
            String passport_name = passport_name_edit.getText().toString().trim();
            if (TextUtils.isEmpty(passport_name)) {
                CommonMethod.runOnUiToast(CaptchaBindingActivity.this, CommonMethod.getString(this, "ks_name_or_pwd_not_empty"), Toast.LENGTH_LONG);
            } else {
                updateCaptchaBean.setPassportId(passport_name);
                accountBindingPresenter.updateLoginCaptcha(this, updateCaptchaBean);
            }
        } else if(v.getId() == ks_account_binding_result_button_rid){
            // After a bind, identity verification comes first: the authentication screen opens
            // with the bound name, and this layout is hidden instead of finished, so onFailure can
            // make it visible again.
            if(KingSoftAccountData.getInstance().isNeedVerifyIdCard()){
                AndroidUtil.intent(this, AccountAuthenticationActivity.class, "account", passportBindingBean.getAccount());
                relativeLayout_all.setVisibility(View.INVISIBLE);
            } else {
                // Without verification, all registered activities close and callback code 2 is set
                // and then sent.
                SdkApplication.killActivity();
                ActionCallback.setCallback(2, null);
                ActionCallback.sendCallback();
            }
        }else if(v.getId() == passport_back_rid){
            finish();
        }
    }

    @Override
    public void onSuccess(int status, String message) {
        // Status 36 carries the refreshed captcha JSON; 25 is a binding. Any other success status
        // leaves the screen unchanged.
        if (status == 36) {
            updateLoginCaptcha(message);
        } else if (status == 25) {
            relativeLayout_login.setVisibility(View.GONE);
            ks_binding_success_relative.setVisibility(View.VISIBLE);
            // Example: if the "account" extra was empty, the panel shows the quick-login account
            // from SdkPreference next to the bound passport name.
            if(TextUtils.isEmpty(accountNumber)){
                accountNumber = SdkPreference.getQuickLoginAccount();
            }
            CommonMethod.runOnUiToast(CaptchaBindingActivity.this, message, Toast.LENGTH_LONG);
            quick_login_name_value.setText(accountNumber);
            ks_binding_account_text.setText(passportBindingBean.getAccount());
            // The quick-login record is deleted only after the success panel has been filled in.
            accountBindingPresenter.deleteQuickLogin(this);
        }
    }

    @Override
    public void onFailure(int status, String message, String data) {
        // Every failure shows a toast and makes the root layout visible again, because the
        // verification path may have hidden it.
        CommonMethod.runOnUiToast(CaptchaBindingActivity.this, message, Toast.LENGTH_LONG);
        relativeLayout_all.setVisibility(View.VISIBLE);
        switch (status){
            // Statuses 38, 40 and 710 close this screen, and 35 and 39 carry a new captcha in
            // data. Any other code sends callback 13 and leaves the form open.
            case 38:
                finish();
                break;
            case 40:
                finish();
                break;
            case 710:
                finish();
                break;
            case 35:
                updateLoginCaptcha(data);
                break;
            case 39:
                updateLoginCaptcha(data);
                break;
            default:
                ActionCallback.setCallback(13, null);
                ActionCallback.sendCallback();
                break;

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the pixel memory of the last captcha; the null check also covers a decode that
        // returned null.
        if(bm_captcha != null && !bm_captcha.isRecycled()){
            bm_captcha.recycle();
            bm_captcha = null;
        }
    }
    /**
     * 将Base64转换成图片
     */
    public static Bitmap base64ToBitmap(String base64String) {
        // NO_WRAP decoding; decodeByteArray returns null when the bytes are not a decodable image,
        // and setting that null clears the ImageView.
        byte[] decode = Base64.decode(base64String, Base64.NO_WRAP);
        return BitmapFactory.decodeByteArray(decode, 0, decode.length);
    }

    private void updateLoginCaptcha(String base64){
        try {
            // Expects a JSON object with a captchaBase64 string. If parsing fails or the key is
            // missing, the exception is logged and the old image stays, because recycling happens
            // only after the key has been read.
            JSONObject object = new JSONObject(base64);
            String captchaBase64 = object.getString("captchaBase64");
            if(bm_captcha != null && !bm_captcha.isRecycled()){
                bm_captcha.recycle();
                bm_captcha = null;
            }
            bm_captcha = base64ToBitmap(captchaBase64);
            // The ImageView is updated on the UI thread, since this method runs from presenter
            // callbacks.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    login_img_captcha.setImageBitmap(bm_captcha);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
