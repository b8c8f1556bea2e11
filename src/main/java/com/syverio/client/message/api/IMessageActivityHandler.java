/*
 * Push operations an activity can run: configure itself, report its enabled and registered state
 * and device token, change aliases and tags, and schedule a local notification. The alias methods
 * return a boolean result.
 */
package com.syverio.client.message.api;

import android.app.Activity;

import java.util.List;

/**
 * 推送模块在 Activity 中的操作，实现类按类名加载
 */
public interface IMessageActivityHandler {
	void configActivity(Activity activity);

	boolean isEnabled();

	boolean isRegistered();

	String getDevicetoken();

	boolean addAlias(String alias, String aliasType);

	boolean addExclusiveAlias(String alias, String aliasType);

	boolean removeAlias(String alias, String aliasType);

	void addLocalNotification(int builderId, int ring, int vibrate, int style, int clearable, int nId, int hour, int min, int interval);

	void addTag(String[] tags);

	void delTag(String[] tags);

	List<String> listTag();

	void updateTag(String[] tags);
}
