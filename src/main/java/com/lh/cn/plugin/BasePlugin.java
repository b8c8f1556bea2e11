/*
 * Loads an optional SDK class by name through reflection and calls its static init with one of
 * three argument lists. Subclasses supply the name, initPlugin stores the loaded Class in
 * pluginClass, and subclass wrappers call further static methods only while that field is
 * non-null, so initPlugin must run first.
 */
package com.lh.cn.plugin;

import android.content.Context;
import android.os.Handler;

import com.nd.util.ToolUtil;

import java.lang.reflect.Method;

import org.json.JSONObject;

public abstract class BasePlugin {
	private static final String TAG = BasePlugin.class.getSimpleName();
	/**
	 * Set before the init lookup, so a class that loads but lacks a matching init still leaves
	 * this non-null and later wrapper calls still try it.
	 */
	protected Class pluginClass = null;

	public static final String ACTION_TYPE_START_APP = "START_APP";
	public static final String ACTION_TYPE_EXIT = "EXIT";
	public static final String ACTION_TYPE_REGISTER = "REGISTER";
	public static final String ACTION_TYPE_LOGIN = "LOGIN";
	public static final String ACTION_TYPE_CREATE_ROLE = "CREATE_ROLE";
	public static final String ACTION_TYPE_UPGRADE_ROLE = "UPGRADE_ROLE";
	public static final String ACTION_TYPE_PURCHASE = "PURCHASE";
	public static final String ACTION_TYPE_EVENT = "EVENT";

	protected abstract String getPluginClassName();

	public void initPlugin(Context context) {
		String className = getPluginClassName();
		try {
			if (ToolUtil.isClassExist(className)) {
				// initialize is false, so the class's static initializers run at the first
				// reflective invoke rather than here.
				pluginClass = Class.forName(className, false, context.getClassLoader());
				if (null != pluginClass) {
					Method method = pluginClass.getMethod("init", new Class[]{Context.class});
					if (null != method) {
						method.setAccessible(true);
						// A null receiver means init must be static; any failure falls into the
						// empty catch and the method returns quietly.
						method.invoke(null, new Object[]{context});
					}
				}
			}
		} catch (Exception e) {
		}
	}

	public void initPlugin(Context context, JSONObject info) {
		String className = getPluginClassName();
		try {
			if (ToolUtil.isClassExist(className)) {
				pluginClass = Class.forName(className, false, context.getClassLoader());
				if (null != pluginClass) {
					Method method = pluginClass.getMethod("init", new Class[]{Context.class, JSONObject.class});
					if (null != method) {
						method.setAccessible(true);
						method.invoke(null, new Object[]{context, info});
					}
				}
			}
		} catch (Exception e) {
		}
	}

	public void initPlugin(Context context, Handler handler, JSONObject info) {
		String className = getPluginClassName();
		try {
			if (ToolUtil.isClassExist(className)) {
				pluginClass = Class.forName(className, false, context.getClassLoader());
				if (null != pluginClass) {
					// The three overloads differ only in this parameter type list and the matching
					// argument array, which must stay in the same order.
					Method method = pluginClass.getMethod("init", new Class[]{Context.class, Handler.class, JSONObject.class});
					if (null != method) {
						method.setAccessible(true);
						method.invoke(null, new Object[]{context, handler, info});
					}
				}
			}
		} catch (Exception e) {
		}
	}

}
