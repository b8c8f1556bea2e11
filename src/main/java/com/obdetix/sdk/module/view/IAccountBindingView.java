/*
 * Receives account binding results: success with code and data, failure with token and message.
 */
package com.obdetix.sdk.module.view;

import com.obdetix.sdk.module.base.IBaseView;

public interface IAccountBindingView extends IBaseView{

    void onSuccess(int code, String data);

    void onFailure(int code, String token,  String message);

}
