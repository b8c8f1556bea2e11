/*
 * Holds SDK configuration and runtime information in static state. The configuration is one
 * Properties object, filled from sdk_config.properties either straight from the assets or from a
 * copy kept in the private "syverio" directory. setConfigProperties can then overlay it from a
 * JSON string. Getters read it through getValue, and some fall back to built-in URLs. Both load
 * methods clear the properties first, so JSON overrides must be applied after loading. Channel,
 * package, versions and token are plain static fields set by their setters, and setXGDeviceId
 * computes the device id.
 */
package com.syverio.client.api.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import com.syverio.client.api.SDKFactory;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.Properties;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 存储SDK配置和运行信息
 */
public class XGInfo {
	public static final int PAY_MIN_DURATION_SECONDS = 2;
	private static final String DEFAULT_AUTH_URL = "https://auth.sdkhost.example";
	private static final String DEFAULT_DATA_URL = "https://data.sdkhost.example";
	private static final String DEFAULT_RECHARGE_URL = "https://pay.sdkhost.example";
	private static final String CONFIG_KEY_XG_APP_KEY = "XgAppKey";
	private static final String CONFIG_KEY_XG_APP_ID = "XgAppId";
	private static final String CONFIG_KEY_XG_DATA_URL = "XgDataUrl";
	private static final String CONFIG_KEY_XG_CPS_CHANNEL = "XgCpsChannel";
	private static final String CONFIG_KEY_XG_AUTH_URL = "XgAuthUrl";
	private static final String CONFIG_KEY_XG_PORTAL_URL = "XgPortalUrl";
	private static final String DEFAULT_PORTAL_URL = "https://console.sdkhost.example";
	private static final String CONFIG_KEY_XG_RECHARGE_URL = "XgRechargeUrl";
	private static final String CONFIG_KEY_AD_CHANNEL_ID = "XgAdChannelId";
	private static final String CONFIG_KEY_XG_PLAN_ID = "XgPlanId";
	private static final String CONFIG_KEY_XG_ACTIVITY_URL = "XgActivityUrl";
	private static final String CONFIG_KEY_XG_BUILD_NUMBER = "XgBuildNumber";
	private static final String CONFIG_KEY_XG_PRIVACY_URL = "XgPrivacyUrl";
	private static final String CONFIG_KEY_XG_ORIENTATITION = "XgOrientation";
	private static final String ORIENTATITION_LANDSCAPE = "1";
	private static final String SYVERIO_VERSION = "2.0";

	/**
	 * Shared by every config getter; getValue and setConfigProperties lock on XGInfo.class around
	 * their access.
	 */
	private static Properties sConfigProperties = new Properties();

	/**
	 * Each of these runtime fields reads "undefined" until its setter runs; authToken stays null
	 * until setAuthToken is called.
	 */
	private static String channelId = "undefined";
	private static String deviceId = "undefined";
	private static String screenSize = "undefined";
	private static String appVersion = "undefined";
	private static String appVersionCode = "undefined";
	private static String packageName = "undefined";
	private static String authToken = null;

	
	public enum GAME_ENGINE {
		ANDROID, UNITY3D, COCOS2DX
	}
	/**
	 * Stays ANDROID unless setGameEngine is given another value; null is ignored.
	 */
	private static GAME_ENGINE sGameEngine = GAME_ENGINE.ANDROID;

	public static void setGameEngine(GAME_ENGINE e) {
		if (e != null && e != sGameEngine)
			sGameEngine = e;
	}
	
	public static GAME_ENGINE getGameEngine() {
		return sGameEngine;
	}

	public static String getAppVersion() {
		return appVersion;
	}

	public static String getAppVersionCode() {
		return appVersionCode;
	}

	/**
	 * Looks up ANDROID_ID through the content resolver; any exception is logged and gives null.
	 */
	private static String _getAndoridId(Context context) {
		String androidId = null;
		try {
			androidId = Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		} catch (Exception e) {
			XGLog.e("error when _getAndoridId()", e);
		}
		return androidId;
	}

	private static String _getDeviceId(Context context) {
		String deviceId = null;
		try {
			deviceId = _getAndoridId(context);
			// When no Android id is available, falls back to the UUID persisted by getUUID, so the
			// id stays the same across launches.
			if (TextUtils.isEmpty(deviceId)) {
				deviceId = getUUID(context);
			}
		} catch (Exception e) {
			XGLog.e("error when _getDeviceId()", e);
			deviceId = null;
		}
		return deviceId;
	}

	public static void close(InputStream stream) {
		if (stream != null) {
			try {
				stream.close();
			} catch (IOException e) {
				XGLog.e("error on close inputStream", e);
			}
		}
	}

	public static String getAuthToken() {
		return authToken;
	}

	public static String getChannelId() {
		return channelId;
	}

	public static String getPackageName() {
		return packageName;
	}

	public static String getScreenSize() {
		return screenSize;
	}

	public static String getUUID(Context context) {
		// The UUID is generated once and committed under "UUID" in the "syverio" preferences, the
		// same file XGSharePreferenceUtils uses; later calls return the stored value.
		SharedPreferences preferences = context.getSharedPreferences("syverio", Context.MODE_PRIVATE);
		String uuid = preferences.getString("UUID", null);
		if (uuid == null) {
			uuid = UUID.randomUUID().toString();
			SharedPreferences.Editor editor = preferences.edit();
			editor.putString("UUID", uuid);
			editor.commit();
		}
		return uuid;
	}

	/**
	 * Returns the raw property, which may be null or empty; a null key gives null.
	 */
	public static String getValue(String key) {
		String value = null;
		synchronized (XGInfo.class) {
			if (key != null) {
				value = sConfigProperties.getProperty(key);
			}
		}
		return value;
	}

	/**
	 * An absent or empty property yields defaultValue, but a null key yields null. Example: with
	 * an empty XgAuthUrl entry, getXGAuthUrl returns DEFAULT_AUTH_URL.
	 */
	public static String getValue(String key, String defaultValue) {
		String value = defaultValue;
		synchronized (XGInfo.class) {
			if (key != null) {
				String temp = sConfigProperties.getProperty(key);
				if (!TextUtils.isEmpty(temp)) {
					value = temp;
				}
			} else {
				value = null;
			}
		}
		return value;
	}

	public static String getXGAppId() {
		return getValue(CONFIG_KEY_XG_APP_ID);
	}

	/**
	 * XGHelpUtils.getSign uses this as the HmacSHA1 key; it is null until a configuration
	 * containing XgAppKey is loaded.
	 */
	public static String getXGAppKey() {
		return getValue(CONFIG_KEY_XG_APP_KEY);
	}

	public static String getXGAuthUrl() {
		String value = getValue(CONFIG_KEY_XG_AUTH_URL, DEFAULT_AUTH_URL);
		return value;
	}

	public static String getXGBuildNumber() {
		return getValue(CONFIG_KEY_XG_BUILD_NUMBER);
	}

	public static String getXGCPSChannel() {
		return getValue(CONFIG_KEY_XG_CPS_CHANNEL);
	}

	public static String getXGDataUrl() {
		return getValue(CONFIG_KEY_XG_DATA_URL, DEFAULT_DATA_URL);
	}

	/**
	 * Returns "undefined" until setXGDeviceId has run, and null if that lookup failed.
	 */
	public static String getXGDeviceId() {
		return deviceId;
	}

	public static String getXGPlanId() {
		return getValue(CONFIG_KEY_XG_PLAN_ID);
	}

	public static String getXGPortalUrl() {
		String value = getValue(CONFIG_KEY_XG_PORTAL_URL, DEFAULT_PORTAL_URL);
		return value;
	}
	
	public static String getXGPrivacyUrl(){
		String value = getValue(CONFIG_KEY_XG_PRIVACY_URL,"");
		// Returns the trimmed value only when it starts with http or file; any other value gives
		// an empty string.
		return !StringUtil.isEmpty(value)&&(value.startsWith("http")||value.startsWith("file"))?value.trim():"";
	}

	public static String getXGRechargeUrl() {
		String value = getValue(CONFIG_KEY_XG_RECHARGE_URL, DEFAULT_RECHARGE_URL);
		return value;
	}

	public static String getXGVersion() {
		return SYVERIO_VERSION;
	}

	public static String getXgActivityUrl() {
		return getValue(CONFIG_KEY_XG_ACTIVITY_URL);
	}

	public static String getXgAdChannelId(Context context) {
		String value = getValue(CONFIG_KEY_AD_CHANNEL_ID);
		// A configured XgAdChannelId takes precedence; otherwise the value stored under the same
		// key in the "syverio" preferences is used, and the result is null if neither exists.
		if (StringUtil.isEmpty(value)) {
			SharedPreferences preferences = context.getSharedPreferences("syverio", Context.MODE_PRIVATE);
			if (preferences != null) {
				value = preferences.getString(CONFIG_KEY_AD_CHANNEL_ID, null);
			}
		}
		return value;
	}
	
	public static boolean isLandspcape(){
		// A missing or empty XgOrientation defaults to "1", so landscape is the default; any other
		// value, such as "0", returns false.
		String value = getValue(CONFIG_KEY_XG_ORIENTATITION, ORIENTATITION_LANDSCAPE);
		return TextUtils.equals(value,ORIENTATITION_LANDSCAPE);
	}

	public static void loadFromAssertConfig(Context context) {
		InputStream is = null;
		try {
			// Because clearing comes before the open, a missing asset leaves the configuration
			// empty rather than stale, and values set earlier by setConfigProperties are
			// discarded.
			sConfigProperties.clear();
			is = context.getAssets().open(SDK_CONFIG_FILE);
			sConfigProperties.load(is);
		} catch (IOException e) {
			XGLog.e("failed to load config properties from sdk_config.properties", e);
		} finally {
			close(is);
		}
	}

	/**
	 * Reads XgBuildNumber from the asset file into a separate Properties, leaving the shared
	 * configuration untouched; returns null if the file or the key is missing.
	 */
	public static String loadFromAssertGetBuildNumber(Context context) {
		InputStream is = null;
		String value = null;
		try {
			Properties props = new Properties();
			is = context.getAssets().open(SDK_CONFIG_FILE);
			props.load(is);
			value = props.getProperty(CONFIG_KEY_XG_BUILD_NUMBER);
		} catch (IOException e) {
			XGLog.e("failed to load config properties from sdk_config.properties", e);
		} finally {
			close(is);
		}
		return value;
	}

	public static void loadFromLocalConfig(Context context) {
		InputStream is = null;
		try {
			File file = XGHelpUtils.getXGFile(context, "syverio", SDK_CONFIG_FILE);
			// The asset is copied only when no local copy exists, so from then on the local file
			// is read instead of the asset.
			if (!file.exists()) {
				SDKFactory.copyFromAssets(context, SDK_CONFIG_FILE, file);
			}
			sConfigProperties.clear();
			is = XGHelpUtils.inputStream(file);
			sConfigProperties.load(is);
		} catch (IOException e) {
			XGLog.e("failed to load config properties from sdk_config.properties", e);
		} finally {
			close(is);
		}
		// XgAppId is checked after loading only to log whether the configuration is usable;
		// nothing is thrown when it is missing.
		if (TextUtils.isEmpty(getXGAppId())) {
			XGLog.e("can not find " + CONFIG_KEY_XG_APP_ID);
		} else {
			XGLog.i("XgAppId is " + getXGAppId() + ",recharge url is " + getXGRechargeUrl());
		}
	}

	public static void setAppVersion(String v) {
		appVersion = v;
	}

	public static void setAppVersionCode(String v) {
		appVersionCode = v;
	}

	public static void setAuthToken(String token) {
		authToken = token;
	}

	public static void setChannelId(String channel) {
		channelId = channel;
	}

	/**
	 * 从JSON串设置配置项
	 * 
	 * @param jsonString
	 */
	public static void setConfigProperties(String jsonString) {
		synchronized (XGInfo.class) {
			// Each JSON key adds or replaces the property of the same name, and existing keys
			// absent from the JSON stay. Values are stored as strings from getString. Empty input
			// does nothing, and malformed JSON is logged and ignored.
			if (!TextUtils.isEmpty(jsonString)) {
				try {
					JSONObject jsonObject = new JSONObject(jsonString);
					Iterator<String> iterator = jsonObject.keys();
					while (iterator.hasNext()) {
						String key = iterator.next();
						String value = jsonObject.getString(key);
						sConfigProperties.put(key, value);
					}
				} catch (JSONException e) {
					XGLog.e("setConfigPropertyValue", e);
				}
			}
		}
	}

	public static void setPackageName(String v) {
		packageName = v;
	}

	public static void setScreenSize(String v) {
		screenSize = v;
	}

	/**
	 * Must be called with a Context before getXGDeviceId returns a real id.
	 */
	public static void setXGDeviceId(Context context) {
		deviceId = _getDeviceId(context);
	}

	/**
	 * This is a compile-time constant, so the static methods above can use it even though it is
	 * declared last.
	 */
	private static final String SDK_CONFIG_FILE = "sdk_config.properties";

}
