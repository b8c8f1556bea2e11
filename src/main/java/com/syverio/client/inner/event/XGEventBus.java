/*
 * One shared bus whose post only writes the event's toString to the debug log; no handler is
 * called.
 */
package com.syverio.client.inner.event;

import com.syverio.client.api.utils.XGLog;

/**
 * 进程内事件总线。本包没有订阅者，post 只记录事件
 */
public class XGEventBus {
    private static final XGEventBus INSTANCE = new XGEventBus();

    public static XGEventBus instance() {
        return INSTANCE;
    }

    public void post(Object event) {
        XGLog.d("XGEventBus post " + event);
    }
}
