/*
 * Holds one log listener and the last message; subscribing replays a non-empty last message at
 * once, a new subscribe replaces the listener, and cancel clears both.
 */
package com.lh.cn.event;

import android.text.TextUtils;

public class LogNotifyManager {
	private static ILogNotifyEvent mLogNotifyEvent;
	private static String lastMsg;

	public static void cancel(){
		mLogNotifyEvent = null;
		lastMsg = null;
	}

	public static void notify(String msg) {
		if (null != mLogNotifyEvent) {
			mLogNotifyEvent.onEvent(msg);
		}
		lastMsg = msg;
	}

	public static void subscribe(ILogNotifyEvent notifyEvent) {
		mLogNotifyEvent = notifyEvent;

		if(!TextUtils.isEmpty(lastMsg)){
			notify(lastMsg);
		}
	}
}
