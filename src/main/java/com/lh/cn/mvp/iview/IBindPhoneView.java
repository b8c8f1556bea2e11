/*
 * Has the same inputs and button setters as IBindPhoneVerifyView, plus a Handler for callbacks.
 */
package com.lh.cn.mvp.iview;

import android.os.Handler;
import android.widget.EditText;

import com.lh.cn.NdlhUiCallback;

public interface IBindPhoneView extends IBaseView {
    EditText getEtMobileNo();

    EditText getEtVerifyCode();

    String getMobileNo();

    String getVerifyCode();

    void setConfirmBtn(Boolean isEnable);

    void setSendBtn(Boolean isEnable);

    void setSendBtnStyle(int resId);

    void setSendBtnBackground(int resId);

    void setSendBtnText(String text);

    /**
     * The name is spelled this way in the code, and implementers must match it.
     */
    Handler getHanlderCallback();

    NdlhUiCallback getNdlhUiCallback();

    void onBack();
}
