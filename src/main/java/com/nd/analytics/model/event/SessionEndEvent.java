/*
 * Session-end report under the id session_end and the key event; it only forwards the external
 * session id and extra to the base constructor.
 */
package com.nd.analytics.model.event;

import android.content.Context;

import com.nd.analytics.model.entity.SessionEndEntity;

/**
 * <p>Description: 会话结束事件</p>
 */
public class SessionEndEvent extends BaseEvent<SessionEndEntity> {

    public SessionEndEvent(Context context, String externalSdkSessionId, String extra) {
        super(context, externalSdkSessionId, extra);
    }

    @Override
    protected String eventId() {
        return "session_end";
    }

    @Override
    protected String key() {
        return "event";
    }
}
