/*
 * Shows a passport login form with a name, a password and an image captcha, and sends the login
 * through PassportLoginPresenter. initViews builds the views and shows the captcha from the
 * "captchaBase64" extra, and initData creates the presenter and the request bean. onClick checks
 * the input and sends login or captcha-refresh requests; the results return through onSuccess and
 * onFailure. New captchas from either path replace the single bm_captcha bitmap, which onDestroy
 * recycles. A success with status 1 hands over to SwitchAccountActivity and closes the registered
 * activities.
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
import com.obdetix.sdk.module.bean.PassportLoginBean;
import com.obdetix.sdk.module.bean.SaveAccount;
import com.obdetix.sdk.module.bean.SwitchOtherAccount;
import com.obdetix.sdk.module.bean.UpdateCaptchaBean;
import com.obdetix.sdk.module.dataresult.ActionCallback;
import com.obdetix.sdk.module.presenter.PassportLoginPresenter;
import com.obdetix.sdk.utils.AndroidUtil;
import com.obdetix.sdk.utils.CommonMethod;
import com.syverio.client.core.utils.RUtil;
import com.obdetix.sdk.utils.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 图形验证码登录页面
 */
public class CaptchaLoginActivity extends BaseActivity implements View.OnClickListener ,IPassportLoginView {

    private TextView ks_actionbar_title;
    private PassportLoginBean passportLoginBean = null;

    private PassportLoginPresenter passportLoginPresenter;
    /**
     * Resource ids resolved by name in initViews and compared against the clicked view's id in
     * onClick; they stay 0 until initViews has run.
     */
    private int passport_close_rid = 0;
    private int passport_back_rid = 0;
    private int ks_actionbar_title_rid = 0;
    private int passport_login_button_rid = 0;


    private EditText passport_name_edit = null;
    private EditText passport_pwd_edit = null;

    private EditText passport_captcha_edit = null;
    private ImageView login_img_captcha = null;

    private RelativeLayout relativeLayout_all;

    private RelativeLayout relativeLayout_login;

    /**
     * The captcha now on screen; the previous bitmap is recycled before each replacement and again
     * in onDestroy.
     */
    private Bitmap bm_captcha = null;
    //验证码
    private UpdateCaptchaBean updateCaptchaBean = new UpdateCaptchaBean(0,0);

    @Override
    protected void initViews() {
        int ks_activity_account_bing = RUtil.getLayout(this, "ks_activity_captcha_login");
        setContentView(ks_activity_account_bing);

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
        passport_login_button.setOnClickListener(this);
        relativeLayout_all = (RelativeLayout) findViewById(RUtil.getId(this, "ks_relative_all"));
        relativeLayout_login = (RelativeLayout) findViewById(RUtil.getId(this, "rl_ks_account_login"));
        passport_name_edit = (EditText) findViewById(RUtil.getId(this, "ks_passport_edit"));
        passport_name_edit.setFilters(new InputFilter[]{filter});
        // Unlike the password, the saved name fills in the field even when switching to another
        // account.
        if(!TextUtils.isEmpty(SaveAccount.getName())) {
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
        // The first captcha comes from the launch extra; later ones arrive as JSON in a success
        // message or a failure's data.
        bm_captcha = base64ToBitmap(getBundle("captchaBase64"));
        login_img_captcha.setImageBitmap(bm_captcha);
        // Registers this screen with SdkApplication, which the close button and the status-1 path
        // address through killActivity.
        SdkApplication.addActivity(this);
    }

    @Override
    protected void initData() {
        passportLoginPresenter = new PassportLoginPresenter(this);
        passportLoginBean = new PassportLoginBean();
        // Reads ks_actionbar_title, so initViews must already have run.
        ks_actionbar_title.setText("金山通行证");
    }

    @Override
    public void onClick(View v) {
        // For a login, an empty name or password only shows a toast, and a name that fails
        // StringUtil.isAccountRegular returns with no request. Otherwise the credentials are
        // stored in SaveAccount before doLogin, so they fill in the form next time even if the
        // login fails.
        if (v.getId() == passport_login_button_rid) {
            String passport_name = passport_name_edit.getText().toString().trim();
            String passport_pwd = passport_pwd_edit.getText().toString().trim();
            String captcha = passport_captcha_edit.getText().toString().trim();//只有图形验证码才有
            if (TextUtils.isEmpty(passport_name) || TextUtils.isEmpty(passport_pwd)) {
                CommonMethod.runOnUiToast(CaptchaLoginActivity.this, CommonMethod.getString(this, "ks_name_or_pwd_not_empty"), Toast.LENGTH_LONG);
            } else {
                if(!StringUtil.isAccountRegular(this, passport_name)) {
                    return;
                }
                SaveAccount.setName(passport_name);
                SaveAccount.setPwd(passport_pwd);
                passportLoginBean.setAccount(passport_name);
                passportLoginBean.setPwd(passport_pwd);
                passportLoginBean.setCaptcha(captcha);
                passportLoginPresenter.doLogin(this, passportLoginBean);
            }
        } else if (v.getId() == passport_close_rid) {
            SdkApplication.killActivity();
        } else if(v.getId() == RUtil.getId(this, "img_captcha")){
            String passport_name = passport_name_edit.getText().toString().trim();
            if (TextUtils.isEmpty(passport_name)) {
                CommonMethod.runOnUiToast(CaptchaLoginActivity.this, CommonMethod.getString(this, "ks_name_or_pwd_not_empty"), Toast.LENGTH_LONG);
            } else {
                updateCaptchaBean.setPassportId(passport_name);
                passportLoginPresenter.updateLoginCaptcha(this, updateCaptchaBean);
            }
        }else if(v.getId() == passport_back_rid) {
            finish();
        }
    }

    @Override
    public void onSuccess(int status, String otherData, String passportId, String message) {
        // Status codes other than 1 and 36 change nothing on screen.
        switch (status){
            // Starts SwitchAccountActivity with otherData as its "account" extra, closes the
            // registered activities and tells the game of the login.
            case 1:
                AndroidUtil.intent(this, SwitchAccountActivity.class, "account", otherData);
                SdkApplication.killActivity();
                ActionCallback.sendCallback();
                break;
            case 36:
                // Same steps as updateLoginCaptcha, but on message instead of data: parse
                // captchaBase64, recycle the old image, decode the new one, then set it on the UI
                // thread. On a JSON error the old image stays.
                try {
                    JSONObject object = new JSONObject(message);
                    String captchaBase64 = object.getString("captchaBase64");
                    if(bm_captcha != null && !bm_captcha.isRecycled()){
                        bm_captcha.recycle();
                        bm_captcha = null;
                    }
                    bm_captcha = base64ToBitmap(captchaBase64);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            login_img_captcha.setImageBitmap(bm_captcha);
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public void onFailure(int status, String message, String data) {
        // Every failure shows a toast and makes the root layout visible. Unlike the binding
        // screen, a status not listed below leaves the form open and sends no callback.
        CommonMethod.runOnUiToast(CaptchaLoginActivity.this, message, Toast.LENGTH_LONG);
        relativeLayout_all.setVisibility(View.VISIBLE);
        switch (status){
            // 35 and 39 bring a fresh captcha in data; 38, 40 and 710 close this screen.
            case 35:
                updateLoginCaptcha(data);
                break;
            case 39:
                updateLoginCaptcha(data);
                break;
            case 38:
                finish();
                break;
            case 40:
                finish();
                break;
            case 710:
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the last captcha's pixel memory; the null check also covers a decode that returned
        // null.
        if(bm_captcha != null && !bm_captcha.isRecycled()){
            bm_captcha.recycle();
            bm_captcha = null;
        }
    }

    /**
     * 将Base64转换成图片
     */
    public static Bitmap base64ToBitmap(String base64String) {
        // decodeByteArray returns null for bytes that are not an image, which leaves the ImageView
        // empty.
        byte[] decode = Base64.decode(base64String, Base64.NO_WRAP);
        return BitmapFactory.decodeByteArray(decode, 0, decode.length);
    }

    private void updateLoginCaptcha(String base64){
        try {
            // A parse error or missing captchaBase64 key is only logged; the old bitmap is
            // recycled only after the key has been read, so it stays visible.
            JSONObject object = new JSONObject(base64);
            String captchaBase64 = object.getString("captchaBase64");
            if(bm_captcha != null && !bm_captcha.isRecycled()){
                bm_captcha.recycle();
                bm_captcha = null;
            }
            bm_captcha = base64ToBitmap(captchaBase64);
            // Posted to the UI thread because presenter callbacks call this method.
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
