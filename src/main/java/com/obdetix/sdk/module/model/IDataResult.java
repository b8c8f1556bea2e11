package com.obdetix.sdk.module.model;

/**
 * Result of a model request: a result type and the server's message.
 */
public interface IDataResult {
    void onSuccess(int code, String msg);

    void onFailure(int code, String msg);
}
