/* STAND-IN for the QQ wallet open-pay SDK: receives the wallet's answer (see OpenApiFactory). */
package com.tencent.mobileqq.openpay.api;

import com.tencent.mobileqq.openpay.data.base.BaseResponse;

public interface IOpenApiListener {
    void onOpenResponse(BaseResponse response);
}
