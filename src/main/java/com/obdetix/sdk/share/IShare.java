package com.obdetix.sdk.share;

import android.content.Context;

/**
 * One implementation per platform, obtained through ShareFactory.
 */
public interface IShare {

    /**
     * ShareWeChat reads only ids[0] and needs at least one element.
     */
    void init(Context context, String... ids);

    /**
     * 分享文字
     *
     * @param platForm
     * @param callback
     */
    void shareText(ShareParam shareParam, SharePlatForm platForm, ShareCallback callback);


    /**
     * 分享图片
     * @param platForm
     * @param callback
     */
    void shareImage(ShareParam shareParam, SharePlatForm platForm, ShareCallback callback);


    /**
     * 分享网页
     * @param platForm
     * @param callback
     */
    void shareWebPage(ShareParam shareParam,SharePlatForm platForm, ShareCallback callback);



}
