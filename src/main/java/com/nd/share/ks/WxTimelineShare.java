/*
 * Binds KsShare to the WX_TIMELINE platform; its failures use the same WX_SHARE_FAILED code as the
 * session share.
 */
package com.nd.share.ks;

import com.nd.share.core.ShareError;
import com.obdetix.sdk.share.SharePlatForm;

/**
 * Describe:微信朋友圈，由 KS 分享完成（raw/third_config 中的 shareClassName）
 */
public class WxTimelineShare extends KsShare {

    public WxTimelineShare() {
        super(SharePlatForm.WX_TIMELINE, ShareError.WX_SHARE_FAILED);
    }
}
