/*
 * Reads the app's version name, package name and application meta-data through the PackageManager.
 * A lookup failure becomes an empty string or null instead of an exception.
 */
package com.nd.common.utils.device;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * 应用信息
 */
public class TelephoneUtil {

	/**
	 * 取不到时返回空串
	 */
	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			return "";
		}
	}

	public static String getPackageName(Context context) {
		return context.getPackageName();
	}

	/**
	 * 读取 application 下的 meta-data，取不到时返回 null
	 */
	public static String getAppMetaData(Context context, String key) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			Bundle metaData = info.metaData;
			// An absent key and a missing meta-data bundle both lead to the null below.
			if (metaData != null && metaData.get(key) != null) {
				// String.valueOf also returns text for meta-data that is not a string, such as an
				// integer.
				return String.valueOf(metaData.get(key));
			}
		} catch (Exception e) {
		}
		return null;
	}
}
