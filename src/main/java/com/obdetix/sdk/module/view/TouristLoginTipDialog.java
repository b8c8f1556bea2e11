/*
 * Shows a dialog that asks the current account to complete real-name verification and offers three
 * actions. initView works out a display name from KingSoftAccountData: a formatted trial label for
 * account type 3, otherwise the passport id. It puts that name into the account text and sets an
 * HTML explanation with a tappable link. initEvent then wires three buttons: one starts
 * identification, one opens UserInfoActivity with the display name, and one just closes the
 * dialog. onCreate must run initView before initEvent, because the listeners use fields that
 * initView fills.
 */
package com.obdetix.sdk.module.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.obdetix.sdk.module.dataresult.KingSoftAccount;
import com.obdetix.sdk.module.dataresult.KingSoftAccountData;
import com.obdetix.sdk.utils.AndroidUtil;
import com.syverio.client.core.utils.RUtil;

public class TouristLoginTipDialog extends Dialog {
    private Context mContext;
    private TextView ks_tourist_login_tip_change_account;
    private Button ks_tourist_login_tip_go_real_name;
    private  TextView ks_tourist_login_tip_do_later;
    /**
     * Stays empty until initView runs; the change-account button later passes this same value on.
     */
    private String touristName = "";
    public TouristLoginTipDialog(Context context) {
        super(context);
        mContext=context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, since Android rejects window feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(RUtil.getLayout(mContext,"ks_tourist_login_dialog_tip"));
        // Only outside taps are blocked; the dialog's cancelable flag is left unchanged here.
        setCanceledOnTouchOutside(false);
        // initView must come first: initEvent calls setOnClickListener on fields that initView
        // assigns, and would hit null references otherwise.
        initView();
        initEvent();
    }
    private void initView(){
      int  ks_tourist_login_tip_account_text_id= RUtil.getId(mContext, "ks_tourist_login_tip_account_text");
      int  ks_tourist_login_tip_go_real_name_id= RUtil.getId(mContext, "ks_tourist_login_tip_go_real_name");
      int  ks_tourist_login_tip_change_account_id= RUtil.getId(mContext, "ks_tourist_login_tip_change_account");
      int  ks_tourist_login_tip_do_later_id= RUtil.getId(mContext, "ks_tourist_login_tip_do_later");
      int   ks_tourist_login_tip_explain_id= RUtil.getId(mContext, "ks_tourist_login_tip_explain");
        TextView ks_tourist_login_tip_account_text = findViewById(ks_tourist_login_tip_account_text_id);
        ks_tourist_login_tip_go_real_name = findViewById(ks_tourist_login_tip_go_real_name_id);
        ks_tourist_login_tip_change_account = findViewById(ks_tourist_login_tip_change_account_id);
        ks_tourist_login_tip_do_later = findViewById(ks_tourist_login_tip_do_later_id);
        TextView ks_tourist_login_tip_explain=findViewById(ks_tourist_login_tip_explain_id);

        // account type 3: trial account, shown by its experience id
        if(KingSoftAccountData.getInstance().getAccountType()== 3) {
            // The "ks_try_login" string resource is a format pattern that takes the experience id
            // as its argument.
            touristName = String.format(mContext.getString(RUtil.getString(mContext, "ks_try_login")), KingSoftAccountData.getInstance().getExpId());

        }else {
            // Every account type other than 3 is shown by its passport id as is.
            touristName=KingSoftAccountData.getInstance().getPassportId();

        }

        ks_tourist_login_tip_explain.setText(Html.fromHtml("根据国家相关政策，同时也为了您的账号安全，请您尽快进行实名认证。<a href=\"http://www.nppa.gov.cn/nppa/contents/312/74539.shtml\">查看详情>>></a>"));
        // The link and highlight colours are looked up by resource name at runtime, not through
        // generated R constants.
        ks_tourist_login_tip_explain.setLinkTextColor(mContext.getResources().getColor(RUtil.getResIdentifier(mContext, "ksactionbarbg","color")));
        ks_tourist_login_tip_explain.setHighlightColor(mContext.getResources().getColor(RUtil.getResIdentifier(mContext, "kscolorWhite","color")));
        // Without LinkMovementMethod the anchor from Html.fromHtml would still be drawn but would
        // not respond to taps.
        ks_tourist_login_tip_explain.setMovementMethod(LinkMovementMethod.getInstance());
        // Puts the computed touristName into the layout's account format string.
        ks_tourist_login_tip_account_text.setText(String.format(mContext.getString(RUtil.getString(mContext, "ks_tourist_login_tip_account_text")), touristName));

    }

    private void initEvent(){
        ks_tourist_login_tip_go_real_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands identification to the KingSoftAccount singleton, then closes this dialog.
                KingSoftAccount.getInstance(mContext) .doIdentify(mContext);
                TouristLoginTipDialog.this.dismiss();
            }
        });
        ks_tourist_login_tip_change_account.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the same touristName shown in the dialog as the "account" extra.
                AndroidUtil.intent(mContext,UserInfoActivity.class, "account", touristName);
                TouristLoginTipDialog.this.dismiss();
            }
        });
        ks_tourist_login_tip_do_later.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TouristLoginTipDialog.this.dismiss();
            }
        });
    }


}
