/* STAND-IN for the Weibo SDK (not on Maven Central; the Weibo app is never installed here): the result of a share. */
package com.sina.weibo.sdk.share;

import com.sina.weibo.sdk.common.UiError;

public interface WbShareCallback {
    void onComplete();

    void onError(UiError error);

    void onCancel();
}
