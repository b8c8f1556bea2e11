/*
 * Session-end payload carrying nothing but the inherited timestamp, as eventTime.
 */
package com.nd.analytics.model.entity;

import java.util.Map;

/**
 * <p>Description: 会话结束事件实体</p>
 */
public class SessionEndEntity extends BaseSingleEntity {

    @Override
    protected void addData(Map<String, Object> map) {
        map.put("eventTime", getTimestamp());
    }
}
