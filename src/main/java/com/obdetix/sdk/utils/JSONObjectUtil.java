/*
 * Parses JSON object text; malformed text or a non-object top level throws JSONException.
 */
package com.obdetix.sdk.utils;

import org.json.JSONException;
import org.json.JSONObject;

public class JSONObjectUtil {
    public static JSONObject getJsonObj(String json) throws JSONException {
        return new JSONObject(json);
    }
}
