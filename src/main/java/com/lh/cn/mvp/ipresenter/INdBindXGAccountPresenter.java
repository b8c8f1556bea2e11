/*
 * A single void call taking four strings, so its results come back elsewhere.
 */
package com.lh.cn.mvp.ipresenter;

public interface INdBindXGAccountPresenter {
    void loadPage(String regChannel, String appId, String accountId, String channel);
}
