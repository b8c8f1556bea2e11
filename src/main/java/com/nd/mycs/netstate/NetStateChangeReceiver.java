/*
 * Uses one shared receiver for connectivity broadcasts, which also keeps the observer list. On
 * each broadcast it gets the network type from NetworkUtils and calls every observer. Broadcasts
 * arrive only after registerReceiver has run, and registerObserver ignores null and duplicate
 * observers.
 */
package com.nd.mycs.netstate;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells its observers of each connectivity change: onNetConnected(type) or onNetDisconnected().
 */
public class NetStateChangeReceiver extends BroadcastReceiver {
    private static final NetStateChangeReceiver instance = new NetStateChangeReceiver();
    private final List<NetStateChangeObserver> observers = new ArrayList<>();

    public static void registerReceiver(Context context) {
        context.registerReceiver(instance, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public static void registerObserver(NetStateChangeObserver observer) {
        if (observer != null && !instance.observers.contains(observer)) {
            instance.observers.add(observer);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            NetworkType type = NetworkUtils.getNetworkType(context);
            // The loop runs over a copy, so an observer that registers another during its callback
            // does not cause a ConcurrentModificationException.
            for (NetStateChangeObserver observer : new ArrayList<>(observers)) {
                // Only NETWORK_NO counts as disconnected; every other type, NETWORK_UNKNOWN
                // included, goes to onNetConnected.
                if (type == NetworkType.NETWORK_NO) {
                    observer.onNetDisconnected();
                } else {
                    observer.onNetConnected(type);
                }
            }
        }
    }
}
