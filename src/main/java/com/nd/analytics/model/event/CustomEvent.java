package com.nd.analytics.model.event;

import android.content.Context;

import com.nd.analytics.model.entity.CustomEntity;

/**
 * <p>Description: 自定义事件</p>
 */
public class CustomEvent extends BaseEvent<CustomEntity> {

    /**
     * @param eventId   事件编码
     * @param eventName 事件名称
     * @param eventType 事件分类（category）
     * @param labelMap  外部SDK的SessionId
     * @param agrs      额外参数 json
     */
    public CustomEvent(Context context, String eventId, String eventName, String eventType, String labelMap, String agrs) {
        super(context, labelMap, agrs);
        entity.setEventCode(eventId);
        entity.setEventName(eventName);
        entity.setCategory(eventType);
    }

    @Override
    protected String eventId() {
        return "advanced_event";
    }

    @Override
    protected String key() {
        return "event";
    }
}
