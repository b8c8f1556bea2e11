package com.nd.analytics.model.event;

import android.content.Context;

import com.nd.analytics.model.entity.RegisterEntity;

/**
 * <p>Description: 用户注册事件</p>
 */
public class RegisterEvent extends BaseEvent<RegisterEntity> {

    /**
     * @param regId          用户的ID
     * @param registerSource 注册来源
     * @param eventType      事件分类（category）
     * @param resp           外部SDK的SessionId
     * @param agrs           额外参数 json
     */
    public RegisterEvent(Context context, String regId, String registerSource, String eventType, String resp, String agrs) {
        super(context, resp, agrs);
        entity.setUserId(regId);
        entity.setSource(registerSource);
        entity.setCategory(eventType);
    }

    @Override
    protected String eventId() {
        return "reg_user";
    }

    @Override
    protected String key() {
        return "event";
    }
}
