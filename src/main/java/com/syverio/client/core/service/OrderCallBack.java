/*
 * Receives the created XG order together with the pay request that led to it; OrderService calls
 * it on the main thread.
 */
package com.syverio.client.core.service;

import com.syverio.client.api.entity.PayInfo;
import com.syverio.client.core.entity.CreateOrderResponse;

/**
 * 下单成功回调
 */
public interface OrderCallBack {
    void onOrderCreated(PayInfo payInfo, CreateOrderResponse orderResponse);
}
