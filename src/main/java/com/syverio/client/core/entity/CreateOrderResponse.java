/*
 * Holds the order number from a successful create-order reply. It is nested in Data to match the
 * reply's data object, and getTradeNo reads through to it.
 */
package com.syverio.client.core.entity;

/**
 * 下单应答：data.tradeNo 为 XG 订单号
 */
public class CreateOrderResponse {
    private final Data data;

    /**
     * Data is always built here and is final, so getTradeNo never meets a null Data.
     */
    public CreateOrderResponse(String tradeNo) {
        this.data = new Data(tradeNo);
    }

    public Data getData() {
        return data;
    }

    public String getTradeNo() {
        return data.getTradeNo();
    }

    public static class Data {
        private final String tradeNo;

        Data(String tradeNo) {
            this.tradeNo = tradeNo;
        }

        public String getTradeNo() {
            return tradeNo;
        }
    }
}
