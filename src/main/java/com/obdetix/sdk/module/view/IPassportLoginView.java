/*
 * Receives login results: success with tokens and passport ID, failure with passport ID and
 * message.
 */
package com.obdetix.sdk.module.view;

import com.obdetix.sdk.module.base.IBaseView;

public interface IPassportLoginView extends IBaseView {

    void onSuccess(int code, String token, String passportId,  String authToken);

    void onFailure(int code, String passportId, String message);

}
