/*
 * Passed unchanged by SYVERIO.bindMobile and sendCaptcha to every loaded channel.
 */
package com.syverio.client.api.entity;

/**
 * 绑定手机的请求信息
 */
public class BindMobileInfo {
    private String mobile;

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
