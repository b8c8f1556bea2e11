/*
 * Calls static methods of the class named in GME_SDK_CLASS_NAME by reflection, looking the method
 * up by name and exact parameter types on each call and invoking it with a null receiver. Any
 * failure, such as a missing class or method, is caught, so callers never see an exception. Except
 * for a missing class in gmeMethod, the stack trace is printed. Only gmeAction returns a value.
 */
package com.lh.cn.gme;

import android.content.Context;
import android.os.Handler;

import java.lang.reflect.Method;

public class GmeHelper {
	private static final String GME_SDK_CLASS_NAME = "com.nd.gmeapi.GMESdk";

	/**
	 * gme accompany
	 */
	public static void gmeAccompany(Context context, String json) {
		try {
			Method gmeMethod = Class.forName(GME_SDK_CLASS_NAME).getMethod("doAccompany",
					Context.class, String.class);
			gmeMethod.setAccessible(true);
			gmeMethod.invoke(null, context, json);
			gmeMethod.setAccessible(false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * gme action
	 */
	public static Object gmeAction(Context context, Handler handler, String action) {
		// Returns whatever doAction returns, or null when the lookup or the invocation throws.
		Method method = null;
		Object obj = null;
		try {
			method = Class.forName(GME_SDK_CLASS_NAME).getMethod("doAction", Context.class, Handler.class, String.class);
			if (null != method) {
				method.setAccessible(true);
				obj = method.invoke(null, context, handler, action);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return obj;
	}

	/**
	 * 操作麦克风
	 */
	public static void gmeControlMIC(Context context, String msg /**1:开启,0:关闭 */) {
		try {
			Method gmeMethod = Class.forName(GME_SDK_CLASS_NAME).getMethod("enableMic", Context.class, boolean.class);
			gmeMethod.setAccessible(true);
			// Only the exact string "1" enables the microphone; "0", null or any other text
			// disables it.
			gmeMethod.invoke(null, context, "1".equals(msg));
			gmeMethod.setAccessible(false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 操作扬声器
	 */
	public static void gmeControlSpeaker(Context context, String msg/**1:开启,0:关闭 */) {
		try {
			Method gmeMethod = Class.forName(GME_SDK_CLASS_NAME).getMethod("enableSpeaker", Context.class, boolean.class);
			gmeMethod.setAccessible(true);
			// Same rule as the microphone: "1" turns the speaker on, anything else turns it off.
			gmeMethod.invoke(null, context, "1".equals(msg));
			gmeMethod.setAccessible(false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 进房间
	 */
	public static void gmeEnterRoom(Context context, String msg, Handler mHandler) {
		try {
			Method gmeMethod = Class.forName(GME_SDK_CLASS_NAME).getMethod("enterRoom", Context.class, Handler.class, String.class);
			gmeMethod.setAccessible(true);
			// The handler precedes msg here, matching the enterRoom parameter order declared in
			// the lookup.
			gmeMethod.invoke(null, context, mHandler, msg);
			gmeMethod.setAccessible(false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 退出房间
	 */
	public static void gmeExitRoom(Context context) {
		try {
			Method gmeMethod = Class.forName(GME_SDK_CLASS_NAME).getMethod("exitRoom", Context.class);
			gmeMethod.setAccessible(true);
			gmeMethod.invoke(null, context);
			gmeMethod.setAccessible(false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
     * 按名称调用 GMESdk 中只带 Context 参数的静态方法
     */
	public static void gmeMethod(Context context, String name) {
		try {
			// name must denote a public method taking exactly one Context, since getMethod matches
			// only public members with those parameter types; if the class itself is absent, the
			// call ends silently without a stack trace.
			Method gmeMethod = Class.forName(GME_SDK_CLASS_NAME).getMethod(name, Context.class);
			gmeMethod.setAccessible(true);
			gmeMethod.invoke(null, context);
			gmeMethod.setAccessible(false);
		} catch (ClassNotFoundException e) {
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
