/*
 * Adds to IBaseView the page's NdlhUiCallback, which NdBindPhoneInfoPresenter passes to the
 * dialogs it opens.
 */
package com.lh.cn.mvp.iview;

import com.lh.cn.NdlhUiCallback;

public interface IBindPhoneInfoView extends IBaseView {
    NdlhUiCallback getNdlhUiCallback();

    void onBack();
}
