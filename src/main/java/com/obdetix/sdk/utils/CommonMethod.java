package com.obdetix.sdk.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.syverio.client.core.utils.RUtil;

/**
 * String lookup by name and toasts from any thread.
 */
public class CommonMethod {

    public static String getString(Context context, String name) {
        return context.getString(RUtil.getString(context, name));
    }

    /**
     * Shows the toast on the main thread; callers may be on a network thread.
     */
    public static void runOnUiToast(final Context context, final String msg, final int duration) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, msg, duration).show();
            }
        });
    }
}
