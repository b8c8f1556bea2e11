package com.lh.cn.net;

/**
 * The result of a packet request: code 0 = success, -1 = failure (data then holds the description).
 */
public interface NdCallbackListener<T> {
    void callback(int code, T data);
}
