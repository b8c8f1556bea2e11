/*
 * Session-start payload carrying nothing but the inherited timestamp, sent as eventTime.
 */
package com.nd.analytics.model.entity;

import java.util.Map;

/**
 * <p>Description: 会话开始事件实体</p>
 */
public class SessionStartEntity extends BaseSingleEntity {

    @Override
    protected void addData(Map<String, Object> map) {
        map.put("eventTime", getTimestamp());
    }
}
