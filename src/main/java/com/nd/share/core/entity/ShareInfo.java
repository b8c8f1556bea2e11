/*
 * A mutable holder that pairs a Share value with the name of the class that implements it; both
 * fields are null until set.
 */
package com.nd.share.core.entity;

/**
 * Describe:已配置的分享平台及其实现类
 */
public class ShareInfo {
    private Share share;
    private String shareClassName;

    public Share getShare() {
        return share;
    }

    public void setShare(Share share) {
        this.share = share;
    }

    public String getShareClassName() {
        return shareClassName;
    }

    public void setShareClassName(String shareClassName) {
        this.shareClassName = shareClassName;
    }
}
