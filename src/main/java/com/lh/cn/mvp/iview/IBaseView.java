package com.lh.cn.mvp.iview;

import android.app.Dialog;
import android.content.Context;

/**
 * The base of the SDK's dialog views (BaseDialog implements the first four).
 */
public interface IBaseView {
    void closeDialog();

    Context getActivityContext();

    void hideLoading();

    void showLoading();

    Dialog getDialog();
}
