package com.lh.cn.mvp.model;

/**
 * The answer of the protocol consent dialog.
 */
public interface INdProtocolCallback {
    void yes();

    void no();
}
