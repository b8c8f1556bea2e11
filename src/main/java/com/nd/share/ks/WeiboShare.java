/*
 * Binds KsShare to the WEIBO platform and reports failures as WEIBO_SHARE_FAILED.
 */
package com.nd.share.ks;

import com.nd.share.core.ShareError;
import com.obdetix.sdk.share.SharePlatForm;

/**
 * Describe:微博，由 KS 分享完成（raw/third_config 中的 shareClassName）
 */
public class WeiboShare extends KsShare {

    public WeiboShare() {
        super(SharePlatForm.WEIBO, ShareError.WEIBO_SHARE_FAILED);
    }
}
