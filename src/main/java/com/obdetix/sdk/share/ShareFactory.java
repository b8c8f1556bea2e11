package com.obdetix.sdk.share;

public class ShareFactory {
    /**
     * QQ, SYSTEM and a null platform return null; doShareByType turns that into SHARE_ERROR_CODE2.
     */
    public static IShare getShare(SharePlatForm platForm) {
        IShare share = null;
        if (platForm == null) {
            return null;
        }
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
