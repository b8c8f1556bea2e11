/*
 * Shows a no-title, modal permission prompt whose title text and second explanation line depend on
 * a style number chosen beforehand. Its two buttons forward the user's choice to an optional
 * listener and then always close the dialog.
 */
package com.obdetix.sdk.module.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.syverio.client.core.utils.RUtil;
import com.obdetix.sdk.utils.SdkPreference;

/**
 * 权限提醒弹窗
 */
public class PermissionTipDialog extends Dialog {
  private Button btn_permission_no;
  private Button btn_permission_ok;
  private Context mContext;
  public OnPermissionTipListener onPermissionTipListener;
  /**
   * Read only once, in initView, so setStyle must be called before the dialog is first shown to
   * have any effect.
   */
  private int style = 0;

  public PermissionTipDialog(Context context) {
    super(context);
    mContext = context;
  }

  public PermissionTipDialog(Context context, int theme) {
    super(context, theme);
    mContext = context;
  }

  public void setStyle(int style) {
    this.style = style;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The no-title feature has to be requested before setContentView, or the window will reject
    // it.
    this.requestWindowFeature(Window.FEATURE_NO_TITLE);
    this.setContentView(RUtil.getLayout(mContext, "ks_dialog_permission_tip"));
    // Only outside touches are blocked; the back key can still cancel the dialog, and then neither
    // listener method runs.
    this.setCanceledOnTouchOutside(false);
    initView();
    initEvent();
  }


  private void initView() {
    btn_permission_no = (Button) findViewById(RUtil.getId(mContext, "btn_permission_no"));
    btn_permission_ok = (Button) findViewById(RUtil.getId(mContext, "btn_permission_ok"));
    TextView text_title = (TextView) findViewById(RUtil.getId(mContext, "text_title"));
    // The string key is built from the style, so style 2 looks up "xg_permission_title2", and each
    // style in use needs a matching string resource.
    text_title.setText(RUtil.getString(mContext, "xg_permission_title" + style));
    // INVISIBLE rather than GONE keeps the line's space, so the layout height stays the same in
    // every style.
    findViewById(RUtil.getId(mContext, "text_explain2")).setVisibility(
        style == 0 ? View.INVISIBLE : View.VISIBLE);
  }


  private void initEvent() {
    btn_permission_no.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (onPermissionTipListener != null) {
          onPermissionTipListener.onPermissionRefuseListener();
          // The refusal time is stored only when a listener is attached, so refusing without a
          // listener leaves no record.
          SdkPreference.setRefusePermissionDate(System.currentTimeMillis());
        }
        PermissionTipDialog.this.dismiss();
      }
    });

    btn_permission_ok.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (onPermissionTipListener != null) {
          onPermissionTipListener.onPermissionGrantedListener();
        }
        PermissionTipDialog.this.dismiss();
      }
    });
  }


  public PermissionTipDialog setOnPermissionTipListener(
      OnPermissionTipListener onPermissionTipListener) {
    this.onPermissionTipListener = onPermissionTipListener;
    // Returning this lets a caller chain the setter onto construction before calling show.
    return this;
  }

  public interface OnPermissionTipListener {
    void onPermissionRefuseListener();

    void onPermissionGrantedListener();
  }

}
