/*
 * Keeps at most one ProgressDialog per Activity in a weak-keyed map. showLoading reuses or creates
 * that dialog and updates its message and cancelability. hideLoading removes it from the map
 * before dismissing it, so the next show builds a fresh dialog.
 */
package com.obdetix.sdk.utils;

import android.app.Activity;
import android.app.ProgressDialog;

import java.util.WeakHashMap;

/**
 * One loading dialog per screen.
 */
public class DialogUtil {
    private static final WeakHashMap<Activity, ProgressDialog> dialogs = new WeakHashMap<>();

    public static void showLoading(Activity activity, String msg, boolean cancelable) {
        // A finishing activity gets no dialog and no map entry.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        ProgressDialog dialog = dialogs.get(activity);
        if (dialog == null) {
            dialog = new ProgressDialog(activity);
            dialogs.put(activity, dialog);
        }
        dialog.setMessage(msg);
        dialog.setCancelable(cancelable);
        dialog.show();
    }

    public static void hideLoading(Activity activity) {
        ProgressDialog dialog = dialogs.remove(activity);
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
