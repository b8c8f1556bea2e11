/*
 * Switches a window into or out of immersive full screen, and reports the status bar height that
 * full-screen content lies under.
 */
package com.nd.common;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

// 全屏与刘海屏
public class NotchScreenUtil {
    /**
     * Flags that hide both bars and lay content out beneath them; sticky mode shows the bars only
     * briefly after a swipe.
     */
    private static final int IMMERSIVE = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_FULLSCREEN
            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

    /**
     * Immersive full screen (bars hidden, content under the notch) or back to normal.
     */
    public static void fullScreen(Window window, boolean full) {
        if (window == null) {
            return;
        }
        View decor = window.getDecorView();
        if (full) {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // OR-ing here, and masking in the else branch, keep any other visibility flags the
            // decor already had.
            decor.setSystemUiVisibility(decor.getSystemUiVisibility() | IMMERSIVE);
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            decor.setSystemUiVisibility(decor.getSystemUiVisibility() & ~IMMERSIVE);
        }
        // The display cutout mode exists only from API 28, so on older devices just the flags
        // change.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.layoutInDisplayCutoutMode = full ? WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
                    : WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_DEFAULT;
            // The changed attributes take effect only once they are set back on the window.
            window.setAttributes(lp);
        }
    }

    /**
     * The height in px of the notch / status bar that full screen content lies under, 0 if none.
     */
    public static int getNotchScreenInfo(Context context) {
        // Looks up the system status_bar_height dimension by name; an id of 0 means it was not
        // found, and the result is then 0.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
