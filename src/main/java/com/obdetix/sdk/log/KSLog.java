/*
 * Writes one debug line under the tag "ks", only when the SDK config has debugEnabled set.
 */
package com.obdetix.sdk.log;

import android.util.Log;

import com.obdetix.sdk.config.KSGameSdk;

public class KSLog {

	public static final String XG_LOG_TAG = "ks";

	public static void d(String message) {
		if (!KSGameSdk.getInstance().getConfig().debugEnabled)
			return;

		Log.d(XG_LOG_TAG, message);
	}
}
