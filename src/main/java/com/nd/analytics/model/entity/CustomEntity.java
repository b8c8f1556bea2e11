/*
 * Carries a custom event's code and name, which addData writes next to the inherited timestamp
 * under eventTime.
 */
package com.nd.analytics.model.entity;

import java.util.Map;

/**
 * <p>Description: 自定义事件实体</p>
 */
public class CustomEntity extends BaseSingleEntity {
    //自定义事件编码
    private String eventCode;
    //自定义事件名称
    private String eventName;

    /**
     * These keys are the names the payload uses on the wire, so renaming one changes what the
     * server receives.
     */
    @Override
    protected void addData(Map<String, Object> map) {
        map.put("eventTime", getTimestamp());
        map.put("eventCode", eventCode);
        map.put("eventName", eventName);
    }

    public String getEventCode() {
        return eventCode;
    }

    public void setEventCode(String eventCode) {
        this.eventCode = eventCode;
    }

    public String getEventName() {
        return eventName;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }
}
