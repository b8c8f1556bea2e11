package com.nd.sdkstuff;

/**
 * Callback for a recharge result, which reports a code and a message.
 */
public interface IRechargeListener {
    void onRecharge(int code, String message);
}
