/*
 * Defines one share platform. It is set up with init, receives the host activity's lifecycle
 * events and activity results, and shares text, images (as a bitmap or a Uri) and links, reporting
 * back through ShareCallback.
 */
package com.nd.share.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

/**
 * Describe:分享平台的实现接口，实现类需要公开的无参构造函数，并写在 raw/third_config 中
 */
public interface IShare {

    void init(Context ctx);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void onPause(Activity activity);

    void onResume(Activity activity);

    void onStart(Activity activity);

    void onStop(Activity activity);

    void shareImage(Context ctx, Bitmap bitmap, ShareCallback callback);

    void shareImage(Context ctx, Uri imageUri, ShareCallback callback);

    void shareText(Context ctx, String text, ShareCallback callback);

    /**
     * The two link methods differ only in the thumbnail, which is a bitmap here and an image Uri
     * in the next method.
     */
    void shareURL(Context ctx, String title, String url, Bitmap bitmapThumb, String summary, ShareCallback callback);

    void shareURL(Context ctx, String title, String url, Uri imagePathUrl, String summary, ShareCallback callback);
}
