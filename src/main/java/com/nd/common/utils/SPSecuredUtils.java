/*
 * Static facade that keeps one SpSecuredModel per file name and forwards each get or put to it. A
 * model is created on the first request for its name and kept for as long as the class is loaded.
 */
package com.nd.common.utils;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * 加密sp的静态入口，每个文件名对应一个 {@link SpSecuredModel}
 */
public class SPSecuredUtils
{
	/**
	 * Entries are never removed.
	 */
	private static final Map<String, SpSecuredModel> models = new HashMap<String, SpSecuredModel>();

	/**
	 * Synchronized so that two threads asking for the same name share one model instead of each
	 * creating and storing their own.
	 */
	private static synchronized SpSecuredModel model(String fileName)
	{
		SpSecuredModel model = models.get(fileName);
		if (model == null)
		{
			model = new SpSecuredModel(fileName);
			models.put(fileName, model);
		}
		return model;
	}

	public static String getString(Context context, String fileName, String key, String defValue, boolean hadTransfer)
	{
		return model(fileName).getString(context, key, defValue, hadTransfer);
	}

	public static void putString(Context context, String fileName, String key, String value)
	{
		model(fileName).putString(context, key, value);
	}

	public static boolean getBoolean(Context context, String fileName, String key, boolean defValue, boolean hadTransfer)
	{
		return model(fileName).getBoolean(context, key, defValue, hadTransfer);
	}

	public static void putBoolean(Context context, String fileName, String key, boolean value)
	{
		model(fileName).putBoolean(context, key, value);
	}

	public static long getLong(Context context, String fileName, String key, long defValue, boolean hadTransfer)
	{
		return model(fileName).getLong(context, key, defValue, hadTransfer);
	}
}
