package com.nd.share.core.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.nd.share.core.IShare;
import com.nd.share.core.ShareCallback;
import com.nd.share.core.ShareError;
import com.nd.share.core.entity.Share;
import com.nd.share.core.entity.ShareInfo;
import com.nd.share.core.mode.ShareConfig;
import com.nd.util.ShareParams;
import com.nd.util.ToolUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Describe:分享的管理类
 */

  class ShareManager {
    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static ShareManager instance = null;
    /**
     * 重复调用初始化无意义
     */
    private boolean isInit = false;
    /**
     * Null until init gets a non-empty list. Every reader treats null as "no platforms".
     */
    private Set<ShareInfo> mShareSet;
    /**
     * The implementation made by the latest share call. Lifecycle and activity-result calls go
     * only to it, and each share call replaces it.
     */
    private IShare curThirdShare;

    private ShareManager() {
    }

    /**
     * The outer check skips the lock once the instance exists. The inner check stops two threads
     * that both saw null from each creating one.
     */
    protected static ShareManager getInstance() {
        if (instance == null) {
            synchronized (ShareManager.class) {
                if (instance == null) {
                    instance = new ShareManager();
                }
            }
        }
        return instance;
    }

    /**
     * QQ 平台申请的AppId
     * @param appId qq appId
     */
    public static void setQqAppId(String appId) {
        ShareParams.setQqAppId(appId);
    }

    /**
     * 微博平台申请的 key
     * @param appKey 微博 key
     */
    public static void setWbAppKey(String appKey) {
        ShareParams.setWbAppKey(appKey);
    }

    /**
     * 微信平台申请的AppId
     * @param appId 微信 appId
     */
    public static void setWxAppId(String appId) {
        ShareParams.setWxAppId(appId);
    }

    /**
     * 获取平台列表
     * @return 平台列表
     */
    List<Share> getShares() {
        // Returns null, not an empty list, before init. Callers must check for null.
        List<Share> shareList = null;
        if (mShareSet != null) {
            shareList = new ArrayList<>();
            for (ShareInfo info : mShareSet) {
                shareList.add(info.getShare());
            }
            Collections.sort(shareList, new Comparator<Share>() {
                @Override
                public int compare(Share share, Share t1) {
                    // Sorts ascending by code, so QQ(2) comes before WEIBO(4). Codes range from 0
                    // to 4, so the subtraction cannot overflow.
                    return share.getCode() - t1.getCode();
                }
            });
        }
        return shareList;
    }

    /**
     * 初始化
     * @param configs 配置文件
     */
    protected void init(List<ShareConfig> configs) {
        synchronized (this) {
            // Only the first call with a non-empty list takes effect. A null or empty list leaves
            // isInit false, so a later call can still initialise.
            if (configs != null && !configs.isEmpty() && !isInit) {
                mShareSet = new HashSet<>();
                for (ShareConfig shareConfig : configs) {
                    if (shareConfig != null) {
                        String shareClassName = shareConfig.getShareClassName();
                        // Entries that fail ToolUtil.isClassExist are dropped. Such platforms are
                        // then never listed or created.
                        if (ToolUtil.isClassExist(shareClassName)) {
                            // Any unknown code becomes WX_SESSION. If two entries map to the same
                            // Share, createThirdShare uses whichever the set yields first.
                            Share share = Share.getShare(shareConfig.getShare());
                            ShareInfo info = new ShareInfo();
                            info.setShare(share);
                            info.setShareClassName(shareClassName);
                            mShareSet.add(info);
                        }
                    }
                }
                isInit = true;
            }
        }
    }

    /**
     * @param activity    {@link Activity}
     * @param requestCode 请求编码
     * @param resultCode  结果编码
     * @param data        {@link Intent}
     */
    protected void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (curThirdShare != null) {
            curThirdShare.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    /**
     * 在{@link Activity#onPause()}中响应的{@link IShare#onPause(Activity)}
     * @param activity {@link Activity}
     */
    protected void onPause(Activity activity) {
        if (curThirdShare != null) {
            curThirdShare.onPause(activity);
        }

    }
    /**
     * 在{@link Activity#onResume()}中响应的{@link IShare#onResume(Activity)}
     * @param activity {@link Activity}
     */
    protected void onResume(Activity activity) {
        if (curThirdShare != null) {
            curThirdShare.onResume(activity);
        }

    }

    /**
     * 在{@link Activity#onStart()}中响应的{@link IShare#onStart(Activity)}
     * @param activity {@link Activity}
     */
    protected void onStart(Activity activity) {
        if (curThirdShare != null) {
            curThirdShare.onStart(activity);
        }
    }

    /**
     * 在{@link Activity#onStop()}中响应的{@link IShare#onStop(Activity)}
     * @param activity {@link Activity}
     */
    protected void onStop(Activity activity) {
        if (curThirdShare != null) {
            curThirdShare.onStop(activity);
        }
    }
    /**
     * 分享图片，分享失败，根据情况决定是否需要回调
     *
     * @param ctx      {@link Context}
     * @param share    {@link Share}
     * @param bitmap   分享图片{@link Bitmap},
     * @param callback 分享回调接口
     */
    public void shareImage(Context ctx, Share share, Bitmap bitmap, ShareCallback callback) {
        // curThirdShare is replaced before the null check. When creation fails it becomes null,
        // and later lifecycle callbacks are ignored.
        curThirdShare = createThirdShare(ctx, share);
        if (curThirdShare == null) {
            if (callback != null) {
                callback.onError(ShareError.PLATFORM_NO_SUPPORT, null);
            }
            return;
        }
        curThirdShare.shareImage(ctx, bitmap, callback);
    }

    /**
     * 分享图片，分享失败，根据情况决定是否需要回调
     * @param ctx      {@link Context}
     * @param share    {@link Share}
     * @param imageUri 分享uri
     * @param callback 分享回调接口
     */
    protected void shareImage(Context ctx, Share share, Uri imageUri, ShareCallback callback) {
        curThirdShare = createThirdShare(ctx, share);
        if (curThirdShare == null) {
            if (callback != null) {
                callback.onError(ShareError.PLATFORM_NO_SUPPORT, null);
            }
            return;
        }
        curThirdShare.shareImage(ctx, imageUri, callback);
    }

    /**
     * 分享文本，分享失败，根据情况决定是否需要回调
     *
     * @param ctx      {@link Context}
     * @param share    {@link Share}
     * @param text     分享文本
     * @param callback 分享回调接口
     */
    protected void shareText(Context ctx, Share share, String text, ShareCallback callback) {
        curThirdShare = createThirdShare(ctx, share);
        if (curThirdShare == null) {
            if (callback != null) {
                callback.onError(ShareError.PLATFORM_NO_SUPPORT, null);
            }
            return;
        }
        curThirdShare.shareText(ctx, text, callback);
    }

    /**
     * 分享网络链接，分享失败，根据情况决定是否需要回调
     *
     * @param ctx            {@link Context}
     * @param bitmapThumb 分享的缩略图{@link Bitmap}
     * @param url 分享的链接
     * @param title 分享的标题
     * @param summary summary内容
     * @param share {@link Share}
     * @param callback {@link ShareCallback}
     */
    protected void shareURL(Context ctx, Share share, String title, String url, Bitmap bitmapThumb,
                            String summary, ShareCallback callback) {
        curThirdShare = createThirdShare(ctx, share);
        if (curThirdShare == null) {
            if (callback != null) {
                callback.onError(ShareError.PLATFORM_NO_SUPPORT, null);
            }
            return;
        }
        curThirdShare.shareURL(ctx, title, url, bitmapThumb, summary, callback);
    }

    /**
     * 分享网络链接，分享失败，根据情况决定是否需要回调
     *
     * @param ctx            {@link Context}
     * @param share          {@link Share}
     * @param title          title
     * @param url            url
     * @param imagePathUrl 缩略图链接
     * @param summary        summary内容
     * @param callback       {@link ShareCallback}
     */
    protected void shareURL(Context ctx, Share share, String title, String url, Uri imagePathUrl,
                            String summary, ShareCallback callback) {
        curThirdShare = createThirdShare(ctx, share);
        if (curThirdShare == null) {
            if (callback != null) {
                callback.onError(ShareError.PLATFORM_NO_SUPPORT, null);
            }
            return;
        }
        curThirdShare.shareURL(ctx, title, url, imagePathUrl, summary, callback);
    }


    /**
     * 根据传入的参数获取实现类
     *
     * @param share 传入分享的平台
     * @return 创建分享实例
     */
    private IShare createThirdShare(Context ctx, Share share) {
        IShare shareReal = null;
        // Returns null before init or when no configured platform survived. Callers report this as
        // PLATFORM_NO_SUPPORT.
        if (share == null || mShareSet == null || mShareSet.isEmpty()) {
            return null;
        }
        ShareInfo info = null;
        for (ShareInfo shareInfo : mShareSet) {
            if (shareInfo.getShare() == share) {
                info = shareInfo;
                break;
            }
        }
        if (info == null || TextUtils.isEmpty(info.getShareClassName())) {
            return shareReal;
        }
        try {
            // Needs a public no-argument constructor. A failure in the lookup, construction, cast
            // or init(ctx) is logged and yields null.
            shareReal = (IShare) Class.forName(info.getShareClassName()).newInstance();
            shareReal.init(ctx);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("ThirdShareManager", "exception:" + e.getMessage());
            shareReal = null;
        }

        return shareReal;
    }
}
