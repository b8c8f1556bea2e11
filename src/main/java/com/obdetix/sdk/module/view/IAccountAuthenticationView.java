/*
 * View side of the real-name step. It receives the result type and the server message from the
 * model.
 */
package com.obdetix.sdk.module.view;

import com.obdetix.sdk.module.base.IBaseView;

public interface IAccountAuthenticationView extends IBaseView {
    void onSuccess(int code, String message);

    void onFailure(int code, String message);
}
