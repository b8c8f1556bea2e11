/*
 * Defines negative error codes for the sharing layer, from -10000 to -10014, and turns a code into
 * a localized message with getErrorDesc. Callers hand a code to a ShareCallback's onError, and a
 * screen can later pass that code to getErrorDesc to get the text it shows.
 */
package com.nd.share.core;

import android.content.Context;

 public class ShareError {
    /**
     * 平台不支持
     */
    public static final int PLATFORM_NO_SUPPORT = -10001;

    /**
     * 传入的参数有问题
     */
    public static final int SHARE_ERROR_PARAMS = -10000;

    /**
     * QQ平台没安装
     */
    public static final int NOT_INSTALLED_QQ = -10002;

    /**
     * 微信平台没安装
     */
    public static final int NOT_INSTALLED_WX = -10003;

    /**
     * 微博平台没安装
     */
    public static final int NOT_INSTALLED_WEIBO = -10004;

    /**
     * 异常
     */
    public static final int QQ_SHARE_FAILED = -10005;

    /**
     * getErrorDesc maps this code to the share_error_qq_not_share_text string.
     */
    public static final int QQ_NO_SHARE_TEXT = -10006;

    /**
     * 异常
     */
    public static final int WX_SHARE_FAILED = -10007;

    /**
     * bitmap和Uri 都为空
     */
    public static final int SHARE_IMAGE_ERROR = -10008;

    /**
     * 不支持分享文本
     */
    public static final int SHARE_TEXT_ERROR = -10009;

    /**
     * 分享title声明
     */
    public static final int SHARE_TITLE_ERROR = -10010;

    /**
     * http开头的URL
     */
    public static final int SHARE_URL_ERROR = -10011;

    /**
     * WEIBO Bitmap，且url为http:开头
     */
    public static final int SHARE_URL_THUMB_WEIBO_ERROR = -10012;
    /**
     * QQ thumb 为bitmap或uri
     */
    public static final int SHARE_URL_THUMB_QQ_ERROR = -10013;
    /**
     * Like QQ_SHARE_FAILED and WX_SHARE_FAILED, this code has no case in getErrorDesc, so it gets
     * the generic share_error_no_msg text.
     */
    public static final int WEIBO_SHARE_FAILED = -10014;



    /**
     * Looks each code up through ctx.getString, so the text follows the app's current locale, and
     * ctx must not be null. For example, -10002 gives the share_error_not_installed_qq string.
     */
    public static String getErrorDesc(Context ctx, int errCode) {
        switch (errCode) {
            case SHARE_ERROR_PARAMS:
                return ctx.getString(R.string.share_error_params);
            case PLATFORM_NO_SUPPORT:
                return ctx.getString(R.string.share_error_platform_not_support);
            case NOT_INSTALLED_QQ:
                return ctx.getString(R.string.share_error_not_installed_qq);
            case NOT_INSTALLED_WEIBO:
                return ctx.getString(R.string.share_error_not_installed_weibo);
            case NOT_INSTALLED_WX:
                return ctx.getString(R.string.share_error_not_installed_wx);
            case QQ_NO_SHARE_TEXT:
                return ctx.getString(R.string.share_error_qq_not_share_text);
            case SHARE_IMAGE_ERROR:
                return ctx.getString(R.string.share_error_image);
            case SHARE_TEXT_ERROR:
                return ctx.getString(R.string.share_error_text);
            case SHARE_TITLE_ERROR:
                return ctx.getString(R.string.share_error_title);
            case SHARE_URL_ERROR:
                return ctx.getString(R.string.share_error_http_url);
            case SHARE_URL_THUMB_WEIBO_ERROR:
                return ctx.getString(R.string.share_error_http_url_thumb_weibo);
            case SHARE_URL_THUMB_QQ_ERROR:
                return ctx.getString(R.string.share_error_http_url_thumb_qq);
            // Reached for -10005, -10007, -10014 and for any code not listed above, including
            // positive values.
            default:
                return ctx.getString(R.string.share_error_no_msg);

        }
    }
}
