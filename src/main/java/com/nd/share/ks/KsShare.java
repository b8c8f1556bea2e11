package com.nd.share.ks;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.nd.share.core.IShare;
import com.nd.share.core.ShareCallback;
import com.nd.share.core.ShareError;
import com.obdetix.sdk.share.ShareImageType;
import com.obdetix.sdk.share.ShareManager;
import com.obdetix.sdk.share.ShareParam;
import com.obdetix.sdk.share.SharePlatForm;
import com.obdetix.sdk.share.ShareType;
import com.obdetix.sdk.utils.ImageUtil;

/**
 * Describe:把分享交给 KS 分享（{@link ShareManager}，KS 初始化时已用各平台的 app id 设置好）。
 * The KS share answers on its own thread; its failures reach the callback as this platform's failure
 * code with the KS text, a cancel as onCancel. A link goes without its thumb, which the KS share does not
 * send. Lifecycle and activity results reach the KS share through the channel, so they are not handed on here.
 */
public abstract class KsShare implements IShare {
    private final SharePlatForm platForm;
    private final int failCode;

    protected KsShare(SharePlatForm platForm, int failCode) {
        this.platForm = platForm;
        this.failCode = failCode;
    }

    @Override
    public void init(Context ctx) {
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onPause(Activity activity) {
    }

    @Override
    public void onResume(Activity activity) {
    }

    @Override
    public void onStart(Activity activity) {
    }

    @Override
    public void onStop(Activity activity) {
    }

    @Override
    public void shareImage(Context ctx, Bitmap bitmap, ShareCallback callback) {
        Uri saved = bitmap == null ? null : ImageUtil.toUri(ctx, bitmap, "share" + System.currentTimeMillis());
        shareImage(ctx, saved, callback);
    }

    @Override
    public void shareImage(Context ctx, Uri imageUri, ShareCallback callback) {
        if (imageUri == null) {
            if (callback != null) {
                callback.onError(ShareError.SHARE_IMAGE_ERROR, null);
            }
            return;
        }
        String image = "content".equals(imageUri.getScheme()) ? imageUri.toString() : imageUri.getPath();
        share(ctx, new ShareParam(null, null, ShareImageType.LOCAL, image), callback);
    }

    @Override
    public void shareText(Context ctx, String text, ShareCallback callback) {
        share(ctx, new ShareParam(ShareType.TEXT, null, text, null, ShareImageType.NO, null, null), callback);
    }

    @Override
    public void shareURL(Context ctx, String title, String url, Bitmap bitmapThumb, String summary, ShareCallback callback) {
        share(ctx, new ShareParam(title, summary, url, null), callback);
    }

    @Override
    public void shareURL(Context ctx, String title, String url, Uri imagePathUrl, String summary, ShareCallback callback) {
        share(ctx, new ShareParam(title, summary, url, null), callback);
    }

    private void share(Context ctx, ShareParam param, final ShareCallback callback) {
        ShareManager.getInstance().share((Activity) ctx, platForm, param, new com.obdetix.sdk.share.ShareCallback() {
            @Override
            public void onSuccess() {
                // the share SDK's callback has no success: a share handed to the platform is not answered
            }

            @Override
            public void onFailure(int errorCode, String desc) {
                if (callback == null) {
                    return;
                }
                if (errorCode == ShareManager.SHARE_ERROR_CODE3) {
                    callback.onCancel();
                } else {
                    callback.onError(failCode, desc);
                }
            }
        });
    }
}
