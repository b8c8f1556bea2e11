/*
 * STAND-IN for the Crasheye crash-report service (not on Maven Central). It only writes to the
 * log; nothing is collected or sent. Only the members the channel code calls.
 */
package com.xsj.crasheye;

import android.content.Context;
import android.util.Log;

public class Crasheye {
    private static final String TAG = "Crasheye";

    public static void init(Context context, String appKey) {
        Log.i(TAG, "init appKey=" + appKey);
    }

    public static void setUserIdentifier(String userIdentifier) {
        Log.i(TAG, "setUserIdentifier " + userIdentifier);
    }
}
