/* STAND-IN for the Weibo SDK (not on Maven Central; the Weibo app is never installed here): the app's Weibo key. */
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class AuthInfo {
    public final String appKey;

    public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
        this.appKey = appKey;
    }
}
