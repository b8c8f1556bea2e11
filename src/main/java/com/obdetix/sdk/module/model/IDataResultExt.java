/*
 * Callback for results that carry a type code and an extra string.
 */
package com.obdetix.sdk.module.model;

/**
 * 登录等接口返回结果拓展
 */
public interface IDataResultExt {
    void onSuccess(int type, String msg, String extra);

    void onFailure(int code, String msg, String jsonStr);
}
