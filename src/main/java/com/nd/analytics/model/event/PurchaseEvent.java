package com.nd.analytics.model.event;

import android.content.Context;

import com.nd.analytics.model.entity.PurchaseEntity;

/**
 * <p>Description: 交易（支付）事件</p>
 */
public class PurchaseEvent extends BaseEvent<PurchaseEntity> {

    /**
     * @param tradeId               订单号
     * @param regId                 用户的ID
     * @param currencyAmount        金额
     * @param currencyType          币种（purchaseType）
     * @param virtualCurrencyAmount 购买原因（category）
     * @param paymentType           外部SDK的SessionId
     * @param iapId                 额外参数 json
     */
    public PurchaseEvent(Context context, String tradeId, String regId, String currencyAmount, String currencyType, String virtualCurrencyAmount, String paymentType, String iapId) {
        super(context, paymentType, iapId);
        entity.setOrderId(tradeId);
        entity.setUserId(regId);
        entity.setAmount(currencyAmount);
        entity.setPurchaseType(currencyType);
        entity.setCategory(virtualCurrencyAmount);
    }

    @Override
    protected String eventId() {
        return "in_app_purchase";
    }

    @Override
    protected String key() {
        return "event";
    }
}
