/*
 * STAND-IN for the Weibo SDK (not on Maven Central). The Weibo app is never installed here, so a
 * share never reaches it: shareMessage only logs and keeps the share pending, and the next result
 * handed to doResultIntent reports that pending share as an error (results with no share pending
 * are ignored).
 */
package com.sina.weibo.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.common.UiError;
import com.sina.weibo.sdk.share.WbShareCallback;

public class WBAPIFactory {
    private static final String TAG = "WBAPI";

    public static IWBAPI createWBAPI(Context context) {
        return new IWBAPI() {
            private String appKey;
            private WeiboMultiMessage pending;

            @Override
            public void registerApp(Context context, AuthInfo authInfo) {
                appKey = authInfo.appKey;
                Log.i(TAG, "registerApp " + appKey);
            }

            @Override
            public void shareMessage(WeiboMultiMessage message, boolean clientOnly) {
                Log.i(TAG, "shareMessage (Weibo app absent, not sent) appKey=" + appKey);
                pending = message;
            }

            @Override
            public void doResultIntent(Intent data, WbShareCallback callback) {
                if (pending == null || callback == null) {
                    return;
                }
                pending = null;
                callback.onError(new UiError(-1, "Weibo app not installed", "share not sent"));
            }
        };
    }
}
