/*
 * Holds the list of per-platform entries read from the config; the list is null until set.
 */
package com.nd.share.core.mode;

import java.util.List;

/**
 * Describe:平台配置文件 third_config
 */
public class PlatformConfig {
    private List<ShareConfig> share;

    public List<ShareConfig> getShare() {
        return share;
    }

    public void setShare(List<ShareConfig> share) {
        this.share = share;
    }
}
