/*
 * Shows the security-center screen for one account and sends the user on to phone binding or ID
 * authentication. initViews inflates the layout and resolves every view ID by name through RUtil.
 * initData parses the bundle's "object" JSON string into the account name, two flags and a masked
 * mobile number. choicView reads those fields, so it is only meaningful after initData, and shows
 * exactly one of four panels. onClick logs a stat event and then goes back, calls
 * SdkApplication.killActivity, or starts another screen; starting another screen hides the root
 * layout, and onResume shows it again.
 */
package com.obdetix.sdk.module.view;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdetix.sdk.SdkApplication;
import com.obdetix.sdk.module.base.BaseActivity;
import com.obdetix.sdk.module.dataresult.ViewType;
import com.obdetix.sdk.report.HttpReport;
import com.obdetix.sdk.utils.AndroidUtil;
import com.obdetix.sdk.utils.CommonMethod;
import com.syverio.client.core.utils.RUtil;

import org.json.JSONObject;

/**
 * 文件说明:安全中心
 */
public class SecurityInfoActivity extends BaseActivity implements View.OnClickListener {
    private ImageView leftImageView, rightImageView;
    /**
     * Both strings are filled from the JSON in initData and stay null if parsing fails before
     * reaching them. fuzzyMobile is only shown on the two panels used when a phone is bound.
     */
    private String accountName, fuzzyMobile;
    /**
     * Together these flags pick the panel in choicView. They default to false, so a failed parse
     * leaves the no-phone, no-ID panel (security_relative2) showing.
     */
    private boolean hasBindedPhone, needVerifyIdCard;
    /**
     * View IDs resolved by name in initViews. onClick matches a clicked view against these ints,
     * so they must be set before any click arrives.
     */
    private int passport_close_rid = 0, passport_back_rid = 0;
    private TextView ks_actionbar_title;
    private int ks_actionbar_title_rid = 0;
    /**
     * relativeLayout_all is the root container. It is hidden when another screen is started from
     * here and made visible again in onResume.
     */
    private RelativeLayout relativeLayout_all, security_relative4;
    private int security_relative4_rid;
    private ImageView ks_account_positive_image, ks_passport_binding_image, ks_name_account_image, ks_passport_binding_image2;
    private int ks_name_account_image_rid, ks_passport_binding_image2_rid;
    private Button ks_name_account_button, ks_binding_phone_button2;
    private int ks_passport_name_text_rid = 0;
    private TextView ks_passport_name_text = null;
    private TextView ks_name_account_text;
    private int security_relative1_rid = 0;
    private RelativeLayout security_relative1;
    private int ks_binding_phone_button_rid = 0;
    private Button ks_binding_phone_button;
    private int ks_name_account_text_rid = 0;
    private int security_relative2_rid = 0;
    private int ks_account_positive_image_rid = 0;
    private int ks_passport_name_text1_rid = 0;
    private TextView ks_passport_name_text1;

    private int ks_binding_phone_button2_rid = 0;
    private RelativeLayout security_relative2;
    private int security_relative3_rid = 0;
    private RelativeLayout security_relative3;
    private int ks_passport_binding_image_rid = 0;
    private int ks_passport_binding_text_rid = 0;
    private TextView ks_passport_binding_text;
    private int ks_name_account_button_rid = 0;
    private int ks_passport_binding_text2_rid;
    private TextView ks_passport_binding_text2, ks_name_account_pass_text;
    private int ks_name_account_pass_text_rid;


    @Override
    protected void initViews() {
        // The layout and every ID are looked up by resource name at runtime. setContentView must
        // come first, or every later findViewById here returns null.
        setContentView(RUtil.getLayout(this, "ks_activity_securiy_information_view"));
        relativeLayout_all = (RelativeLayout) findViewById(RUtil.getId(this, "ks_relative_all"));
        passport_close_rid = RUtil.getId(this, "ks_actionbar_right");
        passport_back_rid = RUtil.getId(this, "ks_actionbar_left_img");
        ks_actionbar_title_rid = RUtil.getId(this, "ks_actionbar_title");
        leftImageView = (ImageView) findViewById(passport_back_rid);
        leftImageView.setOnClickListener(this);
        rightImageView = (ImageView) findViewById(passport_close_rid);
        rightImageView.setOnClickListener(this);
        ks_actionbar_title = (TextView) findViewById(ks_actionbar_title_rid);
        ks_actionbar_title.setText("安全中心");

        // Panel 1 (no phone bound, ID needed) has a phone-binding button and a text that opens ID
        // authentication. Both get click listeners.
        ks_passport_name_text_rid = RUtil.getId(this, "ks_passport_name_text");
        ks_passport_name_text = (TextView) findViewById(ks_passport_name_text_rid);
        security_relative1_rid = RUtil.getId(this, "security_relative1");
        ks_binding_phone_button_rid = RUtil.getId(this, "ks_binding_phone_button");
        ks_name_account_text_rid = RUtil.getId(this, "ks_name_account_text");
        security_relative1 = (RelativeLayout) findViewById(security_relative1_rid);
        ks_binding_phone_button = (Button) findViewById(ks_binding_phone_button_rid);
        ks_binding_phone_button.setOnClickListener(this);
        ks_name_account_text = (TextView) findViewById(ks_name_account_text_rid);
        ks_name_account_text.setOnClickListener(this);

        // Panel 2 (no phone bound, no ID needed) has only its own phone-binding button.
        security_relative2_rid = RUtil.getId(this, "security_relative2");
        ks_account_positive_image_rid = RUtil.getId(this, "ks_account_positive_image");
        ks_passport_name_text1_rid = RUtil.getId(this, "ks_passport_name_text1");
        ks_binding_phone_button2_rid = RUtil.getId(this, "ks_binding_phone_button2");
        security_relative2 = (RelativeLayout) findViewById(security_relative2_rid);
        ks_account_positive_image = (ImageView) findViewById(ks_account_positive_image_rid);
        ks_passport_name_text1 = (TextView) findViewById(ks_passport_name_text1_rid);
        ks_binding_phone_button2 = (Button) findViewById(ks_binding_phone_button2_rid);
        ks_binding_phone_button2.setOnClickListener(this);

        // Panel 3 (phone bound, ID needed) shows the bound number and has a button that opens ID
        // authentication.
        security_relative3_rid = RUtil.getId(this, "security_relative3");
        ks_passport_binding_image_rid = RUtil.getId(this, "ks_passport_binding_image");
        ks_passport_binding_text_rid = RUtil.getId(this, "ks_passport_binding_text");
        ks_name_account_button_rid = RUtil.getId(this, "ks_name_account_button");
        security_relative3 = (RelativeLayout) findViewById(security_relative3_rid);
        ks_passport_binding_image = (ImageView) findViewById(ks_passport_binding_image_rid);
        ks_passport_binding_text = (TextView) findViewById(ks_passport_binding_text_rid);
        ks_name_account_button = (Button) findViewById(ks_name_account_button_rid);
        ks_name_account_button.setOnClickListener(this);

        // Panel 4 (phone bound, no ID needed) is display only, so none of its views get a click
        // listener.
        security_relative4_rid = RUtil.getId(this, "security_relative4");
        ks_passport_binding_image2_rid = RUtil.getId(this, "ks_passport_binding_image2");
        ks_passport_binding_text2_rid = RUtil.getId(this, "ks_passport_binding_text2");
        ks_name_account_image_rid = RUtil.getId(this, "ks_name_account_image");
        ks_name_account_pass_text_rid = RUtil.getId(this, "ks_name_account_pass_text");
        security_relative4 = (RelativeLayout) findViewById(security_relative4_rid);
        ks_passport_binding_image2 = (ImageView) findViewById(ks_passport_binding_image2_rid);
        ks_passport_binding_text2 = (TextView) findViewById(ks_passport_binding_text2_rid);
        ks_name_account_image = (ImageView) findViewById(ks_name_account_image_rid);
        ks_name_account_pass_text = (TextView) findViewById(ks_name_account_pass_text_rid);

    }

    @Override
    protected void initData() {
        SdkApplication.addActivity(this);
        // Fields are assigned in key order, and getString or getBoolean throws on a missing key.
        // For example, {"account":"a","hasBindedPhone":true} sets accountName to "a" and
        // hasBindedPhone to true, then stops. needVerifyIdCard stays false and fuzzyMobile stays
        // null, so panel 4 is chosen. Any exception, including one from bad JSON, is swallowed.
        String object = getBundle("object");
        try {
            JSONObject jsonObject = new JSONObject(object);
            accountName = jsonObject.getString("account");
            hasBindedPhone = jsonObject.getBoolean("hasBindedPhone");
            needVerifyIdCard = jsonObject.getBoolean("needVerifyIdCard");
            fuzzyMobile = jsonObject.getString("fuzzyMobile");

        } catch (Exception e) {

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restores the root that onClick hid before starting the binding or authentication screen,
        // so returning to this screen shows it again.
        relativeLayout_all.setVisibility(View.VISIBLE);
    }

    @Override
    protected void choicView() {
        super.choicView();
        // With string concatenation, a missing account shows as "账号：null".
        ks_passport_name_text.setText("账号：" + accountName);
        // The four branches cover every combination of the two flags. Each branch sets all four
        // panels, so only one is ever visible.
        if (hasBindedPhone && needVerifyIdCard) {
            security_relative3.setVisibility(View.VISIBLE);
            security_relative1.setVisibility(View.GONE);
            security_relative2.setVisibility(View.GONE);
            security_relative4.setVisibility(View.GONE);
            // Inserts the masked number into the "ks_binding_phone" string resource.
            ks_passport_binding_text.setText(String.format(CommonMethod.getString(this, "ks_binding_phone"), fuzzyMobile));

        } else if (hasBindedPhone && needVerifyIdCard == false) {
            security_relative4.setVisibility(View.VISIBLE);
            security_relative3.setVisibility(View.GONE);
            security_relative1.setVisibility(View.GONE);
            security_relative2.setVisibility(View.GONE);
            ks_passport_binding_text2.setText(String.format(CommonMethod.getString(this, "ks_binding_phone"), fuzzyMobile));

        } else if (hasBindedPhone == false && needVerifyIdCard == true) {
            security_relative1.setVisibility(View.VISIBLE);
            security_relative4.setVisibility(View.GONE);
            security_relative3.setVisibility(View.GONE);
            security_relative2.setVisibility(View.GONE);
        } else if (hasBindedPhone == false && needVerifyIdCard == false) {
            security_relative2.setVisibility(View.VISIBLE);
            security_relative1.setVisibility(View.GONE);
            security_relative4.setVisibility(View.GONE);
            security_relative3.setVisibility(View.GONE);
        }

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == passport_back_rid) {
            // Back and close log the same event. Back only pops this screen, while close calls
            // SdkApplication.killActivity.
            HttpReport.logstatDataReport("securityCenter/closeSecurityCenter");
            onBackPressed();
        } else if (v.getId() == passport_close_rid) {
            HttpReport.logstatDataReport("securityCenter/closeSecurityCenter");
            SdkApplication.killActivity();
        } else if (v.getId() == ks_binding_phone_button_rid || v.getId() == ks_binding_phone_button2_rid) {
            AndroidUtil.intent(this, PhoneBindingActivity.class, "account", accountName);
            relativeLayout_all.setVisibility(View.INVISIBLE);
            HttpReport.logstatDataReport("securityCenter/enterBindPhone");
        } else if (v.getId() == ks_name_account_text_rid || v.getId() == ks_name_account_button_rid) {
            AndroidUtil.intent(this, AccountAuthenticationActivity.class, "account", accountName);
            ViewType.setViewType(110);
            relativeLayout_all.setVisibility(View.INVISIBLE);
            HttpReport.logstatDataReport("securityCenter/enterIdAuth");
        }
    }

}
