package com.obdetix.sdk.config;

/**
 * Result of an SDK call: code 1 means success, 0 failure.
 */
public interface KSCallbackListener<T> {
    void callback(int code, T result);
}
