package com.nd.share.core;

/**
 * Describe:分享结果回调
 */
public interface ShareCallback {

    void onCancel();

    /**
     * @param code {@link ShareError} 中的错误码
     * @param msg  错误说明
     */
    void onError(int code, String msg);
}
