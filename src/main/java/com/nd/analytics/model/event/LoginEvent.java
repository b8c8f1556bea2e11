package com.nd.analytics.model.event;

import android.content.Context;

import com.nd.analytics.model.entity.LoginEntity;

/**
 * <p>Description: 用户登录事件</p>
 */
public class LoginEvent extends BaseEvent<LoginEntity> {

    /**
     * @param regId     用户的ID
     * @param eventId   登录方式（category）
     * @param eventType 外部SDK的SessionId
     * @param agrs      额外参数 json
     */
    public LoginEvent(Context context, String regId, String eventId, String eventType, String agrs) {
        super(context, eventType, agrs);
        entity.setUserId(regId);
        entity.setCategory(eventId);
    }

    @Override
    protected String eventId() {
        return "login_user";
    }

    @Override
    protected String key() {
        return "event";
    }
}
