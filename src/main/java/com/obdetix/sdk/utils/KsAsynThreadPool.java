/*
 * A lazily created shared instance whose Handler is bound to the main Looper, so postDelay runs
 * the runnable on the main thread after the delay, whichever thread posts it.
 */
package com.obdetix.sdk.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs delayed work on the main thread.
 */
public class KsAsynThreadPool {
    private static KsAsynThreadPool instance;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static synchronized KsAsynThreadPool getInstance() {
        if (instance == null) {
            instance = new KsAsynThreadPool();
        }
        return instance;
    }

    public void postDelay(Runnable runnable, long delayMillis) {
        handler.postDelayed(runnable, delayMillis);
    }
}
