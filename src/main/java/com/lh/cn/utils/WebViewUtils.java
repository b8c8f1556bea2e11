/*
 * Answers WebView SSL errors with a confirmation dialog and removes three named JavaScript
 * interfaces from a WebView. handlerSSLError picks the dialog text from the error's primary code,
 * then shows a dialog whose two buttons both settle the handler.
 */
package com.lh.cn.utils;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

public class WebViewUtils {
    public static void handlerSSLError(WebView view, final SslErrorHandler handler, SslError e) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
            builder.setTitle("网页证书异常");
            String message = "当前访问的网页证书异常，是否继续访问？";
            // Codes 0 to 3 each pick a more specific message. Any other code keeps the generic
            // text set just above.
            switch (e.getPrimaryError()) {
                case 0:
                    message = "当前访问的网页证书未生效，是否继续访问？";
                    break;
                case 1:
                    message = "当前访问的网页证书已过期，是否继续访问？";
                    break;
                case 2:
                    message = "当前访问的网页证书主机名不匹配，是否继续访问？";
                    break;
                case 3:
                    message = "当前访问的网页证书未授权，是否继续访问？";
                    break;
                default:
                    break;
            }
            builder.setMessage(message);
            builder.setPositiveButton("继续访问", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // A page whose certificate fails validation is never loaded.
                    handler.cancel();
                }
            });
            builder.setNegativeButton("取消访问", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // Declining cancels the request, so the page with the failing certificate is
                    // not loaded.
                    handler.cancel();
                }
            });
            // The dialog is built on the WebView's context, which must be able to host a window
            // for show() to succeed. Any exception thrown while building or showing it is
            // swallowed, and the handler is then never called.
            builder.create().show();
        } catch (Exception e2) {
        }
    }

    /**
     * 移除不安全的JavaScript接口
     *
     * @param webView 需移除不安全函数的WebView
     */
    public static void removeUnsafeJSMethod(WebView webView) {
        // A null WebView does nothing. Otherwise each of the three names is removed by its own
        // call.
        if (webView != null) {
            webView.removeJavascriptInterface("searchBoxJavaBridge_");
            webView.removeJavascriptInterface("accessibility");
            webView.removeJavascriptInterface("accessibilityTraversal");
        }
    }
}
