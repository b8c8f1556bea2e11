/*
 * Reads the forgot-password answer. The base class parses its own fields first, and this class
 * then picks the reset-target fields out of the same JSON text.
 */
package com.obdetix.sdk.module.dataresult;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answer of /v3/forgotPassword: where the reset code was sent.
 */
public class ForgetPasswordResult extends BaseResult {
    private String email;
    private String phone;
    private String passportDisplay;

    public String getEmail() {
        return email;
    }

    public String getPhone() {
        return phone;
    }

    public String getPassportDisplay() {
        return passportDisplay;
    }

    @Override
    public void fromJSON(String resultJson) {
        super.fromJSON(resultJson);
        try {
            JSONObject json = new JSONObject(resultJson);
            // When a key is missing, the null fallback leaves that field null rather than empty,
            // so readers must test for null.
            email = json.optString("email", null);
            phone = json.optString("phone", null);
            passportDisplay = json.optString("passportDisplay", null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
