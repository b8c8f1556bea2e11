/*
 * Installs, at most once per process, a default handler that logs an uncaught exception with its
 * thread name and then passes it on.
 */
package com.obdetix.sdk.utils;

import android.content.Context;
import android.util.Log;

/**
 * Logs an uncaught exception before the default handler ends the process.
 */
public class CommonUtil {
    private static boolean installed = false;

    public static synchronized void handleUncaughtException(Context context) {
        // A flag under the class lock makes later calls return at once, so handlers are never
        // chained twice.
        if (installed) {
            return;
        }
        installed = true;
        // The handler that was in place before is kept, so its usual handling, such as ending the
        // process, still runs after the log line.
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                Log.e("KSSDK", "uncaught exception in " + t.getName(), e);
                // When there was no earlier handler, the exception is only logged here.
                if (previous != null) {
                    previous.uncaughtException(t, e);
                }
            }
        });
    }
}
