/*
 * Callback for a payment result: cancel, success, or failure with a code and a message.
 */
package com.obdetix.sdk.module.model;

public interface IWXPayResult {

    void onCancel();
    void onSuccess();
    void onFailure(int code, String msg);
}
