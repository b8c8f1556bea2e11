/*
 * Parses the login reply on top of the config result. When the code is 1 after the parent parsing,
 * it saves the passport ID as the successful one through SdkPreference and the account data, and
 * stores the password-change flag and message. toJSON writes the code, passport ID, token, uid and
 * the two binding flags.
 */
package com.obdetix.sdk.module.dataresult;

import android.content.Context;

import com.obdetix.sdk.utils.SdkPreference;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录接口解析类
 */
public class LoginResult extends ConfigResult {
    private Context context;

    public LoginResult(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public void fromJSON(String resultJson) {
        super.fromJSON(resultJson);
        if (this.getReturnCode() == 1) {
            try {
                JSONObject jsonObject = new JSONObject(resultJson);
                // The passport ID comes from fields filled during super.fromJSON, so that call
                // must run first.
                SdkPreference.setOnSuccessPassport(this.getPassportId());
                KingSoftAccountData.getInstance()
                        .setPassportId(this.getPassportId());
                // optBoolean returns false and optString returns "" for missing keys, so a reply
                // without them clears any earlier password-change prompt rather than keeping it.
                KingSoftAccountData.getInstance()
                        .setNeedUpPsw(jsonObject.optBoolean("needUpPsw"));
                KingSoftAccountData.getInstance()
                        .setUpPswMsg(jsonObject.optString("upPswMsg"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public String toJSON() {
        // Unlike the base toJSON, this output has no "msg" key.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("code", this.getReturnCode());
            jsonObject.put("passportId", this.getPassportId());
            jsonObject.put("token", this.getToken());
            jsonObject.put("uid", this.getUid());
            jsonObject.put("hasBindedPhone", this.isHasBindedPhone());
            jsonObject.put("hasBindedEmail", this.isHasBindedEmail());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }
}
