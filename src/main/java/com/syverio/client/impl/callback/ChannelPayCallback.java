/*
 * Tracks one payment attempt and turns channel outcomes into calls on the game's PayCallBack with
 * status codes. It keeps the request, the order response and one PayResult, which the constructor
 * creates once. Each outcome method changes that same object, so a later call overwrites the code,
 * message and channel code that an earlier one set. A cancel also cancels the order through
 * OrderService, and a success also reports a payment event for two app ids.
 */
package com.syverio.client.impl.callback;

import android.text.TextUtils;

import com.obdetix.sdk.config.KSPTracking;
import com.syverio.client.api.callback.PayCallBack;
import com.syverio.client.api.entity.PayInfo;
import com.syverio.client.api.entity.PayResult;
import com.syverio.client.api.utils.XGInfo;
import com.syverio.client.api.utils.XGLog;
import com.syverio.client.core.entity.CreateOrderResponse;
import com.syverio.client.core.service.OrderService;

/**
 * description : 支付 回调实现
 */
public class ChannelPayCallback {
    private PayCallBack mPayCallBack;
    private PayInfo payInfo;
    private CreateOrderResponse response;
    private PayResult payResult = null;


    public ChannelPayCallback(PayCallBack mPayCallBack, PayInfo payInfo, CreateOrderResponse response) {
        this.mPayCallBack = mPayCallBack;
        this.payInfo = payInfo;
        this.response = response;
        // Falls back to the server trade number when the game supplied none.
        String tradeNo = payInfo.getGameTradeNo();
        if (TextUtils.isEmpty(tradeNo)) {
            tradeNo = response.getTradeNo();
        }


        // Starts with code 2000, the same code onPayFail sets, until an outcome method overwrites
        // it.
        payResult = new PayResult(2000, null,
                tradeNo, response.getTradeNo(),"","");

    }
    private void reportPayEvent(){

        if(XGInfo.getValue("appId").equals("10128") || XGInfo.getValue("appId").equals("10151")){

            // Treats the pay amount as hundredths and rounds up to whole units. For example, 150
            // gives ceil(1.5) = 2 and 100 gives 1.
            int depositMoney =  (int) Math.ceil(payInfo.getPayAmount() / 100.0f);

            XGLog.d("XGChannelImpl---reportPayEvent:"+depositMoney);
            try {
                // Tracking errors are caught and logged, so they do not break the success flow
                // after the game has been notified.
                KSPTracking.onPaymentEvent(payResult.getXgTradeNo(), "alipay", "CNY", depositMoney);
            } catch (Exception e) {
                XGLog.e("Tracking reportPayEvent error:",e);
                e.printStackTrace();
            }
        }

    }

    /**
     * 用户取消支付.
     */
    public void onPayCancel(int pay_channel) {
        payResult.setCode(2100);
        payResult.setMsg("Pay canceled");
        payResult.setChannelCode(pay_channel + "");
        // The order is cancelled before the game is notified of the cancel.
        OrderService.cancelOrder(response);
        mPayCallBack.onPayCancel(payInfo, payResult);
        XGLog.d("cancel in PayCallback. ");

    }

    /**
     * 支付失败.
     */
    public void onPayFail(int pay_channel) {
        payResult.setCode(2000);
        payResult.setMsg("Pay failed");
        payResult.setChannelCode(pay_channel + "");
        mPayCallBack.onPayFail(payInfo, payResult);
        XGLog.d("fail in PayCallback. ");

    }


    /**
     * 支付结果未知/超时/处理中.
     */
    public void onPayOther(int pay_channel) {
        payResult.setCode(2090);
        payResult.setMsg("Pay result unkown");
        payResult.setChannelCode(pay_channel + "");
        mPayCallBack.onPayOthers(payInfo, payResult);
        XGLog.d("timeout in PayCallback. ");

    }

    public void onPaySuccess(int pay_channel) {
        payResult.setCode(200);
        payResult.setMsg("Succes.");
        payResult.setChannelCode(pay_channel + "");
        mPayCallBack.onPaySuccess(payInfo, payResult);
        // Runs only after the game has received the success callback.
        reportPayEvent();
        XGLog.d("end to PayCallback.");

    }


}
