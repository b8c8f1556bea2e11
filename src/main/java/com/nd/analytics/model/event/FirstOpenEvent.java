/*
 * First-open report under the id first_open and the key event; it forwards the session id and
 * extra to the base constructor and sets nothing else.
 */
package com.nd.analytics.model.event;

import android.content.Context;

import com.nd.analytics.model.entity.FirstOpenEntity;

/**
 * <p>Description: 应用首次打开事件</p>
 */
public class FirstOpenEvent extends BaseEvent<FirstOpenEntity> {

    public FirstOpenEvent(Context context, String externalSdkSessionId, String extra) {
        super(context, externalSdkSessionId, extra);
    }

    @Override
    protected String eventId() {
        return "first_open";
    }

    @Override
    protected String key() {
        return "event";
    }
}
