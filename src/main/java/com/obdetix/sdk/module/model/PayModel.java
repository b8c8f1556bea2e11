/*
 * Creates a payment order on the server for a chosen channel and hands it to the matching payment
 * client. On the QR path it instead opens a scan screen showing the returned QR code. The channel
 * is written into the PayRequest as its ID before the call, and on success the server's orderId
 * and tradeNo are stored back into the same PayRequest. Failures are reported to the game's event
 * listener through onPayFail with code 4000, and onBack or onClose report onPayClosed with 5002 or
 * 5003.
 */
package com.obdetix.sdk.module.model;

import android.app.Activity;
import android.content.Intent;

import com.obdetix.sdk.SdkApplication;
import com.obdetix.sdk.api.http.Http;
import com.obdetix.sdk.api.http.HttpMethod;
import com.obdetix.sdk.config.GameAccount;
import com.obdetix.sdk.module.pay.AliPayCall;
import com.obdetix.sdk.module.pay.PayRequest;
import com.obdetix.sdk.module.pay.QQPayCall;
import com.obdetix.sdk.module.pay.WXPayCall;
import com.obdetix.sdk.module.pay.WXScanPayCall;
import com.obdetix.sdk.module.pay.WechatPayUtil;
import com.syverio.client.core.utils.RUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class PayModel {
    /**
     * Used for every request and dereferenced when the next payment screen is started.
     */
    private Activity mActivity;
    /**
     * Channel IDs are sent as strings in the PayRequest, so 401 becomes "401".
     */
    public final static int PAYMENT_TYPE_ALIPAY=376;//支付宝支付
    public final static int PAYMENT_TYPE_WXPAY=401;//微信支付
    public final static int PAYMENT_TYPE_QQ=405;//QQ钱包
    public final static int PAYMENT_TYPE_QR_ALIPAY=416;//支付宝二维码
    public final static int PAYMENT_TYPE_JDPAY=391;//京东钱包

    public PayModel(Activity activity){
        this.mActivity=activity;
    }


    /**
     * 获取商户订单号
     */
    public void getOutTradeNo(final PayRequest payRequest, final int paymentType, final long currentTime){
        if (payRequest==null){
            return;
        }
        // The payment type is written into the request before it is sent, so a reused PayRequest
        // carries the last channel used.
        payRequest.setChannelId(Integer.toString(paymentType));
        HttpMethod.orderAddrScanCall(mActivity, payRequest, new Http.RequestListener() {
            @Override
            public void onSuccess(String value) {
                try {
                    JSONObject json=new JSONObject(value);
                    int code=json.getInt("code");
                    // On code 1 the fields extra, orderId and tradeNo must all be present. A
                    // missing one throws and is reported as 4000 with an empty message.
                    if (code==1) {
                        String extra=json.getString("extra");
                        payRequest.setOrderId(json.getString("orderId"));
                        payRequest.setTradeNo(json.getString("tradeNo"));
                        // For WeChat, the full reply goes to WechatPayUtil before wxPay starts its
                        // screen.
                        if (paymentType==PAYMENT_TYPE_WXPAY) {
                            //微信官方支付
                            WechatPayUtil.ParseJson(json);
                        }
                        // Only the WeChat, Alipay and QQ types start a payment here. For 416 and
                        // 391 the ids are stored and nothing more happens.
                        switch (paymentType) {
                            case PAYMENT_TYPE_WXPAY:
                                wxPay(payRequest.getOrderId(), payRequest.getTradeNo());
                                break;
                            case PAYMENT_TYPE_ALIPAY:
                                AliPayCall.getInstance().ALIPay(mActivity, payRequest, extra, currentTime);
                                break;
                            case PAYMENT_TYPE_QQ:
                                qqPay(extra, currentTime);
                                break;
                        }
                    }else{
                        // A non-1 code passes the server's msg as the failure message.
                        GameAccount.getInstance().getEventListener().onPayFail(4000, "", "", json.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    GameAccount.getInstance().getEventListener().onPayFail(4000, "", "", "");
                }
            }

            @Override
            public void onFailure(int returnCode) {
                GameAccount.getInstance().getEventListener().onPayFail(4000, "", "", "");
            }
        });
    }

    private void wxPay(String orderID,String tradeNo){
        Intent intent=new Intent(mActivity,WXPayCall.class);
        intent.putExtra("orderId",orderID);
        intent.putExtra("tradeNo",tradeNo);
        mActivity.startActivity(intent);
        SdkApplication.killActivity();
    }

    private void qqPay(String extra,long currentTime){
        QQPayCall.getInstance().call(mActivity,extra,currentTime);
    }

    public void getQrOutTradeNo(final PayRequest payRequest, final int paymentType, final long currentTime){
        if (payRequest==null){
            return;
        }
        payRequest.setChannelId(Integer.toString(paymentType));
        // The fields are read with optString and empty defaults, so missing qrCode, orderId or
        // tradeNo keys still open the scan screen with empty values. Only a body that is not JSON
        // reaches the 4000 failure.
        HttpMethod.orderAddrScanCall(mActivity,payRequest, new Http.WxQrRequestListener() {
            @Override
            public void onSuccess(String value) {
                try {
                    JSONObject json=new JSONObject(value);
                    String bitmapBase64=json.optString("qrCode","");
                    String orderBitID=json.optString("orderId","");
                    String tradeNo=json.optString("tradeNo","");
                    Intent intent=new Intent(mActivity,WXScanPayCall.class);
                    intent.putExtra("bitmap",bitmapBase64);
                    intent.putExtra("orderId",orderBitID);
                    intent.putExtra("tradeNo",tradeNo);
                    intent.putExtra("currentTime",currentTime);
                    mActivity.startActivity(intent);
                    mActivity.overridePendingTransition(RUtil.getAnim(mActivity,"fade_in"),
                            RUtil.getAnim(mActivity,"fade_out"));
                    // This activity is finished after the scan screen starts, with a fade between
                    // the two.
                    mActivity.finish();
                } catch (JSONException e) {
                    e.printStackTrace();
                    GameAccount.getInstance().getEventListener().onPayFail(4000, "", "", "");
                }
            }

            @Override
            public void onFailure(int returnCode) {

            }
        });
    }

    /**
     * Both methods report "Pay canceled" and differ only in their code: 5002 for back and 5003 for
     * close.
     */
    public void onBack() {
        GameAccount.getInstance().getEventListener().onPayClosed(5002, "Pay canceled");
    }
    public void onClose() {
        GameAccount.getInstance().getEventListener().onPayClosed(5003, "Pay canceled");
    }
}
