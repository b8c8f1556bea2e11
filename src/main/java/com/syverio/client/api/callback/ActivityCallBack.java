/*
 * Results that SYVERIO.bindMobile and sendCaptcha hand unchanged to every loaded channel.
 */
package com.syverio.client.api.callback;

import com.syverio.client.api.utils.ResponseInfo;

/**
 * 绑定手机、发送验证码、兑换礼包码的结果回调
 */
public interface ActivityCallBack {
    void onBindMobileFinish(ResponseInfo responseInfo);

    void onSendCaptchaFinish(ResponseInfo responseInfo);

    void onExchangeGiftCodeFinish(ResponseInfo responseInfo);
}
