/*
 * First-open payload; it carries only the inherited timestamp, sent as eventTime.
 */
package com.nd.analytics.model.entity;

import java.util.Map;

/**
 * <p>Description: 首次打开应用事件实体</p>
 */
public class FirstOpenEntity extends BaseSingleEntity {

    @Override
    protected void addData(Map<String, Object> map) {
        map.put("eventTime", getTimestamp());
    }
}
