/*
 * The operations of a web-page dialog: load a URL, set the title and web clients, get the Dialog,
 * and finish. It does not extend IBaseView.
 */
package com.lh.cn.mvp.iview;

import android.app.Dialog;
import android.webkit.WebChromeClient;
import android.webkit.WebViewClient;

public interface IWebView {
    void finish();

    Dialog getDialog();

    void setPageUrl(String url);

    void setTitle(String title);

    void setWebChromeClient(WebChromeClient wc);

    void setWebClient(WebViewClient wc);
}
