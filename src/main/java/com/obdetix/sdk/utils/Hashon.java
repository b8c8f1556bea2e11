/*
 * Serialises a string-keyed map through org.json's JSONObject and returns the compact JSON text.
 */
package com.obdetix.sdk.utils;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * Map to JSON text.
 */
public class Hashon {
    public String fromHashMap(HashMap<String, Object> map) {
        return new JSONObject(map).toString();
    }
}
