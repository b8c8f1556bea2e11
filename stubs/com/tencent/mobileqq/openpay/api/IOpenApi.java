/*
 * STAND-IN for the QQ wallet open-pay SDK (vendor jar, not on Maven Central); it talks to the mobile
 * QQ app, which is not here. Only the members the app calls. See OpenApiFactory.
 */
package com.tencent.mobileqq.openpay.api;

import android.content.Intent;

import com.tencent.mobileqq.openpay.data.pay.PayApi;

public interface IOpenApi {
    boolean isMobileQQInstalled();

    boolean isMobileQQSupportApi(String api);

    boolean execApi(PayApi api);

    boolean handleIntent(Intent intent, IOpenApiListener listener);
}
