/*
 * Static helpers that load, shrink, encode and save Android bitmaps. Loading from a uri decodes
 * twice: once with inJustDecodeBounds to read the size, then with an integer inSampleSize taken
 * from the longer side. After that, compressImage can lower the JPEG quality in steps of 10 until
 * the data fits in maxSize kilobytes. getThumb runs the same sampling on an in-memory bitmap, and
 * saveBitmap writes to the media store or a file and resolves the path through getRealFilePath.
 */
package com.nd.util;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

// 图片处理工具 
public class BitmapUtils {
    private static final String TAG = "BitmapUtils";

    /**
     * Returns a new bitmap decoded from the JPEG bytes, not the input. maxSize is in kilobytes, so
     * maxSize 100 means 102400 bytes. Quality steps down through 100, 90 and so on to 0; if even
     * quality 0 is too big, the loop ends after that pass and the oversized result is decoded
     * anyway.
     */
    public static Bitmap compressImage(Bitmap image, int maxSize) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // 质量压缩方法，这里100表示不压缩，把压缩后的数据存放到baos中
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        int options = 100;
        // 循环判断压缩后图片是否大于maxSize KB，大于继续压缩，质量降到0为止
        while (baos.toByteArray().length > maxSize * 1024 && options >= 0) {
            // 重置baos即清空baos
            baos.reset();
            // 这里压缩options%，把压缩后的数据存放到baos中
            image.compress(Bitmap.CompressFormat.JPEG, options, baos);
            // 每次都减少10
            options -= 10;
        }
        // 把压缩后的数据baos存放到ByteArrayInputStream中
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
        // 把ByteArrayInputStream数据生成图片
        Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, null);
        return bitmap;
    }
    public static Bitmap getBitmapFormUri(Context ac, Uri uri, boolean isZip,
                                          int maxSize) throws IOException {
        Bitmap bitmap = null;
        // A null uri returns null without opening anything.
        if (uri != null) {
            /**
             * 第一次采样，获取原始宽度和高度
             */
            InputStream input = ac.getContentResolver().openInputStream(uri);
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            opts.inDither = true;
            opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
            // With inJustDecodeBounds only outWidth and outHeight are filled and no pixels are
            // allocated.
            BitmapFactory.decodeStream(input, null, opts);
            input.close();
            int width = opts.outWidth;
            int height = opts.outHeight;
            // The size stays -1 when the stream cannot be decoded, and the method then returns
            // null.
            if (width != -1 && height != -1) {
                /**
                 * 缩略图按150像素计算采样率
                 */
                float hh = isZip ? 150 : 800f;
                float ww = isZip ? 150 : 400f;

                int beWidth = 1;
                int beHeight = 1;
                // Only the longer side sets the factor; e.g. 1200x600 with isZip false gives
                // 1200/400 = 3. A square image samples by its width.
                if (width >= height && width > ww) {
                    beWidth = (int) (width / ww);
                } else if (width < height && height > hh) {
                    beHeight = (int) (height / hh);
                }
                int be = Math.max(beWidth, beHeight);
                // Keeps inSampleSize at least 1.
                if (be <= 0) {
                    be = 1;
                }
                opts.inSampleSize = be;
                opts.inDither = true;
                opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
                opts.inJustDecodeBounds = false;
                // The first stream was used up by the bounds pass, so the uri is opened again for
                // the real decode.
                input = ac.getContentResolver().openInputStream(uri);
                bitmap = BitmapFactory.decodeStream(input, null, opts);
                input.close();
                // Quality compression runs only in thumbnail mode; maxSize has no effect
                // otherwise.
                if (isZip) {
                    Bitmap theBitmap = bitmap;
                    bitmap = compressImage(theBitmap, maxSize);
                }
            }
        }
        return bitmap;
    }
    
    /**
     * Same two-pass decode as the overload above, but quality compression runs when either isZip
     * or qualityZip is set.
     */
    public static Bitmap getBitmapFormUri(Context ac, Uri uri, boolean isZip,
            boolean qualityZip,int maxSize) throws IOException {
	Bitmap bitmap = null;
	if (uri != null) {
	    /**
	     * 第一次采样，获取原始宽度和高度
	     */
	    InputStream input = ac.getContentResolver().openInputStream(uri);
	    BitmapFactory.Options opts = new BitmapFactory.Options();
	    opts.inJustDecodeBounds = true;
	    opts.inDither = true;
	    opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
	    BitmapFactory.decodeStream(input, null, opts);
	    input.close();
	    int width = opts.outWidth;
	    int height = opts.outHeight;
	    if (width != -1 && height != -1) {
	        /**
	         * 缩略图按150像素计算采样率
	         */
	        float hh = isZip ? 150 : width;
	        float ww = isZip ? 150 : height;
	        int beWidth = 1;
	        int beHeight = 1;
	        if (width >= height && width > ww) {
	            beWidth = (int) (width / ww);
	        } else if (width < height && height > hh) {
	            beHeight = (int) (height / hh);
	        }
	        int be = Math.max(beWidth, beHeight);
	        if (be <= 0) {
	            be = 1;
	        }
	        opts.inSampleSize = be;
	        opts.inDither = true;
	        opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
	        opts.inJustDecodeBounds = false;
	        input = ac.getContentResolver().openInputStream(uri);
	        bitmap = BitmapFactory.decodeStream(input, null, opts);
	        input.close();
	        if (isZip || qualityZip) {
	            bitmap = compressImage(bitmap, maxSize);
	        }
	    }
	}
	return bitmap;
    }

    /**
     * Encodes at JPEG quality 75; returns null if compress throws, for example on a null bitmap.
     */
    public static byte[] getBytesByBitmap(Bitmap bitmap) {
        byte[] result = null;
        try {
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 75, output);
            result = output.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Maps a uri to a filesystem path. A uri with no scheme or the file scheme yields its path,
     * and a content uri is queried for the media DATA column. Any other scheme, a null or empty
     * cursor, or a missing column yields null.
     */
    public static String getRealFilePath(final Context context, final Uri uri ) {
        if ( null == uri ) return null;
        final String scheme = uri.getScheme();
        String data = null;
        if ( scheme == null)
            data = uri.getPath();
        else if ( ContentResolver.SCHEME_FILE.equals( scheme ) ) {
            data = uri.getPath();
        } else if ( ContentResolver.SCHEME_CONTENT.equals( scheme ) ) {
            Cursor cursor = context.getContentResolver().query( uri, new String[] { MediaStore.Images.ImageColumns.DATA }, null, null, null );
            if ( null != cursor ) {
                if ( cursor.moveToFirst() ) {
                    int index = cursor.getColumnIndex( MediaStore.Images.ImageColumns.DATA );
                    if ( index > -1 ) {
                        data = cursor.getString( index );
                    }
                }
                cursor.close();
            }
        }
        return data;
    }

    /**
     * Turns mbmp into JPEG at quality 75 so it can reuse the stream-based sampling with a
     * 150-pixel bound; mbmp itself is not recycled, only the sampled intermediate.
     */
    public static Bitmap getThumb(Bitmap mbmp, int maxSize) throws IOException {
        Bitmap bitmap = null;
        InputStream input = new ByteArrayInputStream(BitmapUtils.getBytesByBitmap(mbmp));
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            opts.inDither = true;
            opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
            BitmapFactory.decodeStream(input, null, opts);
            int width = opts.outWidth;
            int height = opts.outHeight;
            if (width != -1 && height != -1) {
                float hh =150;
                float ww =150;
                int beWidth = 1;
                int beHeight = 1;
                if (width >= height && width > ww) {
                    beWidth = (int) (width / ww);
                } else if (width < height && height > hh) {
                    beHeight = (int) (height / hh);
                }
                int be = Math.max(beWidth, beHeight);
                if (be <= 0) {
                    be = 1;
                }
                    BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
                    bitmapOptions.inSampleSize = be;
                    bitmapOptions.inDither = true;
                    bitmapOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
                // reset rewinds the ByteArrayInputStream to its start, so the same bytes are
                // decoded a second time without being copied.
                input.reset();
                Bitmap theBitmap = BitmapFactory.decodeStream(input, null, bitmapOptions);
                    input.close();
                if (theBitmap != null) {
                    bitmap = compressImage(theBitmap, maxSize);
                    // compressImage returns a separately decoded bitmap, so the sampled one can be
                    // recycled here.
                    theBitmap.recycle();
                }
            }else{
                input.close();
            }
        return bitmap;
    }

    /**
     * Saves into the media store, or, if that gives no uri, to a timestamped JPEG in the app's
     * external "share" folder. mBitmap is recycled on both paths, so callers must not use it
     * afterwards. Returns the file path, or null if the media-store uri cannot be resolved or the
     * file cannot be written.
     */
    public static String saveBitmap(Context context, Bitmap mBitmap) {
        String savePath = null;
        File filePic;
        String imageUri = null;
        try {
            // Any exception from insertImage is swallowed, leaving imageUri null so the file path
            // below is used instead.
            imageUri = MediaStore.Images.Media.insertImage(context.getContentResolver(), mBitmap, String.valueOf(System.currentTimeMillis()), "share thumb");
        } catch (Exception e) {
        }
        if (TextUtils.isEmpty(imageUri)) {
            File sdcardDir = new File(context.getExternalFilesDir(""), "share");
            if (!sdcardDir.exists()) sdcardDir.mkdirs();
            // 生成一张图片
            filePic = new File(sdcardDir, System.currentTimeMillis() + ".jpg");
            savePath = filePic.getAbsolutePath();
            try {
                FileOutputStream fos = new FileOutputStream(filePic);
                mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
                savePath = null;
            } finally {
                mBitmap.recycle();
            }
            if (savePath != null) {
                // Asks the media scanner to index the new file, but only when it was written
                // without error.
                context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(filePic)));
            }
        } else {
            // The path comes from the media store's DATA column and may be null.
            savePath = getRealFilePath(context, Uri.parse(imageUri));
            mBitmap.recycle();
        }
        return savePath;
    }
}
