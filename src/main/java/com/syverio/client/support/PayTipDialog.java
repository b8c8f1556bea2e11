/*
 * Shows a dialog with no title bar, a message and a single OK button. Its layout and view ids are
 * looked up by resource name through RUtil. setMessage and setOKClickListener are chained before
 * show(), and show() writes the message into the view after the dialog is created.
 */
package com.syverio.client.support;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.syverio.client.core.utils.RUtil;

public class PayTipDialog extends Dialog {

    private TextView text_msg;

    private Context mContext;

    private String mMsg;

    public OnOKClickListener onOKClickListener;

    public PayTipDialog(Context context) {
        super(context);
        mContext = context;
    }

    private void initView() {

        // This local int shadows the field of the same name. The field itself is assigned at the
        // end of the method through this.
        int text_msg = RUtil.getId(mContext, "text_msg");
        int btn_ok = RUtil.getId(mContext, "btn_ok");

        findViewById(btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            	if(onOKClickListener!=null){
                	onOKClickListener.onOKClickListener();
                }
                // The dialog closes on OK whether or not a listener is set, and only after the
                // listener has run.
                dismiss();
            }
        });

        this.text_msg = (TextView) findViewById(text_msg);

    }

    private void refreshView() {
         // Needs text_msg from onCreate. show() calls super.show() first, which creates the dialog
         // on its first display, so the view exists before this runs.
         text_msg.setText(mMsg);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(RUtil.getLayout(mContext, "xg_dialog_pay_tip"));
        // Taps outside the window do not close it, though the back key still can, since the dialog
        // stays cancelable by default.
        this.setCanceledOnTouchOutside(false);
        initView();
    }


    /**
     * Calling this after show() changes nothing on screen until show() runs again.
     */
    public PayTipDialog setMessage(String msg) {
        mMsg = msg;
        return this;
    }

    public PayTipDialog setOKClickListener(
            OnOKClickListener onOKClickListener) {
        this.onOKClickListener = onOKClickListener;
        return this;
    }

    @Override
    public void show() {
        super.show();
        refreshView();
    }

    public interface OnOKClickListener {
        public void onOKClickListener();
    }
}
