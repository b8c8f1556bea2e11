/*
 * Three void actions with no arguments, so any outcome has to reach the view some other way.
 */
package com.lh.cn.mvp.ipresenter;

public interface INdBindAccountPresenter {
    void initSession();

    void loadVerCode();

    void bindNdAccount();
}
