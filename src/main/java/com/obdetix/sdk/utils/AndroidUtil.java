/*
 * Static helpers for an Android app: unit conversion, version and device identifiers, market
 * checks, keyboard and screen queries, manifest metadata, name and phone parsing, activity
 * launching and click throttling. The methods are independent with two exceptions. getDeviceId
 * falls back to _getUUID, which persists one random UUID in private shared preferences so the
 * fallback id stays the same across calls and restarts. isFastClick keeps the time of the last
 * accepted click in a static field. The version, device id, MAC address and metadata lookups catch
 * failures and return a fixed default instead of throwing.
 */
package com.obdetix.sdk.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.obdetix.sdk.SdkApplication;

import java.util.List;
import java.util.Random;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Android工具类集合
 */
public class AndroidUtil {
	/**
	 * 根据设备分辨率, 计算DP值为像素值pix
	 *
	 * @param context
	 * @return
	 */
	public static int dp2px(Context context, float dpi) {
		// Passes the dp value through convertDpi and then scales it with the display metrics; the
		// int cast truncates, e.g. 1.5 dp at density 2.0 gives 3, and 1.3 dp at 2.0 gives 2 (2.6
		// truncated).
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				convertDpi(context, dpi), context.getResources()
						.getDisplayMetrics());
	}

	/**
	 * 返回换算后的dp值，当前按1:1换算，不随屏幕dpi缩放
	 *
	 * @param context
	 * @param dpi
	 * @return
	 */
	public static float convertDpi(Context context, float dpi) {
		int i = context.getResources().getDisplayMetrics().densityDpi;
		return dpi * 1.0f;
	}


	/**
	 * 获得当前应用的版本号versionCode，失败时返回-1
	 *
	 * @param
	 * @return int
	 */
	public static int getVerCode(Context context) {
		int verCode = -1;
		try {
			verCode = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionCode;
		} catch (Exception e) {
			return -1;
		}
		return verCode;
	}

	/**
	 * 获得当前应用的版本名称versionName
	 *
	 * @param context
	 * @return String
	 */
	public static String getVerName(Context context) {
		String verName = "no version name";
		try {
			verName = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			return "no version name";
		}
		return verName;
	}

	/**
	 * 获得机器的deviceId
	 * @param context
	 * @return
     */
	public static String getDeviceId(Context context) {
		// The telephony id is used when the service exists and returns one; otherwise, and on any
		// exception, the persisted UUID is returned instead.
		String id = "0";
		try{
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			if (tm == null) {
				return _getUUID(context);
			} else {
				id = tm.getDeviceId();
				if (id == null) {
					id = _getUUID(context);
				}

			}
			Log.d("tag", "getDeviceId1--->" + id);
		}catch (Exception e){
			Log.e("tag", "getDeviceId2--->", e);
			id = _getUUID(context);
		}
		return id;
	}

	/**
	 * Reads the UUID from a private preferences file and, on first use, generates one and saves it
	 * with a synchronous commit, so later calls return the same value.
	 */
	public static String _getUUID(Context context) {
		SharedPreferences sp = context
				.getSharedPreferences("kingsoft_sdk", 0);
		String _uuid = sp.getString("UUID", null);
		if (_uuid == null) {
			UUID uuid = UUID.randomUUID();
			_uuid = uuid.toString();
			SharedPreferences.Editor edit = sp.edit();
			edit.putString("UUID", _uuid);
			edit.commit();
		}
		return _uuid;
	}

	/**
	 * 获得机器的macaddress
	 * @param context
	 * @return
     */
	public static String getMacAddress(Context context) {
		// The default of twelve zeros has the length of a MAC address with its colons removed,
		// e.g. "AA:BB:CC:DD:EE:FF" becomes "AABBCCDDEEFF".
		String id = "000000000000";
		try {
			WifiInfo info = null;
			WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			if (wm != null) {
				info = wm.getConnectionInfo();
			}
			// When the Wi-Fi service or its connection info is null, the all-zero default is
			// returned.
			if (info != null) {
				if (TextUtils.isEmpty(info.getMacAddress())) {
					Log.d("tag", "getMacAddress1--->" + id);
					return id;
				}else {
					id = info.getMacAddress().replace(":", "");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("tag", "getMacAddress2--->", e);
			return "000000000000";
		}
		Log.d("tag", "getMacAddress3--->" + id);
		return id;
	}

	/**
	 * 检测是否安装Android market
	 *
	 * @param context
	 * @return
	 */
	public static boolean isAndroidMarketInstalled(Context context) {
		boolean installed = false;
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		// The search term is arbitrary; any activity that can handle a market URI counts as a
		// market being installed.
		intent.setData(Uri.parse("market://search?q=foo"));
		PackageManager packageManager = context.getPackageManager();
		List<ResolveInfo> appList = packageManager.queryIntentActivities(
				intent, 0);
		if (appList.size() > 0) {
			installed = true;
		} else {
			installed = false;
		}
		return installed;
	}

	/**
	 * 收起输入键盘
	 *
	 * @param activity
	 */
	public static void hideKeyBoard(Activity activity) {
		// Without a focused view there is no window token to pass, so nothing is hidden.
		View view = activity.getCurrentFocus();
		if (view != null) {
			InputMethodManager imm = (InputMethodManager) activity
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	/**
	 * 获得屏幕宽度
	 *
	 * @param context
	 * @return 以像素为单位
	 */
	public static int getScreenWidth(Context context) {
		return ((WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay()
				.getWidth();
	}

	/**
	 * 获得屏幕高度
	 *
	 * @param context
	 * @return 以像素为单位
	 */
	public static int getScreenHeight(Context context) {
		return ((WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay()
				.getHeight();
	}
	/**
	 * Group 2 captures the text before the last '<' that is followed by '>', and group 3 captures
	 * what lies between the brackets.
	 */
	private static final String CONTACT_REGEX = "((.+))?.*?<(.*)>";

	/*
	 * 获取自定义meta值
	 */
	public static String getMetaData(String key) {
		// Reads the manifest meta-data through the app-wide context. A missing package or
		// meta-data block yields an empty string, and a missing key yields null from getString.
		try {
			ApplicationInfo appInfo = SdkApplication.getContext()
					.getPackageManager()
					.getApplicationInfo(SdkApplication.getContext().getPackageName(), PackageManager.GET_META_DATA);
			return appInfo.metaData.getString(key);
		} catch (PackageManager.NameNotFoundException | NullPointerException e) {
			return "";
		}
	}

	/*
	 * 正则表达式获取姓名
	 */
	public static String getName(String nameAndEmailAddress) {
		Pattern pattern = Pattern.compile(CONTACT_REGEX);
		Matcher matcher = pattern.matcher(nameAndEmailAddress);
		return matcher.find() && matcher.group(2) != null ? matcher.group(2).replace("\"", "") : nameAndEmailAddress;
	}

	public static void intent(Context context, Class cls, String name,
							  String value) {
		Intent intent = new Intent(context, cls);
		// NEW_TASK lets this start an activity from a context that is not an activity, such as the
		// application.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// The extra is added only when both name and value are non-empty.
		if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(value)) {
			intent.putExtra(name, value);
		}
		context.startActivity(intent);
	}

    public static boolean isPhoneNumberValid(String phoneNumber) {
        // The first alternative accepts nine digits, optionally preceded by one of the listed
        // two-digit prefixes. The others accept a leading 0 with area digits, an optional hyphen,
        // the local number and an optional hyphenated extension of one to four digits.
        Pattern phone = Pattern
                .compile("((^(13|14|15|16|17|18|19|92|)[0-9]{9}$)|(^0[1,2]{1}\\d{1}-?\\d{8}$)"
                        + "|(^0[3-9]{1}\\d{2}-?\\d{7,8}$)|(^0[1,2]{1}\\d{1}-?\\d{8}-(\\d{1,4})$)"
                        + "|(^0[3-9]{1}\\d{2}-?\\d{7,8}-(\\d{1,4})$))");
        // matches() requires the whole string to fit, and a null number throws.
        return phone.matcher(phoneNumber).matches();

    }

	/**
	 * Time of the last accepted click, shared by every caller of isFastClick.
	 */
	private static long lastClickTime;

	/**
	 * 防止快速点击， 1秒内只能点击一次
	 *
	 * @return
	 */
	public synchronized static boolean isFastClick() {
		long time = System.currentTimeMillis();
		// The window is measured from the last accepted click, since rejected clicks do not update
		// it, and a clock moved back by under a second also counts as fast; e.g. last 5000, now
		// 5400 gives true, while now 6200 gives false and stores 6200.
		if (time - lastClickTime < 1000 && time - lastClickTime > -1000) {
			return true;
		}
		lastClickTime = time;
		return false;
	}

	public static int random(int min, int max) {
		Random random = new Random();

		// max must not be less than min. With min=5 and max=10, nextInt gives 0..5, which
		// becomes 5..10.
		return random.nextInt(max - min + 1) + min;
	}
}
