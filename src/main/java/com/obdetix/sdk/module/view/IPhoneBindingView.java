/*
 * View side of phone binding. It receives result types such as 27 to 30, or 100, together with the
 * server message.
 */
package com.obdetix.sdk.module.view;

import com.obdetix.sdk.module.base.IBaseView;

public interface IPhoneBindingView extends IBaseView {
    void onSuccess(int code, String response);

    void onFailure(int code, String response);
}
