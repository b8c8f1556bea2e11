/*
 * Register payload: the inherited timestamp together with the user id and the registration source,
 * both passed through addData unchanged.
 */
package com.nd.analytics.model.entity;

import java.util.Map;

/**
 * <p>Description: 用户注册事件实体</p>
 */
public class RegisterEntity extends BaseSingleEntity {
    //用户的ID
    private String userId;
    //注册来源
    private String source;

    @Override
    protected void addData(Map<String, Object> map) {
        map.put("eventTime", getTimestamp());
        map.put("userId", userId);
        // RegisterEvent supplies source from its registerSource argument.
        map.put("source", source);
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }
}
