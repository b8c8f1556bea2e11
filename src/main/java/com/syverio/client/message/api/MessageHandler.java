/*
 * Loads message-push implementations by class name from a ClassLoader the caller supplies, and
 * forwards configuration, callback and push-start calls to them through one lazily created
 * singleton. init must run first: the application handler, activity handler and monitor are static
 * fields that stay null until it finds their classes, and each later init call replaces them.
 * configInActivity and configInApplication log and return when their handler is missing.
 * startXGMsgPush records the device token here before passing it on.
 */
package com.syverio.client.message.api;

import android.app.Activity;
import android.app.Application;

import com.syverio.client.api.SYVERIO;
import com.syverio.client.api.entity.PushInfo;
import com.syverio.client.api.utils.XGLog;
import com.syverio.client.message.callback.IMessageMonitor;
import com.syverio.client.message.unity3d.IMessageReceiveListener;

public class MessageHandler {

	public static final String MESSAGE_API_VERSION = "2.6.0";
	private static MessageHandler instance;
	private static final String MESSAGE_APPLICATION_CLASS_NAME = "com.syverio.message.impl.MessageApplicationHandler";
	private static final String MESSAGE_ACTIVITY_CLASS_NAME = "com.syverio.message.impl.MessageActivityHandler";
	private static final String MESSAGE_MONITOR_CLASS_NAME = "com.syverio.message.impl.MessageMonitor";
	private static IMessageApplicationHandler applicationHandler;
	private static IMessageActivityHandler activityHandler;
	private static IMessageMonitor monitor;
	private String deviceToken = "";

	private MessageHandler() {
	}

	public static MessageHandler getInstance() {
		if (instance == null) {
			// The second null check inside the lock stops two threads that both saw null from each
			// creating an instance.
			synchronized (MessageHandler.class) {
				if (instance == null) {
					instance = new MessageHandler();
				}
			}
		}
		return instance;
	}

	/**
	 * Returns a new instance made with the no-argument constructor, but only when the loaded class
	 * is clazz or a subtype of it. A null loader, a missing class, a type mismatch or a failed
	 * construction all give null.
	 */
	private static <T> T loadClass(ClassLoader loader, String className, Class<T> clazz) {
		if (loader == null) {
			return null;
		}
		try {
			Class<?> loaded = loader.loadClass(className);
			// A class that loads but has the wrong type falls through to null without any log
			// line.
			if (clazz.isAssignableFrom(loaded)) {
				@SuppressWarnings("unchecked")
				T callback = (T) loaded.newInstance();
				return callback;
			}
		} catch (ClassNotFoundException cne) {
			XGLog.w("can not find class " + className);
		} catch (Exception e) {
			XGLog.e("can not create instance for class " + className, e);
		}
		return null;
	}

	public void configInActivity(Activity activity) {
		XGLog.i("message handler config activity");
		if (activityHandler == null) {
			XGLog.e("can not find activityHandler");
			return;
		}
		activityHandler.configActivity(activity);
	}
	
	public void configInApplication(Application application) {
		XGLog.i("message handler config application");
		if (applicationHandler == null) {
			XGLog.e("can not find applicationHandler");
			return;
		}
		applicationHandler.configApplication(application);
	}

	public IMessageActivityHandler getActivityHandler() {
		return activityHandler;
	}
	
	public String getDeviceToken() {
		return deviceToken;
	}
	
	public IMessageMonitor getMonitor() {
		return monitor;
	}

	/**
	 * Each of the three lookups is independent, so one missing class leaves the others loaded. The
	 * closing log line omits the monitor.
	 */
	public void init(ClassLoader loader) {
		XGLog.i("message handler init start");

		//反射创建客户端需要的各种handler
		applicationHandler = (IMessageApplicationHandler) loadClass(loader, MESSAGE_APPLICATION_CLASS_NAME,
				IMessageApplicationHandler.class);

		activityHandler = (IMessageActivityHandler) loadClass(loader, MESSAGE_ACTIVITY_CLASS_NAME,
				IMessageActivityHandler.class);
		
		monitor = (IMessageMonitor) loadClass(loader, MESSAGE_MONITOR_CLASS_NAME,
				IMessageMonitor.class);

		XGLog.i("message handler init end, applicationHandler : " + applicationHandler + ", activityHandler : " + activityHandler);
	}
	
	public void onPushMessage(PushInfo pushInfo) {
		SYVERIO.getInstance().onPushMessage(pushInfo);
	}
	
	public void setCallback(IMessageReceiveListener listener) {
		XGLog.i("message handler set callback");
		// Relies on init having loaded applicationHandler, since there is no null check here.
		applicationHandler.setMessageListener(listener);
		XGLog.i("message handler set callback end");
	}
	
	public void setDeviceToken(String token) {
		this.deviceToken = token;
	}

	/**
	 *
	 * Description : 完成消息推送的启动
	 */
	public void startXGMsgPush(String openid) {
		IMessageActivityHandler handler = MessageHandler.getInstance().getActivityHandler();
		XGLog.i("start to send uid and drivertoken to message server, handler is " + handler +
				", enable : " + (handler != null && handler.isEnabled()) +
				", registered : " + (handler != null && handler.isRegistered()));
		XGLog.i("uid = " + openid);
		//执行启动逻辑的条件 openId不为空 handler不为空 推送功能开启 推送功能在手机注册
		if (openid != null && openid.trim().length() != 0 && null != handler
			&& handler.isEnabled() && handler.isRegistered()) {
			String devicetoken = handler.getDevicetoken();
			// The token is stored before its emptiness check, so getDeviceToken can later return
			// null or blank text.
			MessageHandler.getInstance().setDeviceToken(devicetoken);
			if (devicetoken != null && devicetoken.trim().length() != 0) {
				// Relies on init having produced a monitor, which is used without a null check.
				MessageHandler.getInstance().getMonitor().onStartMsgPush(openid, devicetoken);
			} else {
				//不启动的原因 驱动token为空
				XGLog.i("message handler can not start push, devicetoken is empty");
			}
		}
	}
}
