package com.obdetix.sdk.module.dataresult;

/**
 * Reports a real-name query: whether the account is verified and whether its holder is adult.
 */
public interface RealNameInfoCallback {

    void onGetRealNameInfoSucc(boolean isRealName, boolean isAdult);

    void onGetRealNameInfoFailed();
}
