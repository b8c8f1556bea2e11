/*
 * View side of account switching. It receives a code and a message for either outcome.
 */
package com.obdetix.sdk.module.view;

import com.obdetix.sdk.module.base.IBaseView;

public interface ISwitchAccountView extends IBaseView {
    void onSuccess(int code, String msg);

    void onFailure(int code, String msg);
}
