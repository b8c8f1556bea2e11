package com.nd.sdkstuff;

/**
 * Callback for the SDK's exit flow, which reports a code and a message.
 */
public interface IOnSdkExitListener {
    void onNdSdkExit(int code, String msg);
}
