/*
 * Shows a dialog with no title bar, a button labelled by the real-name resource, a close icon and
 * a text view holding a clickable link. Views are found by resource name through RUtil. Both
 * buttons notify the same optional listener, through different methods, and then dismiss. onCreate
 * builds the views before wiring their click handlers.
 */
package com.syverio.client.support;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.syverio.client.core.utils.RUtil;

public class TouristPayTipDialog extends Dialog {

    private Context mContext;

    public TouristPayTipDialog(Context context) {
        super(context);
        mContext = context;
    }

    private ImageView ivClose;
    private Button btnRealName;

    private void initView() {

        int iv_close = RUtil.getId(mContext, "iv_close");
        int btn_xg_real_name_button = RUtil.getId(mContext, "btn_xg_real_name_button");

        this.ivClose = (ImageView) findViewById(iv_close);
        this.btnRealName = (Button) findViewById(btn_xg_real_name_button);

        // Link and highlight colors come from named color resources, so those resources must exist
        // in the host app.
        TextView urlText = (TextView)findViewById(RUtil.getId(mContext, "text_url"));
        urlText.setLinkTextColor(mContext.getResources().getColor(RUtil.getResIdentifier(mContext, "ksactionbarbg", "color")));
        urlText.setHighlightColor(mContext.getResources().getColor(RUtil.getResIdentifier(mContext, "kscolorWhite", "color")));
        // Without a movement method the anchor would render but not respond to taps.
        urlText.setMovementMethod(LinkMovementMethod.getInstance());//设置高亮链接
        String url = "<a href=\"http://www.nppa.gov.cn/nppa/contents/312/74539.shtml\">国家新闻出版署《关于防止未成年人防沉迷网络游戏的通知》</a>";
        // Html.fromHtml turns the anchor markup into a clickable link span instead of showing raw
        // tags.
        urlText.setText(Html.fromHtml(url));
    }

    private void initEvent() {
        this.btnRealName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onRealNameClickListener != null) {
                    onRealNameClickListener.onRealNameClickListener();
                }
                dismiss();
            }
        });
        this.ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The close icon goes through the same listener object and calls its
                // onCloseClickListener method.
                if (onRealNameClickListener != null) {
                    onRealNameClickListener.onCloseClickListener();
                }
                dismiss();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(RUtil.getLayout(mContext, "xg_dialog_tourist_pay_tip"));
        this.setCanceledOnTouchOutside(false);
        initView();
        // Must follow initView, which assigns the ivClose and btnRealName fields used here.
        initEvent();
    }

    /**
     * The listener is read at click time, so it can be set before or after the dialog is shown.
     */
    public TouristPayTipDialog.OnRealNameClickListener onRealNameClickListener;

    public TouristPayTipDialog setOnRealNameClickListener(TouristPayTipDialog.OnRealNameClickListener onRealNameClickListener) {
        this.onRealNameClickListener = onRealNameClickListener;
        return this;
    }

    public interface OnRealNameClickListener {
        void onRealNameClickListener();

        void onCloseClickListener();
    }
}
