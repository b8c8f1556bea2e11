package com.nd.sdkstuff;

/**
 * Callback for logout, which receives any number of message values.
 */
public interface ILogoutListener {
    void onLogout(Object... msgs);
}
