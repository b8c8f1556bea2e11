/*
 * Holds the WeChat app id and the Weibo app key; both start as null.
 */
package com.obdetix.sdk.config;

/**
 * App ids of the share platforms, handed to ShareManager.shareInit.
 */
public class KSShareConfig {
    private String wxAppId;
    private String weiboAppKey;

    public String getWxAppId() {
        return wxAppId;
    }

    public void setWxAppId(String wxAppId) {
        this.wxAppId = wxAppId;
    }

    public String getWeiboAppKey() {
        return weiboAppKey;
    }

    public void setWeiboAppKey(String weiboAppKey) {
        this.weiboAppKey = weiboAppKey;
    }

    @Override
    public String toString() {
        // Prints both values in full. An unset value shows as the text null, for example
        // KSShareConfig{wxAppId='a', weiboAppKey='null'}.
        return "KSShareConfig{wxAppId='" + wxAppId + "', weiboAppKey='" + weiboAppKey + "'}";
    }
}
