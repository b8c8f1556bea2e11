package com.obdetix.sdk.share;

public class ShareFactory {
    /**
     * QQ and SYSTEM fall through and return null; doShareByType turns that into SHARE_ERROR_CODE2.
     */
    public static IShare getShare(SharePlatForm platForm) {
        IShare share = null;
        switch (platForm) {
            case WX_SESSION:
            case WX_TIMELINE:
                share = ShareWeChat.getInstance();
                break;
            case WEIBO:
                share = ShareWeibo.getInstance();
                break;
        }
        return share;
    }
}
