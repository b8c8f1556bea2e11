/*
 * Holds one config entry: its int platform code, a name, and the class name of its IShare
 * implementation.
 */
package com.nd.share.core.mode;

/**
 * Describe:third_config 中的一个平台配置
 */
public class ShareConfig {
    private int share;
    private String name;
    private String shareClassName;

    public int getShare() {
        return share;
    }

    public void setShare(int share) {
        this.share = share;
    }


    public void setName(String name) {
        this.name = name;
    }

    public String getShareClassName() {
        return shareClassName;
    }

    public void setShareClassName(String shareClassName) {
        this.shareClassName = shareClassName;
    }
}
