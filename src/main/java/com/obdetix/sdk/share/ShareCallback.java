/*
 * Reports a share's outcome; failures carry a ShareManager error code and a message.
 */
package com.obdetix.sdk.share;

public interface ShareCallback {
    void onSuccess();

    void onFailure(int errorCode, String desc);
}
