/*
 * Public entry point for sharing: shareInit registers the WeChat and Weibo app ids, and share then
 * runs each request on a background worker. On that worker, an image share first gets its picture
 * ready. That picture is either a screenshot saved to a uri, or a local file turned into a
 * FileProvider content uri that WeChat is granted read access to. Then doShareByType picks the
 * platform through ShareFactory and calls the method matching the share type. Results reach the
 * caller only through ShareCallback, and Weibo also needs onActivityResult forwarded from the host
 * activity.
 */
package com.obdetix.sdk.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import com.obdetix.sdk.config.KSShareConfig;
import com.obdetix.sdk.log.KLog;
import com.obdetix.sdk.utils.ImageUtil;

import java.io.File;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 对外公开的分享入口类，提供初始化和分享等方法
 */
public class ShareManager {

    /**
     * Used by ShareWeChat when WeChat is not installed or the required text, image or link is
     * empty.
     */
    public static final int SHARE_ERROR_CODE1 = 100001;
    /**
     * Used when no IShare exists for the platform, or when WeChat's API object was never created.
     */
    public static final int SHARE_ERROR_CODE2 = 100002;
    public static final int SHARE_ERROR_CODE3 = 100003;

    private ThreadPoolExecutor mThreadPoolExecutor = null;

    private ShareManager() {
        // With an unbounded queue the pool never grows past its single core thread, so share tasks
        // run one at a time in submission order.
        BlockingQueue<Runnable> poolQueue = new LinkedBlockingQueue<Runnable>();
        mThreadPoolExecutor= new ThreadPoolExecutor(1,3,0, TimeUnit.MILLISECONDS,poolQueue);
        // Rejected tasks are dropped silently with no callback; with an unbounded queue, rejection
        // happens only after the executor is shut down.
        mThreadPoolExecutor.setRejectedExecutionHandler(new ThreadPoolExecutor.DiscardPolicy());

    }

    /**
     * The holder class is loaded, and the instance built, on the first call.
     */
    public static ShareManager getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * 初始化各平台的appID
     * 分享前先调用
     * @param config
     */
    public void shareInit(Context context, KSShareConfig config) {
        // A null config leaves both platforms uninitialised, so WeChat shares end with
        // SHARE_ERROR_CODE2 once their content checks pass.
        if (config == null) {
            return;
        } else {
            ShareWeChat.getInstance().init(context,config.getWxAppId());
            ShareWeibo.getInstance().init(context,config.getWeiboAppKey());
        }
    }


    /**
     * 分享，目前只能在可见的activity上面进行分享
     * @param activity
     * @param platForm
     * @param shareParam
     * @param callback
     */
    public void share(final Activity activity, final SharePlatForm platForm, final ShareParam shareParam, final ShareCallback callback) {
        // Everything below runs on the pool thread, so text and link shares reach their callback
        // on that thread.
        mThreadPoolExecutor.execute(new Runnable() {
            @Override
            public void run() {
                if (shareParam.getType() == ShareType.IMAGE) {
                    switch (shareParam.getImageType()) {
                        // The share continues inside the screenshot callback; this task returns as
                        // soon as screenshot returns.
                        case SCREENSHOT:
                            ImageUtil.screenshot(activity, new BitmapCallback() {
                                @Override
                                public void onResult(Bitmap bitmap) {
                                    KLog.info("ShareManager", "share screenshot onResult", "bitmap:" + bitmap);
                                    // A null bitmap keeps the caller's imageUrl, and the share
                                    // still goes ahead with whatever value was set before.
                                    if (bitmap != null) {
                                        // Names the saved image after the current milliseconds, so
                                        // 1234 gives "1234". A null uri clears imageUrl, which
                                        // ShareWeChat then rejects with SHARE_ERROR_CODE1.
                                        Uri uri = ImageUtil.toUri(activity, bitmap, System.currentTimeMillis() + "");
                                        shareParam.setImageUrl(uri != null ? uri.toString() : null);
                                    }
                                    doShareByType(shareParam, platForm, callback);
                                }
                            });
                            break;
                        case LOCAL:
                            String imageUrl = shareParam.getImageUrl();
                            // A plain path such as /sdcard/a.png is wrapped in a content uri; a
                            // content uri is used as given.
                            if (!isContentProvider(imageUrl)) {
                                File imageFile = new File(imageUrl);
                                KLog.info("ShareManager", "share", "local image " + imageFile.getPath() + ", exists: " + imageFile.exists());
                                // The authority is the app's package name plus .KS_FILE_PROVIDER.
                                // getUriForFile throws if the file lies outside the paths
                                // configured for that authority.
                                Uri imageUri = KSFileProvider.getUriForFile(activity,
                                        activity.getPackageName() + ".KS_FILE_PROVIDER",
                                        imageFile);
                                shareParam.setImageUrl(imageUri.toString());
                                KLog.info("ShareManager", "share", "localUri " + imageUri.toString());
                            }
                            // grant WeChat read access to the image uri
                            activity.grantUriPermission("com.tencent.mm", Uri.parse(shareParam.getImageUrl()), Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            // By this point imageUrl holds a content uri and read access to it has
                            // been granted.
                            doShareByType(shareParam, platForm, callback);
                            break;
                        // An IMAGE share with imageType NO ends here, without sharing and without
                        // calling back.
                        default:
                            break;
                    }
                } else {
                    doShareByType(shareParam, platForm, callback);
                }
            }
        });
    }

    /**
     * 判断是否是以content://的Uri形式存在
     * @param imageUrl
     * @return
     */
    private boolean isContentProvider(String imageUrl) {
        if (!TextUtils.isEmpty(imageUrl)) {
            // 不要匹配content://
            return imageUrl.startsWith("content:/");
        }

        return false;
    }

    /**
     * The callback is called here for an unsupported platform; otherwise it is handed to the
     * IShare method.
     */
    private void doShareByType(ShareParam shareParam, SharePlatForm platForm, ShareCallback callback) {
        IShare share = ShareFactory.getShare(platForm);
        if (share != null) {
            switch (shareParam.getType()) {
                case TEXT:
                    share.shareText(shareParam, platForm, callback);
                    break;
                case LINK:
                    share.shareWebPage(shareParam, platForm, callback);
                    break;
                case IMAGE:
                    share.shareImage(shareParam, platForm, callback);
                    break;
            }
        } else {
            callback.onFailure(ShareManager.SHARE_ERROR_CODE2, "platForm is not correct");
        }
    }


    /**
     * 用于分享后的回调
     * @param requestCode
     * @param resultCode
     * @param data
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only Weibo receives activity results here; WeChat shares get none through this path.
        ShareWeibo.getInstance().onActivityResult(requestCode, resultCode, data);
    }


    private static class SingletonHolder {
        private static ShareManager instance = new ShareManager();
    }



}
