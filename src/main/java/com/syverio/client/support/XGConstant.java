/*
 * Holds the configuration key names the SDK reads its settings under, along with a set of fixed
 * game id strings.
 */
package com.syverio.client.support;

public class XGConstant {

	
	/** 游戏分配到的唯一id */
	public static final String PARAM_APPID = "appId";
	
	/** 游戏分配到的唯一key */
	public static final String PARAM_APPKEY = "appKey";

	
	/**
	 * Key for the tracking app key. Like every key here, this is the entry's name, not its value.
	 */
	public static final String KEY_TRACKING_APPKEY = "trackingAppKey";
	
	/** 微信分享用的appId */
	public static final String KEY_SHARE_WX_APPID = "shareWXAppID";
	
	/** 新浪分享用的appkey */
	public static final String KEY_SHARE_SINA_APPKEY = "shareSinaAppKey";
	
	/** 是否在游戏启动的时候显示权限说明 */
	public static final String KEY_SHOW_PERMISSION_TIP = "showPermissionTip";

	/** 打印log */
	public static final String KEY_DEBUG = "testDebug";

	/** 支持短信登录 */
	public static final String KEY_SHOW_SMS_LOGIN = "showSmsLogin";

	/** 指定游戏 */

	public static final String KEY_GAME_MY = "10037";

	/**
	 * These game ids are digit strings, not ints, so matching them against another id means
	 * comparing strings.
	 */
	public static final String KEY_GAME_MY2 = "10114";

	public static final String KEY_GAME_PPCR = "10151";

	public static final String KEY_GAME_FFBE = "10110";

	public static final String KEY_GAME_FB2 = "10128";

}
