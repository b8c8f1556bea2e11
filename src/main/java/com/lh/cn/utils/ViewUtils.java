/*
 * Captures views as bitmaps from their drawing cache, stores them as gallery images, and switches
 * an EditText's background between a normal and an error border. saveScreenShot first tries the
 * MediaStore insert and falls back to writing its own JPEG file under external storage, then asks
 * a MediaScannerConnection to scan whichever path it ended up with. The static msc field holds the
 * latest connection until its scan completes. setInputChangeListener works with setInputValid so
 * that any edit restores the normal border.
 */
package com.lh.cn.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.lh.cn.r.ThemeR;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ViewUtils {
    /**
     * Set to the connection most recently started by saveScreenShot, and cleared in
     * onScanCompleted only if no newer connection has replaced it.
     */
    static MediaScannerConnection msc;

    /**
     * Writes bmp at JPEG quality 100 to a file named by System.currentTimeMillis() plus ".jpg" and
     * broadcasts a scan request for it. The absolute path is returned even when writing threw,
     * because the exceptions are only printed.
     */
    private static String saveImageToGallery(Context context, Bitmap bmp) {
        // 首先保存图片
        File appDir = new File(Environment.getExternalStorageDirectory(), "sjmy_sdk");
        if (!appDir.exists()) {
            appDir.mkdir();
        }
        String fileName = System.currentTimeMillis() + ".jpg";
        File file = new File(appDir, fileName);
        try {
            FileOutputStream fos = new FileOutputStream(file);
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // 最后通知图库更新
        context.sendBroadcast(new Intent(
                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                Uri.parse("file://" + file.getAbsolutePath())));

        return file.getAbsolutePath();
    }

    public static void saveScreenShot(View view) {
        // 开启Cache
        view.setDrawingCacheEnabled(true);
        // The cache must be enabled and built before getDrawingCache returns the view's current
        // content.
        view.buildDrawingCache();
        Bitmap bitmap = view.getDrawingCache();

        try {
            // Insert the bitmap in the gallery and get the File path for the image
            // Location
            // 保存到相册
            String imageUrl = MediaStore.Images.Media.insertImage(view.getContext().getContentResolver(), bitmap,
                    "nd account screenshot", "nd account screenshot");
            if (TextUtils.isEmpty(imageUrl)
                    || imageUrl.toLowerCase().lastIndexOf(".jpg") == -1
                    && imageUrl.toLowerCase().lastIndexOf(".jpeg") == -1) {
                imageUrl = saveImageToGallery(view.getContext(), bitmap);
            }
            Log.d("confirmSaveToAblum", "imageUrl:" + imageUrl);
            final String finalImageUrl = imageUrl;
            if (!TextUtils.isEmpty(imageUrl)) {
                // The one-element array lets the anonymous client reach the connection it is
                // passed to, because a local variable cannot be used in its own initializer.
                final MediaScannerConnection[] conn = new MediaScannerConnection[1];
                conn[0] = new MediaScannerConnection(view.getContext(), new MediaScannerConnection.MediaScannerConnectionClient() {
                    @Override
                    public void onMediaScannerConnected() {
                        // Scanning can start only after the service is bound, so it is issued here
                        // rather than right after connect().
                        conn[0].scanFile(finalImageUrl, "image/jpeg");
                    }

                    @Override
                    public void onScanCompleted(String path, Uri uri) {
                        conn[0].disconnect();
                        // Clears msc only while this connection is still the latest, so a newer
                        // screenshot's connection is left in place.
                        if (msc == conn[0]) {
                            msc = null;
                        }
                    }
                });
                // Keeping the connection in a static field holds a reference to it while the
                // asynchronous scan runs.
                msc = conn[0];
                conn[0].connect();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setInputChangeListener(final EditText et) {
        et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit marks the field valid again, which removes an error border set earlier.
                setInputValid(et, true);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * A valid field gets the normal border. An invalid one also gets focus, has its cursor moved
     * to the end of its text, and gets the error border.
     */
    public static void setInputValid(EditText et, boolean isValid) {
        int id = 0;
        if (isValid) {
            id = ThemeR.drawable.nd_my_drawable_input_normal_border;
        } else {
            et.requestFocus();
            et.setSelection(et.getText().length());
            id = ThemeR.drawable.nd_my_drawable_input_error_border;
        }
        et.setBackgroundResource(id);
    }

    /**
     * Returns the drawing cache of the dialog window's decor view, and leaves caching enabled on
     * that view.
     */
    public static Bitmap takeScreenShot(Dialog dialog) {

        // 获取屏幕
        View dView = dialog.getWindow().getDecorView();
        dView.setDrawingCacheEnabled(true);
        dView.buildDrawingCache();
        Bitmap bmp = dView.getDrawingCache();
        return bmp;

    }
}
