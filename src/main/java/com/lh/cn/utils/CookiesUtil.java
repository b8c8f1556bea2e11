package com.lh.cn.utils;

import android.content.Context;
import android.webkit.CookieManager;
import android.webkit.WebView;

import java.util.Map;

/**
 * Puts the given cookies into the WebView's cookie store for url before it loads.
 */
public class CookiesUtil {

    public static void synCookies(Context context, WebView webView, String url, Map<String, String> cookies) {
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.setAcceptThirdPartyCookies(webView, true);
        for (Map.Entry<String, String> entry : cookies.entrySet()) {
            cookieManager.setCookie(url, entry.getKey() + "=" + entry.getValue());
        }
        cookieManager.flush();
    }
}
