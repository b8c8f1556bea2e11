/*
 * Parses a UTF-8 response body as a JSON object once, then answers lookups by key. A null, empty
 * or malformed body leaves jsonObjectResponse null, so every getter returns its default: 0, null
 * or an empty map. Getters catch their own exceptions, print them and fall back to the same
 * defaults rather than throwing.
 */
package com.nd.common.net.engine;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpResponse {
    /**
     * Stays null unless the body decoded to text and parsed as a JSON object; each getter checks
     * it first.
     */
    private JSONObject jsonObjectResponse = null;

    public HttpResponse(byte[] responseData) {
        // A null or zero-length array gives null here, so no parse is attempted.
        String jsonString = getBodyString(responseData);
        try {
            if (jsonString != null) {
                jsonObjectResponse = new JSONObject(jsonString);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null for null or empty input, otherwise the bytes decoded as UTF-8.
     */
    public String getBodyString(byte[] readerBody) {
        String responseString = null;
        try {
            if (readerBody != null && readerBody.length != 0) {
                responseString = new String(readerBody, "utf-8");
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return responseString;
    }

    /**
     * Reads the value as a string and parses it as a long, e.g. "42" gives 42, while "12.5" throws
     * NumberFormatException and gives 0. A missing or JSON-null key also gives 0.
     */
    public long getIntValueByParam(String param) {
        long value = 0L;
        try {
            if (jsonObjectResponse != null) {
                if (!jsonObjectResponse.isNull(param)) {
                    value = Long.parseLong(jsonObjectResponse.getString(param));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * Returns null when there is no parsed object, the key is missing or null, or the value is not
     * a JSON array.
     */
    public JSONArray getJSONArrayByParam(String param) {
        try {
            if (jsonObjectResponse != null) {
                if (!jsonObjectResponse.isNull(param)) {
                    return jsonObjectResponse.getJSONArray(param);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Same lookup and fallbacks as getIntValueByParam: a missing key, null value or unparsable
     * text gives 0.
     */
    public long getLongValueByParam(String param) {
        long value = 0L;
        try {
            if (jsonObjectResponse != null) {
                if (!jsonObjectResponse.isNull(param)) {
                    value = Long.parseLong(jsonObjectResponse.getString(param));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * Copies each top-level key with its raw value, so nested objects stay JSONObject or JSONArray
     * instances. A key whose lookup throws is skipped silently.
     */
    public Map<String, Object> getResponseMap() {
        Map<String, Object> params = new HashMap<String, Object>();
        if (jsonObjectResponse != null) {
            Iterator<?> iterator = jsonObjectResponse.keys();
            while (iterator.hasNext()) {
                try {
                    String key = iterator.next().toString();
                    params.put(key, jsonObjectResponse.get(key));
                } catch (Exception e) {

                }
            }
        }
        return params;
    }

    /**
     * Returns null when there is no parsed object, the key is missing or its value is JSON null.
     */
    public String getValueByParam(String param) {
        try {
            if (jsonObjectResponse != null) {
                if (!jsonObjectResponse.isNull(param)) {
                    return jsonObjectResponse.getString(param);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

}
