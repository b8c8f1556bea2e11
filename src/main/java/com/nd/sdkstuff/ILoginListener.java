package com.nd.sdkstuff;

/**
 * Callback for a login result: a code and a message, plus the account id and token.
 */
public interface ILoginListener {
    void onLogin(int code, String msg, String accountId, String token);
}
