/*
 * Adds to IBaseView getters for each entered form value and the form layout. Each setEt...Error
 * call marks one field, and the check code can be shown, refreshed or set from bytes.
 */
package com.lh.cn.mvp.iview;

import android.view.View;

public interface INdBindAccountView extends IBaseView {
    String getAccount();

    String getConfirmPassword();

    View getFormLayout();

    String getIdCardNo();

    String getName();

    String getPassword();

    String getVerCode();

    void refreshVerCode();

    void setEtAccountError();

    void setEtConfirmPwdError();

    void setEtIdNoError();

    void setEtNameError();

    void setEtPasswordError();

    void setEtVerCodeError();

    void setVerCode(byte[] data);

    void showVerCode();
}
