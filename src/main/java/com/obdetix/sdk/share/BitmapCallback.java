/*
 * Receives a captured bitmap; ShareManager treats null as no image to attach.
 */
package com.obdetix.sdk.share;

import android.graphics.Bitmap;

public interface BitmapCallback {
    void onResult(Bitmap bitmap);
}
