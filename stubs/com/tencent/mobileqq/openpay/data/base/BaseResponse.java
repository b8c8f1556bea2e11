/* STAND-IN for the QQ wallet open-pay SDK: an answer of the wallet app (see OpenApiFactory). */
package com.tencent.mobileqq.openpay.data.base;

public class BaseResponse {
    public int retCode;
    public String retMsg;

    public boolean isSuccess() {
        return retCode == 0;
    }

    @Override
    public String toString() {
        return "{\"retCode\":" + retCode + ",\"retMsg\":\"" + retMsg + "\"}";
    }
}
