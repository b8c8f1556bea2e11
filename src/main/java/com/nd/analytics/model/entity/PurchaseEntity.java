/*
 * Purchase payload: the inherited timestamp plus order, user, purchase type and amount, each set
 * by the creator and written by addData under its own field name.
 */
package com.nd.analytics.model.entity;

import java.util.Map;

/**
 * <p>Description: 交易（支付）事件实体</p>
 */
public class PurchaseEntity extends BaseSingleEntity {
    //订单号
    private String orderId;
    //用户的ID
    private String userId;
    //支付类型
    private String purchaseType;
    //金额
    private String amount;

    @Override
    protected void addData(Map<String, Object> map) {
        map.put("eventTime", getTimestamp());
        map.put("orderId", orderId);
        map.put("userId", userId);
        map.put("purchaseType", purchaseType);
        // The amount stays the string that was passed in, so no number formatting or rounding
        // happens here.
        map.put("amount", amount);
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getPurchaseType() {
        return purchaseType;
    }

    /**
     * PurchaseEvent fills purchaseType from its currency argument, so on that path the key holds
     * the currency.
     */
    public void setPurchaseType(String purchaseType) {
        this.purchaseType = purchaseType;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }
}
