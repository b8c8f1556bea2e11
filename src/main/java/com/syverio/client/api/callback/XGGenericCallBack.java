/*
 * callXGMethod passes it to three-parameter methods; with none given, a logging one is used.
 */
package com.syverio.client.api.callback;

/**
 * callXGMethod 的通用回调
 */
public interface XGGenericCallBack {
    void onXGGenericCallBack(int code, String customInfo, Object result);
}
