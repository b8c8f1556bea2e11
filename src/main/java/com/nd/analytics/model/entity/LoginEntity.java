/*
 * Login payload: the inherited timestamp as eventTime plus the userId set by the caller, passed
 * through unchanged.
 */
package com.nd.analytics.model.entity;

import java.util.Map;

/**
 * <p>Description: 用户登录事件实体</p>
 */
public class LoginEntity extends BaseSingleEntity {
    //用户的ID
    private String userId;

    @Override
    protected void addData(Map<String, Object> map) {
        map.put("eventTime", getTimestamp());
        map.put("userId", userId);
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
