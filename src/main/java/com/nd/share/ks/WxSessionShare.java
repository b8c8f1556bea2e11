/*
 * Binds KsShare to the WX_SESSION platform and reports failures as WX_SHARE_FAILED.
 */
package com.nd.share.ks;

import com.nd.share.core.ShareError;
import com.obdetix.sdk.share.SharePlatForm;

/**
 * Describe:微信好友，由 KS 分享完成（raw/third_config 中的 shareClassName）
 */
public class WxSessionShare extends KsShare {

    public WxSessionShare() {
        super(SharePlatForm.WX_SESSION, ShareError.WX_SHARE_FAILED);
    }
}
