/*
 * Keeps one shared wrapper around the "syverio" SharedPreferences, the same file XGInfo uses for
 * its UUID and ad channel id. getInstance builds the wrapper lazily from the first Context passed
 * in. Getters default to false and an empty string, and setters commit at once and return whether
 * the write succeeded.
 */
package com.syverio.client.api.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences管理类
 */
public class XGSharePreferenceUtils {
	/* 单例 */
	private static volatile XGSharePreferenceUtils instance = null;
	/* 名为 syverio 的SharedPreferences */
	private SharedPreferences xgSharedPreferences;
	/** SharedPreferencesEditor */
	private SharedPreferences.Editor xgEditor;
	private static final String SHARE_PREFERENCES_NAME = "syverio";

	public XGSharePreferenceUtils(Context context) {
		this.xgSharedPreferences = context.getSharedPreferences(SHARE_PREFERENCES_NAME, Context.MODE_PRIVATE);
		this.xgEditor = this.xgSharedPreferences.edit();
	}

	/**
	 * 获取instance
	 * 
	 * @param context
	 * @return
	 */
	public static XGSharePreferenceUtils getInstance(Context context) {
		// Double-checked locking on the volatile field creates a single shared instance; Context
		// arguments on later calls are ignored.
		if (instance == null) {
			synchronized (XGSharePreferenceUtils.class) {
				if (instance == null) {
					instance = new XGSharePreferenceUtils(context);
				}
			}
		}
		return instance;
	}

	public boolean getBooleanValue(String key) {
		return xgSharedPreferences.getBoolean(key, false);
	}

	public String getStringValue(String key) {
		return xgSharedPreferences.getString(key, "");
	}

	public boolean setBooleanValue(String key, Boolean value) {
		// The editor is created once and reused by every setter; commit writes synchronously.
		xgEditor.putBoolean(key, value);
		return xgEditor.commit();
	}

	public boolean setStringValue(String key, String value) {
		xgEditor.putString(key, value);
		return xgEditor.commit();
	}
}
