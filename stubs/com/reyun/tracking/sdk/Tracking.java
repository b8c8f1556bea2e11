/*
 * STAND-IN for the Reyun tracking service (not on Maven Central). KSPTracking reaches it only by
 * reflection, so the static members keep the names and parameter types it asks for. They only
 * write to the log; nothing is sent. getDeviceId gives an id made once per process (empty before
 * initWithKeyAndChannelId), since there is no tracking service to issue one.
 */
package com.reyun.tracking.sdk;

import android.app.Application;
import android.util.Log;

import java.util.UUID;

public class Tracking {
    private static final String TAG = "Tracking";
    private static String deviceId = "";

    public static void initWithKeyAndChannelId(Application application, String appKey, String channelId) {
        Log.i(TAG, "init appKey=" + appKey + " channelId=" + channelId);
        if (deviceId.isEmpty()) {
            deviceId = UUID.randomUUID().toString();
        }
    }

    public static void setDebugMode(boolean debug) {
        Log.i(TAG, "setDebugMode " + debug);
    }

    public static void setRegisterWithAccountID(String accountId) {
        Log.i(TAG, "register " + accountId);
    }

    public static void setPayment(String orderId, String currencyType, String paymentType, float amount) {
        Log.i(TAG, "payment " + orderId + " " + currencyType + " " + paymentType + " " + amount);
    }

    public static void exitSdk() {
        Log.i(TAG, "exitSdk");
    }

    public static String getDeviceId() {
        return deviceId;
    }
}
