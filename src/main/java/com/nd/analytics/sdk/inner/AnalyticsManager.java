/*
 * Static entry point of the analytics SDK: it holds the report URL and the flag telling whether
 * app id, app key and channel are all set, and forwards each event call to the EventManager
 * singleton. initInternal registers lifecycle and crash hooks, loads manifest meta-data into
 * ConstantParam and opens the database. init waits for DeviceHelper on a worker thread, then on
 * the UI thread merges the AnalyConfig over those manifest values and starts the session only when
 * check passes. checkConfig reads urlSetting and ConstantParam, so manifest values only count if
 * initInternal has run before init's callback fires.
 */
package com.nd.analytics.sdk.inner;

import android.content.Context;
import android.text.TextUtils;

import com.nd.analytics.constant.ConstantParam;
import com.nd.analytics.database.AnalyticsCipherDataHelper;
import com.nd.analytics.sdk.config.AnalyConfig;
import com.nd.analytics.utils.ProcessUtil;
import com.nd.common.utils.AnaLogUtil;
import com.nd.common.utils.ThreadUtils;
import com.nd.common.utils.device.DeviceHelper;
import com.nd.common.utils.device.TelephoneUtil;

/**
 * 统计SDK对外管理入口类
 */
public class AnalyticsManager {
	private static final String TAG = "NdAnalytics";

	/**
	 * Returned by getUrl until checkConfig replaces it with the address for the chosen env.
	 */
	private static String url = "https://api-sta.analytics.example/v3/";
	private static String urlSetting;//manifest meta-data ND_ANALY_URL: when set, it replaces the env's address

	/**
	 * Set once init passes its guards and never reset here, so init runs at most once per process
	 * even if the configuration later fails the check.
	 */
	private static boolean inited;
	private static boolean check;//配置项是否满足上报数据的要求

	/**
	 * Runs on the UI thread from init. A null config becomes a default AnalyConfig, and each
	 * config string overrides the manifest value only when non-empty, so empty fields keep what
	 * checkManifest loaded.
	 */
	private static AnalyConfig checkConfig(AnalyConfig config) {
		if (config == null) {
			config = new AnalyConfig();
		}
		// Env 0 and any unrecognised value use the same address; env 2 also turns on debug
		// logging.
		switch (config.getEnv()) {
			case 1:
				url = "https://hwapi-sta.analytics.example/v3/";
				break;
			case 0:
				url = "https://api-sta.analytics.example/v3/";
				break;
			case 2:
				url = "http://192.168.182.125:8231/staapi/v3/";//test
				AnaLogUtil.setDebugState(true);
				break;
			default:
				url = "https://api-sta.analytics.example/v3/";
				break;
		}
		if (!TextUtils.isEmpty(urlSetting)) {
			url = urlSetting;
		}
		String appId = config.getAppId();
		if(!TextUtils.isEmpty(appId)){
			ConstantParam.app_id = appId;
		}
		String appKey = config.getAppKey();
		if(!TextUtils.isEmpty(appKey)){
			ConstantParam.app_key = appKey;
		}
		String channel = config.getChannel();
		if(!TextUtils.isEmpty(channel)){
			ConstantParam.channel = channel;
		}
		String device_type = config.getDeviceType();
		if(!TextUtils.isEmpty(device_type)){
			ConstantParam.device_type = device_type;
		}
		// check is recomputed from the merged values, so a config can supply fields the manifest
		// lacked; device_type is not part of the check and gets its default only afterwards.
		check = !TextUtils.isEmpty(ConstantParam.app_id) && !TextUtils.isEmpty(ConstantParam.app_key) && !TextUtils.isEmpty(ConstantParam.channel);
		if(TextUtils.isEmpty(ConstantParam.device_type)){
			ConstantParam.device_type = "DEVICE_TYPE_PHONE";
		}
		return config;
	}

	public static void customEvent(Context context, String eventId, String eventName, String eventType, String labelMap, String agrs) {
		EventManager.getInstance().customEvent(context, eventId, eventName, eventType, labelMap, agrs);
	}

	public static void exceptionEvent(Context context, Throwable exception, int exceptionType, int level, String errorLog, String others) {
		EventManager.getInstance().exceptionEvent(context, exception, exceptionType, level, errorLog, others);
	}

	/**
	 * Shorthand that reports at level 1.
	 */
	public static void exceptionEvent(Context context, Throwable exception, int exceptionType, String errorLog, String others) {
		exceptionEvent(context, exception, exceptionType, 1, errorLog, others);
	}

	public static String getUrl() {
		return url;
	}

	/**
	 * Read by EventManager before each event; when false the event is logged and dropped.
	 */
	static boolean isCheck() {
		return check;
	}

	/**
	 * 初始化统计sdk，必须在主进程中初始化
	 * @param context
	 */
	public static void init(final Context context, final AnalyConfig config) {
		if(inited){
			AnaLogUtil.w(context, TAG, "统计SDK已初始化，无需重复初始化");
			return;
		}
		if (context == null || context.getApplicationContext() == null) {
			AnaLogUtil.e(context, TAG, "context should not be null");
			return;
		}
		if(!ProcessUtil.isMainProcess(context)){
			AnaLogUtil.w(context, TAG, "非主进程，无需初始化");
			return;
		}
		// Marked before the asynchronous work starts, so a second call made while DeviceHelper is
		// still initializing returns at the first guard.
		inited = true;
		ThreadUtils.runOnSubThread(new Runnable() {
			@Override
			public void run() {
				// The session starts only after DeviceHelper reports its ids; the callback then
				// hops to the UI thread, where checkConfig and initSession run.
				DeviceHelper.getInstance().init(context, new DeviceHelper.InitCallback() {
					@Override
					public void onInit(String deviceToken, String mac, String androidId) {
						ThreadUtils.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								AnalyConfig adjustConfig = checkConfig(config);
								if(check){
									EventManager.getInstance().initSession(context, adjustConfig);
								}else{
									AnaLogUtil.e(context, TAG, "未配置统计参数，统计初始化失败");
								}
							}
						});
					}
				});
			}
		});
	}

	/**
	 * Must run before init's callback so checkManifest has filled urlSetting and the ConstantParam
	 * fields that checkConfig merges over.
	 */
	public static void initInternal(Context context) {
		//注册生命周期监听
		EventManager.getInstance().registerLifeCycle(context);
		//读取配置文件参数
		checkManifest(context);
		//初始化数据库
		ThreadUtils.runOnSubThread(new Runnable() {
			@Override
			public void run() {
				AnalyticsCipherDataHelper.getInstance(context).init();
			}
		});
	}

	/**
	 * 检查清单文件中配置委属
	 *
	 * @param context
	 */
	private static void checkManifest(Context context) {
		// Fields are read in order and the first empty one ends the method with check false,
		// leaving later fields unread; app_id, app_key and channel are overwritten even with an
		// empty value.
		urlSetting = TelephoneUtil.getAppMetaData(context, "ND_ANALY_URL");
		ConstantParam.app_id = TelephoneUtil.getAppMetaData(context, "ND_ANALY_APPID");
		if (TextUtils.isEmpty(ConstantParam.app_id)) {
			AnaLogUtil.e(context, TAG, "You do not configure parameters：appId");
			check = false;
			return;
		}
		ConstantParam.app_key = TelephoneUtil.getAppMetaData(context, "ND_ANALY_APPKEY");
		if (TextUtils.isEmpty(ConstantParam.app_key)) {
			AnaLogUtil.e(context, TAG, "You do not configure parameters：appKey");
			check = false;
			return;
		}
		ConstantParam.channel = TelephoneUtil.getAppMetaData(context, "ND_ANALY_CHANNEL");
		if (TextUtils.isEmpty(ConstantParam.channel)) {
			AnaLogUtil.e(context, TAG, "You do not configure parameters：channel");
			check = false;
			return;
		}
		check = true;
	}

	public static void loginEvent(Context context, String regId, String eventId, String eventType, String agrs) {
		EventManager.getInstance().loginUser(context, regId, eventId, eventType, agrs);
	}

	public static void pageViewEnd(Context context, String pageId, String pageName, String eventType, String agrs) {
		EventManager.getInstance().pageEnd(context, pageId, pageName, eventType, agrs);
	}

	public static void pageViewStart(Context context, String pageId, String pageName, String eventType, String agrs) {
		EventManager.getInstance().pageStart(context, pageId, pageName, eventType, agrs);
	}

	public static void purchaseEvent(Context context, String tradeId, String regId, String currencyAmount, String currencyType, String virtualCurrencyAmount, String paymentType, String iapId) {
		EventManager.getInstance().purchase(context, tradeId, regId, currencyAmount, currencyType, virtualCurrencyAmount, paymentType, iapId);
	}

	public static void registerEvent(Context context, String regId, int registerSource, String eventType, String resp, String agrs) {
		// registerSource is sent as its decimal string, e.g. 3 becomes "3".
		EventManager.getInstance().regUser(context, regId, String.valueOf(registerSource), eventType, resp, agrs);
	}

}
