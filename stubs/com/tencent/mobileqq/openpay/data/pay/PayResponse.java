/* STAND-IN for the QQ wallet open-pay SDK: the wallet app's pay answer, retCode 0 = paid. */
package com.tencent.mobileqq.openpay.data.pay;

import com.tencent.mobileqq.openpay.data.base.BaseResponse;

public class PayResponse extends BaseResponse {
}
