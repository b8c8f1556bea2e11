package com.lh.cn.mvp.view;

import android.content.Context;

/**
 * A web page in a dialog (layout nduni_dialog_webview), e.g. a link of the protocol text.
 */
public class NdWebViewDialog extends BaseWebViewDialog {

    public NdWebViewDialog(Context context) {
        super(context);
    }
}
