/*
 * Sends text, image and web page shares to WeChat through its open SDK, from a single shared
 * instance. init stores the context and registers the app id, creating the API object only for a
 * usable id. Each share method checks that WeChat is installed and that its required content is
 * present. It then builds a media message with title and description, picks the chat or timeline
 * scene from the platform, and hands the request to the API. The callback fires synchronously on
 * the calling thread: onSuccess once the request is sent, or a ShareManager error code otherwise.
 */
package com.obdetix.sdk.share;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.obdetix.sdk.utils.AppInstallUtils;
import com.obdetix.sdk.utils.CommonMethod;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class ShareWeChat implements IShare {

    /**
     * The enum constant builds the single ShareWeChat when the enum is first used, and the JVM
     * runs that initialisation once.
     */
    enum SingletonHolder {
        INSTANCE;
        private ShareWeChat shareWeChat;
        SingletonHolder() {
            shareWeChat = new ShareWeChat();
        }
        public ShareWeChat getInstance() {
            return shareWeChat;
        }

    }

    public static ShareWeChat getInstance() {
        return SingletonHolder.INSTANCE.getInstance();
    }


    /**
     * Null until init runs, which makes checkWeiXinInstall skip its check.
     */
    private Context context;
    /**
     * Stays null if init never ran or got an unusable id. Each share method then ends with
     * SHARE_ERROR_CODE2 after its earlier checks pass.
     */
    private IWXAPI mIWXAPI;

    private ShareWeChat() {

    }

    @Override
    public void init(Context context, String... ids) {
        this.context = context;
        // ids must hold at least one element, since ids[0] is read unconditionally. An empty id or
        // "0" leaves the API object unset.
        if (!TextUtils.isEmpty(ids[0]) && !"0".equals(ids[0])) {
            mIWXAPI = WXAPIFactory.createWXAPI(context, null, false);
            mIWXAPI.registerApp(ids[0]);
        } else {
            Log.d("ks", "params invalid");
        }

    }

    @Override
    public void shareText(ShareParam shareParam, SharePlatForm platForm, ShareCallback callback) {
        // A missing WeChat also triggers a toast in checkWeiXinInstall, so the user sees the
        // message while the caller gets SHARE_ERROR_CODE1.
        if (!checkWeiXinInstall()) {
            callback.onFailure(ShareManager.SHARE_ERROR_CODE1, "请先安装微信客户端");
            return;
        }
        String content = shareParam.getDescription();
        // The description serves both as the shared text and as the message description.
        if (TextUtils.isEmpty(content)) {
            callback.onFailure(ShareManager.SHARE_ERROR_CODE1, "description is null");
            return;
        }

        WXTextObject textObject = new WXTextObject();
        textObject.text = shareParam.getDescription();

        WXMediaMessage mediaMessage = new WXMediaMessage();
        mediaMessage.mediaObject = textObject;
        mediaMessage.description = content;
        mediaMessage.title = shareParam.getTitle();

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("text");
        req.message = mediaMessage;
        // WX_SESSION goes to a chat; any other platform, including WX_TIMELINE, posts to the
        // timeline.
        if (platForm == SharePlatForm.WX_SESSION) {
            req.scene = SendMessageToWX.Req.WXSceneSession;
        } else {
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
        }

        if (mIWXAPI != null) {
            mIWXAPI.sendReq(req);
            // Success means the request was handed to WeChat, not that the user finished sharing.
            callback.onSuccess();
        } else {
            callback.onFailure(ShareManager.SHARE_ERROR_CODE2, "IWXAPI is null");
        }
    }

    /**
     * 判断微信是否安装
     *
     * @return
     */
    private boolean checkWeiXinInstall() {
        // Without a context the check is skipped and true is returned.
        if (context != null) {
            boolean installed = AppInstallUtils.isWeixinAvailable(context);
            if (!installed) {
                CommonMethod.runOnUiToast(context, "请先安装微信客户端", Toast.LENGTH_LONG);
                return false;
            }
        }

        return true;
    }

    @Override
    public void shareImage(ShareParam shareParam, SharePlatForm platForm, ShareCallback callback) {
        if (!checkWeiXinInstall()) {
            callback.onFailure(ShareManager.SHARE_ERROR_CODE1, "请先安装微信客户端");
            return;
        }
        String imageUrl = shareParam.getImageUrl();
        if (TextUtils.isEmpty(imageUrl)) {
            callback.onFailure(ShareManager.SHARE_ERROR_CODE1, "imageUrl is null");
            return;
        }

        WXImageObject imageObject = new WXImageObject();
        // imagePath receives whatever imageUrl holds, which after ShareManager's image steps is a
        // uri string.
        imageObject.imagePath = imageUrl;

        WXMediaMessage mediaMessage = new WXMediaMessage();
        mediaMessage.mediaObject = imageObject;
        mediaMessage.description = shareParam.getDescription();
        mediaMessage.title = shareParam.getTitle();

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("img");
        req.message = mediaMessage;
        if (platForm == SharePlatForm.WX_SESSION) {
            req.scene = SendMessageToWX.Req.WXSceneSession;
        } else {
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
        }

        if (mIWXAPI != null) {
            mIWXAPI.sendReq(req);
            callback.onSuccess();
        } else {
            callback.onFailure(ShareManager.SHARE_ERROR_CODE2, "IWXAPI is null");
        }
    }

    @Override
    public void shareWebPage(ShareParam shareParam, SharePlatForm platForm, ShareCallback callback) {
        if (!checkWeiXinInstall()) {
            callback.onFailure(ShareManager.SHARE_ERROR_CODE1, "请先安装微信客户端");
            return;
        }
        String link = shareParam.getLink();
        if (TextUtils.isEmpty(link)) {
            callback.onFailure(ShareManager.SHARE_ERROR_CODE1, "link is null");
            return;
        }

        WXWebpageObject webpageObject = new WXWebpageObject();
        webpageObject.webpageUrl = link;

        // The constructor takes the web page object, whereas the other two methods set mediaObject
        // afterwards.
        WXMediaMessage mediaMessage = new WXMediaMessage(webpageObject);
        mediaMessage.description = shareParam.getDescription();
        mediaMessage.title = shareParam.getTitle();

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = mediaMessage;
        if (platForm == SharePlatForm.WX_SESSION) {
            req.scene = SendMessageToWX.Req.WXSceneSession;
        } else {
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
        }

        if (mIWXAPI != null) {
            mIWXAPI.sendReq(req);
            callback.onSuccess();
        } else {
            callback.onFailure(ShareManager.SHARE_ERROR_CODE2, "IWXAPI is null");
        }
    }

    private String buildTransaction(final String type) {
        // Appends the current milliseconds to the type, so "img" at 1234 gives "img1234"; a null
        // type yields just the milliseconds.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

}
