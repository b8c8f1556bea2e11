package com.obdetix.sdk.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;

import com.obdetix.sdk.share.BitmapCallback;
import com.obdetix.sdk.share.KSFileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Images for sharing: a screenshot of the visible screen, saving a bitmap as a shareable
 * content uri (KSFileProvider), scaling a bitmap down for the share SDKs.
 */
public class ImageUtil {

    /** the longer side of a shared image, at most */
    private static final int MAX_SIDE = 1280;

    /**
     * Draws the activity's window on the main thread and gives the bitmap to the callback, or null
     * when there is nothing to draw.
     */
    public static void screenshot(final Activity activity, final BitmapCallback callback) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                View view = activity.getWindow().getDecorView();
                if (view.getWidth() > 0 && view.getHeight() > 0) {
                    bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
                    view.draw(new Canvas(bitmap));
                }
                callback.onResult(bitmap);
            }
        });
    }

    /**
     * Saves the bitmap as name.png in the app's share folder and returns its content uri, or null
     * when it cannot be saved.
     */
    public static Uri toUri(Context context, Bitmap bitmap, String name) {
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        File file = new File(dir, name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return KSFileProvider.getUriForFile(context, context.getPackageName() + ".KS_FILE_PROVIDER", file);
    }

    /**
     * A new bitmap no larger than MAX_SIDE on its longer side; the given one is left as it is.
     */
    public static Bitmap compressScale(Bitmap bitmap) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        float scale = Math.min(1f, (float) MAX_SIDE / Math.max(w, h));
        if (scale >= 1f) {
            return bitmap.copy(Bitmap.Config.ARGB_8888, false);
        }
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(w * scale)), Math.max(1, Math.round(h * scale)), true);
    }
}
