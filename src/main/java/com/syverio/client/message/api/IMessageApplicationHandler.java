/*
 * Application-level push setup: configApplication prepares push for the app, and
 * setMessageListener names the receiver of messages.
 */
package com.syverio.client.message.api;

import android.app.Application;

import com.syverio.client.message.unity3d.IMessageReceiveListener;

/**
 * 推送模块在 Application 中的配置，实现类按类名加载
 */
public interface IMessageApplicationHandler {
	void configApplication(Application application);

	void setMessageListener(IMessageReceiveListener listener);
}
