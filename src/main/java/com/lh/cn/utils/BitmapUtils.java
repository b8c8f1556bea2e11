/*
 * Loads, shrinks, converts and saves Android bitmaps. getBitmapFormUri and getThumb work the same
 * way: they read the image size first, decode with a sample size that fits 480x800 (150x150 when
 * flag is set), then pass the result to compressImage to bring the JPEG under about 100 KB.
 * getThumb gets its bytes from getBytesByBitmap. saveBitmap writes to the media store or to an app
 * folder, and uses getRealFilePath to turn a content Uri into a file path. No state is kept
 * between calls.
 */
package com.lh.cn.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class BitmapUtils {

    /**
     *
     * 将bitmap压缩至100K,如需提高压缩比，内存优化空间
     *
     * @param bitmap
     * @return
     */
    public static Bitmap compressImage(Bitmap bitmap) {

        // Quality runs 100, 90, 80 and so on. Each pass re-encodes into the reset buffer, and the
        // size is tested again.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        int options = 100;
        // Size is measured in whole KB by integer division. So 102,399 bytes counts as 99 and
        // stops the loop, while 103,424 bytes counts as 101 and triggers another pass.
        while (baos.toByteArray().length / 1024 > 100) {
            baos.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
            options -= 10;
        }
        // The result is decoded afresh from the JPEG bytes, so it is a separate object from the
        // input, and the caller may recycle the input.
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
        Bitmap bitmap2 = BitmapFactory.decodeStream(isBm, null, null);

        return bitmap2;
    }

    /**
     * Fetches the URL with a blocking HTTP GET and decodes the whole body from memory. Returns
     * null when the status is not 200, when the body is not a decodable image, or when any
     * exception is thrown.
     */
    public static Bitmap downloadBitmap(String imageUrl,boolean flag){
        Bitmap bitmap = null;
        try {
            DefaultHttpClient httpClient = new DefaultHttpClient();
            HttpGet getRequest = new HttpGet(imageUrl);
            HttpResponse response = httpClient.execute(getRequest);
            int statusCode = response.getStatusLine().getStatusCode();
            if (statusCode == HttpStatus.SC_OK) {

                byte[] data = EntityUtils.toByteArray(response.getEntity());

                bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);

            }

        }catch(Exception e){
            e.printStackTrace();
        }

        return bitmap;

    }

    /**
     *
     * 根据编码数据获取bitmap
     *
     * @param encodeData
     * @return
     */
    public static Bitmap getBitmapByBase64(String encodeData) {

        try {
            // Decodes the text between the first and second comma, which is the payload of a
            // "data:image/png;base64,<payload>" string. Null input, no comma or bad Base64 all end
            // in the catch and give null.
            String data[] = encodeData.split(",");
            byte[] dataDecode = Base64.decode(data[1], Base64.DEFAULT);
            Bitmap bitmap = BitmapFactory.decodeByteArray(dataDecode, 0, dataDecode.length);

            return  bitmap;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     *
     * 根据uri获取压缩100K后的bitmap，如需提高压缩比，可修改compressImage方法
     *
     * @param context
     * @param originalUri
     * @return
     * @throws IOException
     */
    public static Bitmap getBitmapFormUri(Context context, Uri originalUri, boolean flag)
            throws IOException {
        // Returns null for a null Uri, a stream that can't be opened, an unreadable header or a
        // failed decode. IOException from opening or closing streams propagates to the caller.
        if (originalUri == null) {
            return null;
        }
        InputStream input = context.getContentResolver().openInputStream(originalUri);
        if (input == null) {
            return null;
        }
        BitmapFactory.Options onlyBoundsOptions = new BitmapFactory.Options();

        // The first pass decodes only the header, which fills outWidth and outHeight without
        // allocating pixels.
        onlyBoundsOptions.inJustDecodeBounds = true;
        onlyBoundsOptions.inDither = true;
        onlyBoundsOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;// optional
        BitmapFactory.decodeStream(input, null, onlyBoundsOptions);
        // The bounds pass has consumed the stream, so a fresh one is opened for the real decode
        // below.
        input.close();
        int originalWidth = onlyBoundsOptions.outWidth;
        int originalHeight = onlyBoundsOptions.outHeight;
        // The decoder leaves -1 in the dimensions when it cannot read the image.
        if ((originalWidth == -1) || (originalHeight == -1)) {
            input.close();
            return null;
        }
        float hh = 800f;// 这里设置高度为800f
        float ww = 480f;// 这里设置宽度为480f
        if (flag) {
            hh = 150f;
            ww = 150f;
        }
        int beMax = 1;
        // Landscape or square images scale by width, portrait ones by height. For example,
        // 3000x2000 with flag false gives 3000/480 = 6.25, truncated to 6; with flag true it gives
        // 3000/150 = 20. An image already inside the box keeps 1.
        if (originalWidth >= originalHeight && originalWidth > ww) {
            beMax = (int) (originalWidth / ww);
        } else if (originalWidth < originalHeight && originalHeight > hh) {
            beMax = (int) (originalHeight / hh);
        }
        if (beMax <= 0) beMax = 1;
        BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
        // The decoder may round this down to a power of two, so the result can be larger than the
        // target box.
        bitmapOptions.inSampleSize = beMax;
        bitmapOptions.inDither = true; // optional
        bitmapOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;// optional
        input = context.getContentResolver().openInputStream(originalUri);
        if (input == null) {
            return null;
        }
        Bitmap sourcebitmap = BitmapFactory.decodeStream(input, null, bitmapOptions);
        input.close();
        if (sourcebitmap == null) {
            return null;
        }
        Bitmap bitmap = compressImage(sourcebitmap);

        sourcebitmap.recycle();

        return bitmap;
    }

    /**
     *
     * 获取图片字节流
     *
     * @param bitmap
     * @return
     */
    public static byte[] getBytesByBitmap(Bitmap bitmap) {
        // Encodes as JPEG at quality 75. Returns null if the bitmap is null or compression throws.
        byte[] bytes = null;
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 75, baos);
            bytes = baos.toByteArray();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return bytes;
    }

    /**
     * Maps a Uri to a path. With no scheme or the file scheme it returns the Uri's own path; for
     * content Uris it returns the first row's DATA column. It returns null for a null Uri, other
     * schemes, no rows or a missing column.
     */
    public static String getRealFilePath(Context context, Uri uri) {
        if (null == uri) {
            return null;
        }
        final String scheme = uri.getScheme();
        String data = null;
        if (scheme == null)
            data = uri.getPath();
        else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
            data = uri.getPath();
        } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            Cursor cursor = context.getContentResolver()
                    .query(uri, new String[]{MediaStore.Images.ImageColumns.DATA},
                            null, null, null);
            if (null != cursor) {
                if (cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                    if (index > -1) {
                        data = cursor.getString(index);
                    }
                }
                cursor.close();
            }
        }
        return data;
    }

    /**
     *
     * 根据原始bitmap获取压缩后的bitmap
     *
     * @param bitmap
     * @param flag  true:按150x150压缩 false：按480x800压缩
     * @return
     * @throws IOException
     */
    public static Bitmap getThumb(Bitmap bitmap, boolean flag)
            throws IOException {

        // Same steps as getBitmapFormUri, but the source is the bitmap's own JPEG bytes at quality
        // 75, so the data is already lossy before compressImage runs.
        InputStream input = new ByteArrayInputStream(getBytesByBitmap(bitmap));

        BitmapFactory.Options onlyBoundsOptions = new BitmapFactory.Options();

        onlyBoundsOptions.inJustDecodeBounds = true;

        onlyBoundsOptions.inDither = true;

        onlyBoundsOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;

        BitmapFactory.decodeStream(input, null, onlyBoundsOptions);

        int originalWidth = onlyBoundsOptions.outWidth;
        int originalHeight = onlyBoundsOptions.outHeight;

        if ((originalWidth == -1) || (originalHeight == -1)) {
            input.close();
            return null;
        }

        float hh = 800f; // 这里设置高度为800f
        float ww = 480f; // 这里设置宽度为480f

        if (flag) {
            hh = 150f;
            ww = 150f;

        }

        int beMax = 1;

        if (originalWidth >= originalHeight && originalWidth > ww) {
            beMax = (int) (originalWidth / ww);

        } else if (originalWidth < originalHeight && originalHeight > hh) {
            beMax = (int) (originalHeight / hh);

        }

        if (beMax <= 0)
            beMax = 1;

        BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();

        bitmapOptions.inSampleSize = beMax;

        bitmapOptions.inDither = true; // optional

        bitmapOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;// optional

        // With no mark set, ByteArrayInputStream resets to position 0. This lets the same bytes
        // serve both decode passes.
        input.reset();
        Bitmap sourcebitmap = BitmapFactory.decodeStream(input, null, bitmapOptions);

        input.close();

        if (sourcebitmap == null) {
            return null;
        }

        Bitmap bitmap2 = compressImage(sourcebitmap);

        sourcebitmap.recycle();

        return bitmap2;
    }

    /**
     * True only when the text starts with "data:image/". Null, empty, or the prefix appearing
     * later in the string all give false.
     */
    public static boolean isBase64String(String url) {
        boolean bRet = false;

        if (!TextUtils.isEmpty(url)) {
            int nStart = url.indexOf("data:image/");
            bRet = (nStart == 0);
        }

        return bRet;
    }

    /**
     * Inserts the bitmap into the media store, titled with the current time. If no Uri comes back,
     * it writes <external storage>/<package name>/<millis>.jpg at quality 100 and broadcasts a
     * scan request. The bitmap is recycled on both branches, so the caller must not use it
     * afterwards.
     */
    public static String saveBitmap(Context context, Bitmap bitmap) {
        String strPhotoPath = "";
        String strMediaPath = MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap,
            String.valueOf(System.currentTimeMillis()), "share thumb");

        if (TextUtils.isEmpty(strMediaPath)) {
            File appDir = new File(Environment.getExternalStorageDirectory(), context.getPackageName());
            if (!appDir.exists()) {
                appDir.mkdirs();
            }

            String fileName = System.currentTimeMillis() + ".jpg";
            File file = new File(appDir, fileName);
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(file);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                bitmap.recycle();
            }

            /**
             * 通知图库更新
             */
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file));

            context.sendBroadcast(intent);

            strPhotoPath = file.getAbsolutePath();

        } else {
            // Resolves the returned content Uri through getRealFilePath, so the result is null if
            // that row has no DATA value.
            strPhotoPath = getRealFilePath(context, Uri.parse(strMediaPath));

            bitmap.recycle();

        }

        return strPhotoPath;
    }
}
