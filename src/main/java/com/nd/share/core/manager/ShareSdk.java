/*
 * Every public share or lifecycle call first runs init, which reads the platform config once under
 * the class lock and hands its entries to ShareManager. Share calls then wrap the caller's
 * callback so that errors without text get a description. They reject a null platform with a
 * params error, and otherwise pass the request to ShareManager. getShareList reads ShareManager
 * without running init.
 */
package com.nd.share.core.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.nd.share.core.ShareCallback;
import com.nd.share.core.ShareError;
import com.nd.share.core.entity.Share;
import com.nd.share.core.mode.PlatformConfig;
import com.nd.share.core.mode.PlatformConfigReader;

import java.util.ArrayList;
import java.util.List;

/**
 * Describe:分享SDK对外入口。首次带 Context 的调用从 raw/third_config 初始化平台列表；
 * 错误回调没有说明时补上 {@link ShareError#getErrorDesc} 的文字
 */
public class ShareSdk {
    /**
     * This flag is set before the config is read, so a read that returns null is never tried
     * again.
     */
    private static boolean configRead = false;

    private static void init(Context ctx) {
        synchronized (ShareSdk.class) {
            // A null context leaves configRead false, so a later call that has a context still
            // initialises.
            if (!configRead && ctx != null) {
                configRead = true;
                PlatformConfig config = PlatformConfigReader.readConfig(ctx);
                if (config != null) {
                    ShareManager.getInstance().init(config.getShare());
                }
            }
        }
    }

    /**
     * Returns null for a null callback, so every later use still needs a null check. Otherwise
     * onCancel passes straight through and onError fills in a null msg.
     */
    private static ShareCallback withDesc(final Context ctx, final ShareCallback callback) {
        if (callback == null) {
            return null;
        }
        return new ShareCallback() {
            @Override
            public void onCancel() {
                callback.onCancel();
            }

            @Override
            public void onError(int code, String msg) {
                // For example, onError(code, null) reaches the caller as onError(code,
                // ShareError.getErrorDesc(ctx, code)); a non-null msg is kept, even when it is
                // empty.
                callback.onError(code, msg != null ? msg : ShareError.getErrorDesc(ctx, code));
            }
        };
    }

    /**
     * 没有分享平台参数时回调 {@link ShareError#SHARE_ERROR_PARAMS}
     */
    private static boolean badParams(Share share, ShareCallback callback) {
        if (share == null) {
            if (callback != null) {
                // The null text lets the wrapper from withDesc supply the description.
                callback.onError(ShareError.SHARE_ERROR_PARAMS, null);
            }
            return true;
        }
        return false;
    }

    /**
     * 已配置的分享平台，按编码排序；未初始化或没有平台时为空列表
     */
    public static List<Share> getShareList() {
        List<Share> shares = ShareManager.getInstance().getShares();
        // Returns a new empty list when ShareManager has none. It does not run init, so it only
        // sees platforms loaded by an earlier call.
        return shares == null ? new ArrayList<Share>() : shares;
    }

    public static void shareText(Context ctx, Share share, String text, ShareCallback callback) {
        init(ctx);
        // The callback is wrapped before the params check, so that the check's error also gets a
        // description.
        callback = withDesc(ctx, callback);
        if (!badParams(share, callback)) {
            ShareManager.getInstance().shareText(ctx, share, text, callback);
        }
    }

    public static void shareImage(Context ctx, Share share, Uri imageUri, ShareCallback callback) {
        init(ctx);
        callback = withDesc(ctx, callback);
        if (!badParams(share, callback)) {
            ShareManager.getInstance().shareImage(ctx, share, imageUri, callback);
        }
    }

    public static void shareImage(Context ctx, Share share, Bitmap bitmap, ShareCallback callback) {
        init(ctx);
        callback = withDesc(ctx, callback);
        if (!badParams(share, callback)) {
            ShareManager.getInstance().shareImage(ctx, share, bitmap, callback);
        }
    }

    /**
     * The arguments reach ShareManager in a different order: title, url, image, then summary.
     */
    public static void shareURL(Context ctx, Share share, String title, String summary, Uri image, String url, ShareCallback callback) {
        init(ctx);
        callback = withDesc(ctx, callback);
        if (!badParams(share, callback)) {
            ShareManager.getInstance().shareURL(ctx, share, title, url, image, summary, callback);
        }
    }

    public static void shareURL(Context ctx, Share share, String title, String summary, Bitmap thumb, String url, ShareCallback callback) {
        init(ctx);
        callback = withDesc(ctx, callback);
        if (!badParams(share, callback)) {
            ShareManager.getInstance().shareURL(ctx, share, title, url, thumb, summary, callback);
        }
    }

    public static void onStart(Activity activity) {
        // Lifecycle hooks also initialise, so an early onStart can load the config before any
        // share call.
        init(activity);
        ShareManager.getInstance().onStart(activity);
    }

    public static void onStop(Activity activity) {
        init(activity);
        ShareManager.getInstance().onStop(activity);
    }

    public static void onResume(Activity activity) {
        init(activity);
        ShareManager.getInstance().onResume(activity);
    }

    public static void onPause(Activity activity) {
        init(activity);
        ShareManager.getInstance().onPause(activity);
    }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        init(activity);
        ShareManager.getInstance().onActivityResult(activity, requestCode, resultCode, data);
    }
}
