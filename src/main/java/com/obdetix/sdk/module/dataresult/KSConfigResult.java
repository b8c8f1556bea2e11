/*
 * Applies the same config handling as the context-based config result, but extends the base result
 * directly and takes no constructor argument. Code 1 saves the "config" object when present and
 * passes it, or "{}", to setConfig. A parse failure is printed and changes nothing.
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
public class KSConfigResult extends BaseResult {
	private Context context;
	private JSONObject config = null;	
	
	@Override
	public void fromJSON(String resultJson) {
		super.fromJSON(resultJson);
		if (this.getReturnCode() == 1) {
			try {
				JSONObject jsonObject = new JSONObject(resultJson);
				config = jsonObject.optJSONObject("config");				
				if (config != null) {
					SdkPreference.setSystemConfig(config.toString());
				} else {
					config = new JSONObject();
				}
				KingSoftConfig.setConfig(config.toString());
			} catch (JSONException e) {
                e.printStackTrace();
            }
		}
	}
	
}
