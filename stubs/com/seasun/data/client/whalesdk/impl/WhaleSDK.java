/*
 * STAND-IN for the WhaleSDK data-reporting service (not on Maven Central). onEvent only writes the
 * event to the log; nothing is sent anywhere.
 */
package com.seasun.data.client.whalesdk.impl;

import android.util.Log;

import org.json.JSONObject;

public class WhaleSDK {
    private static final WhaleSDK INSTANCE = new WhaleSDK();

    public static WhaleSDK instance() {
        return INSTANCE;
    }

    public void onEvent(String eventId, String key, int value, JSONObject extra) {
        Log.i("WhaleSDK", eventId + " " + key + "=" + value + " " + extra);
    }
}
