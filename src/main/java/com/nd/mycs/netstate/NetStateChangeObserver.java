/*
 * Receives connectivity changes: connected, with the network type, or disconnected.
 */
package com.nd.mycs.netstate;

public interface NetStateChangeObserver {
    void onNetConnected(NetworkType networkType);

    void onNetDisconnected();
}
