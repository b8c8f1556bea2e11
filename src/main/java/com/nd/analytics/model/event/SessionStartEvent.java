/*
 * Session-start report under the id session_start and the key event; it only forwards the external
 * session id and extra to the base constructor.
 */
package com.nd.analytics.model.event;

import android.content.Context;

import com.nd.analytics.model.entity.SessionStartEntity;

/**
 * <p>Description: 会话开始事件</p>
 */
public class SessionStartEvent extends BaseEvent<SessionStartEntity> {

    public SessionStartEvent(Context context, String externalSdkSessionId, String extra) {
        super(context, externalSdkSessionId, extra);
    }

    @Override
    protected String eventId() {
        return "session_start";
    }

    @Override
    protected String key() {
        return "event";
    }
}
