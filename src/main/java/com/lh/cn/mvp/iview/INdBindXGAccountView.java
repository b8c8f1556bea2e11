/*
 * An IBaseView that also exposes its WebView for the presenter to drive.
 */
package com.lh.cn.mvp.iview;

import android.webkit.WebView;

public interface INdBindXGAccountView extends IBaseView {
    WebView getWebView();
}
