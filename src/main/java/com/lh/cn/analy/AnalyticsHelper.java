/*
 * Forwards analytics calls to the class named in ANALYTIC_CLASS_NAME through ReflectUtils, so this
 * code does not link against that library directly. init builds a config object by reflection,
 * sets the environment, SDK version, channel and session id on it, and passes it to that class's
 * static init. Each event method first builds a JSON extra string with getLoginExtra, which adds
 * the user id when NdlhAPICreatorbase reports a login. It then calls the static method of the same
 * purpose with its arguments in the target's parameter order.
 */
package com.lh.cn.analy;

import android.content.Context;

import com.lh.cn.NdlhAPICreatorbase;
import com.lh.cn.ReflectUtils;

import org.json.JSONObject;

public class AnalyticsHelper {

	private static final String ANALYTIC_CLASS_NAME = "com.nd.analytics.sdk.NdAnalytics";

	/**
	 * 自定义事件
	 */
	public static void customEvent(Context context, String categroy, String eventLabel, String customExt, String accountId){
		// The caller's customExt text is merged into the extra here; the other event methods pass
		// null instead.
		String str = getLoginExtra(customExt);
		ReflectUtils.callStaticReflectMethod(ANALYTIC_CLASS_NAME, "customiseEvent", new Class[]{
				Context.class, String.class, String.class, String.class, String.class},
				context,categroy,eventLabel,str,accountId);
	}

	/**
	 * 异常错误统计
	 */
	public static void exceptionEvent(Context context, Throwable ex, int procID, int exceptionID,
			String accountId){
		String str = getLoginExtra(null);
		// Here the extra string goes last, after accountId, while customEvent places it before
		// accountId; each Class array and argument list must match the target method's declared
		// order.
		ReflectUtils.callStaticReflectMethod(ANALYTIC_CLASS_NAME, "exceptionEvent", new Class[] {
				Context.class, Throwable.class, int.class, int.class, String.class, String.class},
				context, ex, procID, exceptionID, accountId, str);
	}

	/**
	 * 包装登录用户信息
	 */
	private static String getLoginExtra(String ext){
		// Builds the extra as JSON text: ext is parsed as a JSON object if possible, otherwise
		// stored as a string under the key ext, and userId is added when logged in. Example: ext
		// "abc" while logged in gives {"ext":"abc","userId":...}; ext {"a":1} gives
		// {"a":1,"userId":...}.
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(ext);
		} catch (Exception e) {
			try {
				jsonObject = new JSONObject();
				jsonObject.put("ext", ext);
			} catch (Exception ee) {
			}
		}
		// Fallback so that an object still exists when both the parse and the wrapping put have
		// failed.
		if(jsonObject == null){
			jsonObject = new JSONObject();
		}
		//是否登录
		boolean isLogin = NdlhAPICreatorbase.isLogin();
		if(isLogin){//已登录的状态下才会携带账号的id
			Object object = NdlhAPICreatorbase.getAccountId();
			try {
				jsonObject.put("userId", object);
			} catch (Exception e) {}
		}
		return jsonObject.toString();
	}

	/**
	 * 初始化
	 */
	public static void init(Context context, boolean isDebug, String sdkVersion, String externalSessionId, String channelId){
		// When construction yields null, the whole block is skipped and no init call is made.
		Object config = ReflectUtils.constructReflectObject("com.nd.analytics.sdk.config.AnalyConfig", null);
		if(config != null){
			// Debug builds select environment value 2, release builds 0.
			int env = isDebug ? 2 : 0;
			ReflectUtils.callReflectMethod(config, "setEnv", new Class[]{int.class}, env);
			// 外部SDK版本号
			ReflectUtils.callReflectMethod(config, "setExternalSdkVersion", new Class[]{
				String.class}, sdkVersion);
			// 渠道号
			ReflectUtils.callReflectMethod(config, "setChannel", new Class[]{String.class}, channelId);
			// 外部 SessionId
			ReflectUtils.callReflectMethod(config, "setExternalSdkSessionId", new Class[]{
				String.class}, externalSessionId);
			// The parameter type is taken from the runtime class of the constructed config, and
			// init runs only after all setters have been applied to it.
			ReflectUtils.callStaticReflectMethod(ANALYTIC_CLASS_NAME, "init", new Class[]{
				Context.class, config.getClass()}, context, config);
		}
	}

	/**
	 * 登录事件
	 */
	public static void loginEvent(Context context, String loginType, String accountId){
		String str = getLoginExtra(null);
		ReflectUtils.callStaticReflectMethod(ANALYTIC_CLASS_NAME, "loginEvent", new Class[]{
				Context.class, String.class, String.class, String.class},
				context, loginType, accountId, str);
	}

	/**
	 * 页面结束:
	 * 可以结合 Activity 的 onPause(); onResume();
	 * 统计Fragment 需要在fragment中调用
	 */
	public static void pageViewEnd(Context context, String prePageName, String accountId){
		String str = getLoginExtra(null);
		ReflectUtils.callStaticReflectMethod(ANALYTIC_CLASS_NAME, "pageViewEnd", new Class[]{
				Context.class, String.class, String.class, String.class},
				context, prePageName, accountId, str);
	}

	/**
	 * 页面开始
	 * 可以结合 Activity 的 onPause(); onResume();
	 * 统计Fragment 需要在fragment中调用
	 */
	public static void pageViewStart(Context context, String nextPageName, String accountId){
		String str = getLoginExtra(null);
		ReflectUtils.callStaticReflectMethod(ANALYTIC_CLASS_NAME, "pageViewStart", new Class[]{
				Context.class, String.class, String.class, String.class},
				context, nextPageName, accountId, str);
	}

	/**
	 * 购买行为
	 */
	public static void purchaseEvent(Context context, String orderId, String price, String currency,
			String reason, String accountId){
		String str = getLoginExtra(null);
		ReflectUtils.callStaticReflectMethod(ANALYTIC_CLASS_NAME, "purchaseEvent", new Class[]{
				Context.class, String.class, String.class, String.class, String.class, String.class,
				String.class}, context, orderId, price, currency, reason, accountId, str);
	}

	/**
	 * 注册
	 */
	public static void registerEvent(Context context, String accountId, int regNo,
			String externalSessionId){
		String str = getLoginExtra(null);
		// regNo is sent as its decimal text because the target signature takes a String in that
		// position, so 7 becomes "7".
		ReflectUtils.callStaticReflectMethod(ANALYTIC_CLASS_NAME, "registerEvent", new Class[]{
				Context.class, String.class, String.class, String.class, String.class}, context,
				accountId, String.valueOf(regNo), externalSessionId, str);
	}
}
