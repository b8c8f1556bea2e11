/*
 * Shows short toasts through one shared Toast. It is created with the application context on first
 * use, then updated and re-shown, so a new message replaces the current one rather than queueing.
 */
package com.lh.cn.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {

    private static Toast mToast;

    public static void showToast(Context context, int text) {
        if (mToast == null)
            mToast = Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT);
        else
            mToast.setText(text);
        mToast.show();
    }

    public static void showToast(Context context, String text) {
        if (mToast == null)
            mToast = Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT);
        else
            mToast.setText(text);
        mToast.show();
    }

}
