/*
 * Parses a JSON share request, turns its string fields into share enums, builds a ShareParam and
 * hands it to the game SDK's share call. Every outcome is reported through the generic callback
 * with customInfo echoed back. Before sharing starts, -1 means the JSON did not parse, -2 means
 * plat is missing and -3 means type is missing. After that, 200 means success and any other code
 * comes from the SDK.
 */
package com.syverio.client.support;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Base64;

import com.obdetix.sdk.config.KSGameSdk;
import com.obdetix.sdk.share.ShareCallback;
import com.obdetix.sdk.share.ShareImageType;
import com.obdetix.sdk.share.ShareParam;
import com.obdetix.sdk.share.SharePlatForm;
import com.obdetix.sdk.share.ShareType;
import com.syverio.client.api.callback.XGGenericCallBack;
import com.syverio.client.api.utils.XGLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分享
 * 
 */
public class ShareUtils {

	/**
	 * 分享
	 */
	public static void doShare(Activity activity, String param,
			final XGGenericCallBack callback, final String customInfo) {

		XGLog.d("doShare start param:" + param);

		JSONObject paramObject = null;
		try {
			paramObject = new JSONObject(param);
		} catch (JSONException e) {
			e.printStackTrace();
			XGLog.d("doShare paramObject JSONException:" + e.getMessage());
		}
		// A parse failure is only logged in the catch block, so this check is what reports code
		// -1.
		if (paramObject == null) {
			callback.onXGGenericCallBack(-1, customInfo, "param is invalid");
			return;
		}

		String platMsg = paramObject.optString("plat");
		if (TextUtils.isEmpty(platMsg)) {
			callback.onXGGenericCallBack(-2, customInfo, "plat is invalid");
			return;
		}
		// An unrecognized but non-empty plat gives null here rather than an error code, and is
		// passed on to share as null. The same holds for type below.
		SharePlatForm plat = formatPlat(platMsg);

		String typeMsg = paramObject.optString("type");
		if (TextUtils.isEmpty(typeMsg)) {
			callback.onXGGenericCallBack(-3, customInfo, "type is invalid");
			return;
		}
		ShareType type = formatType(typeMsg);

		// optString returns "" for missing keys, so absent text fields reach ShareParam as empty
		// strings, not null.
		String title = paramObject.optString("title");
		String description = paramObject.optString("description");
		String link = paramObject.optString("link");

		String imageTypeMsg = paramObject.optString("imageType");
		ShareImageType imageType = formatImageType(imageTypeMsg);

		String imageUrl = paramObject.optString("imageUrl");
		byte[] thumbData = null;
		String thumbDataBase64 = paramObject.optString("thumbData");
		if (!TextUtils.isEmpty(thumbDataBase64)) {
			// thumbData stays null when the field is absent. Text that is not valid Base64 makes
			// Base64.decode throw IllegalArgumentException, which is not caught here.
			thumbData = Base64.decode(thumbDataBase64, Base64.DEFAULT);
		}

		ShareParam shareParam = new ShareParam(type, title, description, link,
				imageType, imageUrl, thumbData);
		KSGameSdk.getInstance().share(activity, plat, shareParam,
				new ShareCallback() {
					@Override
					public void onFailure(int code, String msg) {

						XGLog.d("ShareUtils doShare onFailure code:" + code
								+ ",msg：" + msg);
						// An SDK failure that carries code 200 is remapped to -10, so the caller
						// cannot mistake it for the success code.
						callback.onXGGenericCallBack(
								code == 200 ? -10 : code, customInfo, msg);

					}

					@Override
					public void onSuccess() {

						XGLog.d("ShareUtils doShare onSuccess");
						callback.onXGGenericCallBack(200, customInfo,
								"share success");

					}
				});
	}

	// ======================converter

	private static ShareImageType formatImageType(String msg) {
		// msg comes from optString, so it is never null. An empty or unknown value falls through
		// to NO.
		if (msg.equals("no")) {
			return ShareImageType.NO;
		} else if (msg.equals("local")) {
			return ShareImageType.LOCAL;
		} else if (msg.equals("screenshot")) {
			return ShareImageType.SCREENSHOT;
		}
		return ShareImageType.NO;
	}

	private static SharePlatForm formatPlat(String msg) {
		if (msg.equals("wx_session")) {
			return SharePlatForm.WX_SESSION;
		} else if (msg.equals("wx_timeline")) {
			return SharePlatForm.WX_TIMELINE;
		} else if (msg.equals("weibo")) {
			return SharePlatForm.WEIBO;
		}
		return null;
	}

	private static ShareType formatType(String msg) {
		if (msg.equals("text")) {
			return ShareType.TEXT;
		} else if (msg.equals("link")) {
			return ShareType.LINK;
		} else if (msg.equals("image")) {
			return ShareType.IMAGE;
		}
		return null;
	}

}
