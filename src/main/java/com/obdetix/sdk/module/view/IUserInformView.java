/*
 * View side of the user information query. Success gets a type and data, failure only a code.
 */
package com.obdetix.sdk.module.view;

import com.obdetix.sdk.module.base.IBaseView;

public interface IUserInformView extends IBaseView {
    void onSuccess(int type, String data);

    void onFailure(int failureCode);
}
