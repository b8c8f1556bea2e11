/*
 * Parses the account system's config reply. After the parent parse, a return code of 1 makes it
 * read the "config" object, save it with SdkPreference.setSystemConfig when present, and hand its
 * text, or "{}" when absent, to the static setConfig holder.
 */
package com.obdetix.sdk.module.dataresult;

import android.content.Context;

import com.obdetix.sdk.config.KingSoftConfig;
import com.obdetix.sdk.utils.SdkPreference;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 账号系统配置接口
 */
public class ConfigResult extends UserResult {
	private Context context;
	private JSONObject config = null;	

	public ConfigResult(Context context) {
		super(context);
		this.context = context;
	}
	
	@Override
	public void fromJSON(String resultJson) {
		super.fromJSON(resultJson);
		// Any code other than 1 leaves the saved and shared settings untouched.
		if (this.getReturnCode() == 1) {
			try {
				JSONObject jsonObject = new JSONObject(resultJson);
				config = jsonObject.optJSONObject("config");				
				if (config != null) {
					SdkPreference.setSystemConfig(config.toString());
				} else {
					// A missing "config" key still pushes "{}" to the shared holder but does not
					// overwrite the saved preference.
					config = new JSONObject();
				}
				KingSoftConfig.setConfig(config.toString());
			} catch (JSONException e) {
                e.printStackTrace();
            }
		}
	}
	
}
