/*
 * Saves a bitmap as a JPEG on the device and asks the media scanner to index it. The image is
 * first inserted into the media store, and its content Uri is turned into a file path by
 * getMediaFilePath. If that gives no JPEG path, the bitmap is written to an app folder on external
 * storage instead. A MediaScannerConnection is then opened; it scans the path once connected and
 * disconnects when the scan completes.
 */
package com.lh.cn.utils;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ScreenShotUtil {
    /**
     * Holds the most recently created scanner connection; each call replaces it.
     */
    private static MediaScannerConnection mediaScannerConnection;

    public static String saveImageToGallery(Context context, Bitmap bitmap) {
        String savePath = "";

        try {

            String strMediaPath = MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, "screenshot", "screenshot");
            // Only content Uris are resolved; any other non-empty string is used as returned.
            if (!TextUtils.isEmpty(strMediaPath) && strMediaPath.startsWith("content://")) {
                strMediaPath = getMediaFilePath(context, Uri.parse(strMediaPath));
            }

            // && binds tighter than ||. So the fallback runs when the path is empty, or when it
            // contains neither ".jpg" nor ".jpeg" anywhere, ignoring case; "/x/a.JPG" is kept as
            // is.
            if (TextUtils.isEmpty(strMediaPath) || strMediaPath.toLowerCase().lastIndexOf(".jpg") == -1 && strMediaPath.toLowerCase().lastIndexOf(".jpeg") == -1) {
                File appDir = new File(Environment.getExternalStorageDirectory(), context.getPackageName());
                if (!appDir.exists()) {
                    appDir.mkdir();
                }

                String fileName = System.currentTimeMillis() + ".jpg";
                File file = new File(appDir, fileName);
                FileOutputStream fos = null;
                try {
                    fos = new FileOutputStream(file);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                    fos.flush();
                    fos.close();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                //通知图库更新
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + file.getAbsolutePath()));
                context.sendBroadcast(intent);
                savePath = file.getAbsolutePath();
            } else {
                savePath = strMediaPath;
            }
            Log.d("saveImageToGallery","savePath:"+savePath);

            if(!TextUtils.isEmpty(savePath)){
                final String filePath = savePath;
                // A one-element array lets the callback reach the connection being built in the
                // same expression, because a local variable cannot be read inside its own
                // initializer.
                final MediaScannerConnection[] connection = new MediaScannerConnection[1];
                mediaScannerConnection = connection[0] = new MediaScannerConnection(context, new MediaScannerConnection.MediaScannerConnectionClient() {
                    @Override
                    public void onMediaScannerConnected() {
                        String type = "image/jpeg";    //媒体类型
                        connection[0].scanFile(filePath, type);
                    }

                    @Override
                    public void onScanCompleted(String path, Uri uri) {
                        connection[0].disconnect();
                    }
                });
                // Scanning is asynchronous, so the method returns the path before onScanCompleted
                // runs.
                connection[0].connect();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return savePath;
    }

    /**
     * Returns the first row's DATA column, or null when there is no cursor or no row. The cursor
     * is closed in finally.
     */
    private static String getMediaFilePath(Context context, Uri uri) {
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }
}
