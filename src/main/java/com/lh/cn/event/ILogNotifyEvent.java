package com.lh.cn.event;

/**
 * Subscriber of LogNotifyManager.
 */
public interface ILogNotifyEvent {
	void onEvent(String msg);
}
