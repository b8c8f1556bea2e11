/*
 * Declares the callback that delivers a device identifier string asynchronously.
 */
package com.nd.device;

/**
 * 设备标识的异步结果
 */
public interface DeviceCallback {
    void onResult(String result);
}
