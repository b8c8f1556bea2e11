/*
 * Shares text, a local image or a web link through the Weibo SDK, using one process-wide instance.
 * init must run first: it keeps the context and, given a usable app key in params[0], registers
 * the app and creates the API handle that every share method checks before sending. Each share
 * method stores the caller's callback in a shared field and checks that the Weibo client is
 * installed and that its one required field is present. It then builds a WeiboMultiMessage and
 * hands it to the SDK. The outcome arrives later through onActivityResult, which the host must
 * forward, and is reported to the callback stored by the latest share call.
 */
package com.obdetix.sdk.share;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.obdetix.sdk.utils.AppInstallUtils;
import com.obdetix.sdk.utils.CommonMethod;
import com.obdetix.sdk.utils.ImageUtil;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.common.UiError;
import com.sina.weibo.sdk.openapi.IWBAPI;
import com.sina.weibo.sdk.openapi.WBAPIFactory;
import com.sina.weibo.sdk.share.WbShareCallback;

import java.util.UUID;

public class ShareWeibo implements IShare{
    /**
     * Stays null when init got an empty or "0" key, so every share method then reports code 100002
     * instead of sending.
     */
    private IWBAPI mWBAPI = null;
    /**
     * Overwritten by each share call; onActivityResult reports only to the most recently stored
     * callback.
     */
    private ShareCallback mShareCallback = null;
    /**
     * Set by init and read by the install check and by image loading, so init must run before any
     * share call.
     */
    private Context mContext = null;

    private ShareWeibo(){
    }

    /**
     * Enum holder: the JVM creates INSTANCE, and with it the single ShareWeibo, on first access
     * through getInstance, and class initialization runs once even under concurrent first calls.
     */
    enum SingletonEnum{
        INSTANCE;
        private ShareWeibo shareWeibo;
        SingletonEnum(){
            shareWeibo = new ShareWeibo();
        }
    }

    public static ShareWeibo getInstance() {
        return SingletonEnum.INSTANCE.shareWeibo;
    }

    @Override
    public void init(Context context, String... params) {
        // Stored before the key check, so the install check still has a context when registration
        // is skipped.
        mContext = context;

        // params must hold at least one element, because an empty varargs array throws here; "0"
        // is treated the same as an empty key.
        if (TextUtils.isEmpty(params[0]) || "0".equals(params[0])) {
            Log.d("ks", "params invalid");
            return;
        }

        AuthInfo authInfo = new AuthInfo(context, params[0], null, null);
        mWBAPI = WBAPIFactory.createWBAPI(context);
        mWBAPI.registerApp(context, authInfo);
    }

    @Override
    public void shareText(ShareParam param, SharePlatForm handlePlatform, ShareCallback callback) {
        mShareCallback = callback;

        // The install check also shows a long toast on the UI thread, so the user sees a message
        // as well as the failure callback.
        if (!checkSinaInstall()) {
            mShareCallback.onFailure(100001, "请先安装微博客户端");
            return;
        }

        String description = param.getDescription();
        if (TextUtils.isEmpty(description)) {
            callback.onFailure(100001, "description is null");
            return;
        }

        WeiboMultiMessage message = new WeiboMultiMessage();
        TextObject textObject = new TextObject();
        textObject.text = description;
        message.textObject = textObject;
        if (null != mWBAPI) {
            mWBAPI.shareMessage(message, false);
        } else {
            callback.onFailure(100002, "mWBAPI is null");
        }
    }

    /**
     * Scans installed packages for the Weibo client using the stored context, and shows a long
     * toast when it is absent.
     */
    private boolean checkSinaInstall() {
        boolean available = AppInstallUtils.isSinaAvailable(mContext);
        if (!available){
            CommonMethod.runOnUiToast(mContext, "请先安装微博客户端", Toast.LENGTH_LONG);
            return false;
        }
        return true;
    }

    @Override
    public void shareImage(ShareParam param, SharePlatForm handlePlatform, ShareCallback callback) {
        mShareCallback = callback;

        if (!checkSinaInstall()) {
            mShareCallback.onFailure(100001, "请先安装微博客户端");
            return;
        }

        String imageUrl = param.getImageUrl();
        if (TextUtils.isEmpty(imageUrl)) {
            callback.onFailure(100001, "imageUrl is null");
            return;
        }

        WeiboMultiMessage message = new WeiboMultiMessage();
        ImageObject imageObject = new ImageObject();
        Bitmap bitmap = null;
        try {
            // The raw bitmap is recycled right after scaling, so compressScale must return a
            // separate bitmap. If decoding throws, the error is reported through the callback and
            // the share stops.
            Bitmap bitmapRaw = MediaStore.Images.Media.getBitmap(mContext.getContentResolver(), Uri.parse(imageUrl));
            bitmap = ImageUtil.compressScale(bitmapRaw);
            bitmapRaw.recycle();
        } catch (Exception e) {
            e.printStackTrace();
            callback.onFailure(100001, "image load failed: " + e.getMessage());
            return;
        }
        imageObject.setImageData(bitmap);
        message.imageObject = imageObject;

        if (null != mWBAPI) {
            mWBAPI.shareMessage(message, true);
        } else {
            callback.onFailure(100002, "mWBAPI is null");
        }
    }

    @Override
    public void shareWebPage(ShareParam param, SharePlatForm handlePlatform, ShareCallback callback) {
        mShareCallback = callback;

        if (!checkSinaInstall()) {
            mShareCallback.onFailure(100001, "请先安装微博客户端");
            return;
        }

        String link = param.getLink();
        if (TextUtils.isEmpty(link)) {
            callback.onFailure(100001, "link is null");
            return;
        }

        // Each call gets a fresh random identifier, so two shares of the same link carry different
        // ids.
        String identity = UUID.randomUUID().toString();
        WeiboMultiMessage message = new WeiboMultiMessage();
        WebpageObject webpageObject = new WebpageObject();
        webpageObject.identify = identity;
        webpageObject.description = param.getDescription();
        webpageObject.title = param.getTitle();
        webpageObject.actionUrl = link;
        // The title doubles as default text; title and description may be null, because only the
        // link is checked.
        webpageObject.defaultText = param.getTitle();
        // The thumbnail is optional and is set only when the caller supplied one.
        if (null != param.getThumbData()) {
            webpageObject.thumbData = param.getThumbData();
        }
        message.mediaObject = webpageObject;

        if (null != mWBAPI) {
            mWBAPI.shareMessage(message, true);
        } else {
            callback.onFailure(100002, "mWBAPI is null");
        }
    }

    /**
     * Must be called from the host activity's onActivityResult and does nothing when init never
     * created the API. The SDK reads the result intent and calls one of the three methods below,
     * each of which forwards to the stored callback.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (null != mWBAPI) {
            mWBAPI.doResultIntent(data, new WbShareCallback() {
                @Override
                public void onComplete() {
                    if (null != mShareCallback) {
                        mShareCallback.onSuccess();
                    }
                }

                @Override
                public void onError(UiError uiError) {
                    if (null != mShareCallback) {
                        // The SDK error code is passed through unchanged, and detail and message
                        // are joined with a comma, e.g. detail "x" and message "y" give "x,y".
                        mShareCallback.onFailure(uiError.errorCode, uiError.errorDetail
                                + "," + uiError.errorMessage);
                    }
                }

                @Override
                public void onCancel() {
                    if (null != mShareCallback) {
                        // Cancellation is reported as a failure with its own code, not through a
                        // separate callback.
                        mShareCallback.onFailure(100003, "cancel share");
                    }
                }
            });
        }
    }
}
