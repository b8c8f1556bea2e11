/*
 * Lists the supported share targets, each with a fixed integer code. The codes set the sort order
 * of platform lists and match the numbers used in the JSON share config.
 */
package com.nd.share.core.entity;

/**
 * Describe:支持的分享平台
 */

public enum Share {
    /**
     * 微信好友
     */
    WX_SESSION(0),
    /**
     * 微信朋友圈
     */
    WX_TIMELINE(1),
    /**
     * QQ 好友
     */
    QQ(2),
    /**
     * QQ空间
     */
    QQ_ZONE(3),
    /**
     * 微博
     */
    WEIBO(4);
    private int code;

    Share(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /**
     * Any code outside 0 to 4 falls back to WX_SESSION. For example, getShare(7) returns
     * WX_SESSION, so a wrong number in the config quietly maps to that target.
     */
    public static Share getShare(int code) {
        switch (code) {
            case 1:
                return WX_TIMELINE;
            case 2:
                return QQ;
            case 3:
                return QQ_ZONE;
            case 4:
                return WEIBO;
            case 0:
            default:
                return WX_SESSION;
        }
    }
}
