/*
 * Maps the device's current connection to a NetworkType. It checks connectivity itself before
 * asking DeviceInfo for the network class.
 */
package com.nd.mycs.netstate;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.nd.common.DeviceInfo;

public class NetworkUtils {
    /**
     * NETWORK_NO without a connected network; otherwise DeviceInfo's class (1 Wi-Fi, 2/3/4 the
     * mobile generation, 0 unknown).
     */
    public static NetworkType getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager is handled like having no active network and gives
        // NETWORK_NO.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return NetworkType.NETWORK_NO;
        }
        // The new DeviceInfo is discarded at once; only its construction with this context comes
        // before the static lookup below.
        new DeviceInfo(context);
        switch (DeviceInfo.getMobileNetworkClass()) {
            case 1:
                return NetworkType.NETWORK_WIFI;
            case 2:
                return NetworkType.NETWORK_2G;
            case 3:
                return NetworkType.NETWORK_3G;
            case 4:
                return NetworkType.NETWORK_4G;
            // Any other class, for example 0, maps to NETWORK_UNKNOWN.
            default:
                return NetworkType.NETWORK_UNKNOWN;
        }
    }
}
