/*
 * Lists the connection classes that NetworkUtils can report, from Wi-Fi down to no network.
 */
package com.nd.mycs.netstate;

// 网络类型, toString() 传给JS
public enum NetworkType {
    NETWORK_WIFI,
    NETWORK_4G,
    NETWORK_3G,
    NETWORK_2G,
    NETWORK_UNKNOWN,
    NETWORK_NO
}
