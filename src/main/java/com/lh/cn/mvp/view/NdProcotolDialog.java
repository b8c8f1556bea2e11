/*
 * Non-cancelable dialog presenting protocol text with clickable links and yes/no buttons, shared
 * through a static instance. getInstance builds a new dialog whenever none exists or the current
 * one is not showing, and it always installs the latest callback. initView creates the presenter,
 * which supplies the text and link ranges and handles link clicks and answers. initProtocolContent
 * turns each range into a clickable blue span. A button press goes first to the presenter, then to
 * the callback, and closes the dialog only when a callback is set.
 */
package com.lh.cn.mvp.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lh.cn.mvp.ipresenter.INdProtocolPresenter;
import com.lh.cn.mvp.iview.INdProtocolView;
import com.lh.cn.mvp.model.INdProtocolCallback;
import com.lh.cn.mvp.model.NdProtocolClickableSpan;
import com.lh.cn.mvp.model.NdProtocolLinkEn;
import com.lh.cn.mvp.presenter.NdProtocolPresenter;
import com.lh.cn.r.SdkR;
import com.lh.cn.r.ThemeR;

import java.util.List;

/**
 * 协议提示框, 用于使用协议以及协议
 */
public class NdProcotolDialog extends BaseDialog implements INdProtocolView {

    private static NdProcotolDialog mDialog;
    private Button mBtnConfirmNo;
    private Button mBtnConfirmYes;
    private TextView mTvConfirmContent;

    private INdProtocolPresenter mNdProtocolPresenter;
    private INdProtocolCallback mProtocolCallback;

    private NdProcotolDialog(Context context) {
        super(context);
    }

    public static NdProcotolDialog getInstance(Context context, INdProtocolCallback callback) {

        // Locked on the class so concurrent callers share a single check-and-create.
        synchronized (NdProcotolDialog.class) {
            if (null == mDialog || !mDialog.isShowing()) {
                initSDkRes(context);
                mDialog = new NdProcotolDialog(context);
                mDialog.setCancelable(false);
            }
            // Reassigned even on a dialog that is already showing, so the last caller's callback
            // receives the answer.
            mDialog.mProtocolCallback = callback;
        }

        return mDialog;
    }

    private void initProtocolContent() {
        String content = mNdProtocolPresenter.getContent();
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(content);

        // Only this span's colour value is used. Each range gets its own new ForegroundColorSpan,
        // because setting one span object again on a Spannable moves it instead of adding it.
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(getContext().getResources().getColor(SdkR.color.nd_link_blue));
        List<NdProtocolLinkEn> linkEns = mNdProtocolPresenter.getLinks();
        if (linkEns != null && linkEns.size() > 0) {
            for (int i = 0; i < linkEns.size(); i++) {
                NdProtocolLinkEn linkEn = linkEns.get(i);
                // Text and LinkUrl are copied onto each span, so each click opens the link of its
                // own range.
                NdProtocolClickableSpan clickableSpan = new NdProtocolClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        mNdProtocolPresenter.openLink(Text, LinkUrl);
                    }
                };
                clickableSpan.LinkUrl = linkEn.LinkUrl;
                clickableSpan.Text = linkEn.Text;

                // StartIndex and EndIndex must lie within the content; EXCLUSIVE_EXCLUSIVE keeps
                // text inserted at the edges outside the link.
                spannableStringBuilder.setSpan(clickableSpan, linkEn.StartIndex, linkEn.EndIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableStringBuilder.setSpan(new ForegroundColorSpan(foregroundColorSpan.getForegroundColor()), linkEn.StartIndex, linkEn.EndIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        mTvConfirmContent.setText(spannableStringBuilder);
        // Without LinkMovementMethod the clickable spans would not receive taps.
        mTvConfirmContent.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public Dialog getDialog() {
        return this;
    }

    @Override
    protected void initView() {
        mTvConfirmContent = findViewById(SdkR.id.nd_tv_confirm_content);
        mBtnConfirmYes = findViewById(SdkR.id.nd_btn_confirm_yes);
        mBtnConfirmNo = findViewById(SdkR.id.nd_btn_confirm_no);

        mBtnConfirmYes.setOnClickListener(this);
        mBtnConfirmNo.setOnClickListener(this);

        mNdProtocolPresenter = new NdProtocolPresenter(this);
        initProtocolContent();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == SdkR.id.nd_btn_confirm_yes) {
            // With no callback set, a press does nothing and the dialog stays open.
            if (mProtocolCallback != null) {
                mNdProtocolPresenter.onYes();
                mProtocolCallback.yes();
            } else {
                return;
            }
        } else if (v.getId() == SdkR.id.nd_btn_confirm_no) {
            if (mProtocolCallback != null) {
                mNdProtocolPresenter.onNo();
                mProtocolCallback.no();
            } else {
                return;
            }
        } else {
            return;
        }

        closeDialog();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(ThemeR.layout.nduni_protocol_dialog);
    }
}
