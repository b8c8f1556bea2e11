/*
 * Builds a query-style string "k1=v1&k2=v2" from parameters sorted by key. Input comes either as
 * alternating key/value strings or as a JSONObject; both forms are copied into a TreeMap and
 * joined by the SortedMap overload.
 */
package com.lh.cn.utils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SortUtils {

    /**
     * 获取排序过后的请求参数
     *
     */
    public static String getParamsAsciiAsc(ArrayList<String> list) {
        if(list == null || list.size() == 0){
            return "";
        }
        // 字典排序
        SortedMap<String, Object> smap = new TreeMap<String, Object>();
        // The list must have even length, alternating key and value. An odd count makes get(i+1)
        // throw, and a repeated key keeps its last value.
        for (int i = 0; i < list.size(); i+=2) {
            smap.put(list.get(i), list.get(i+1));
        }
        return getParamsAsciiAsc(smap);
    }
    public static  String getParamsAsciiAsc(SortedMap<String, Object> parameters){

        String string1= "";
        if(parameters==null||parameters.size()==0){
            return string1;
        }
        // TreeMap orders keys by String.compareTo, so "A" precedes "a", which precedes "b". Values
        // are appended by string concatenation, so a null prints as "null".
        for (Map.Entry<String, Object> entry : parameters.entrySet()) {
            if (string1.length()> 0) {
                string1+= "&";
            }
            string1 += entry.getKey() + "=" + entry.getValue();
        }
        return string1;
    }

    /**
     * 获取排序过后的请求参数
     *
     */
    public static String getParamsAsciiAsc(JSONObject reqParams) {
        if(reqParams==null)
            return "";
        // 字典排序
        SortedMap<String, Object> smap = new TreeMap<String, Object>();
        Iterator<String> iter = reqParams.keys();
        while ( iter.hasNext()) {
            String rawKey = iter.next();
            try {
                // A key whose value can't be read is skipped silently.
                smap.put(rawKey, reqParams.get(rawKey));
            } catch (JSONException e) {

            }
        }
        return getParamsAsciiAsc(smap);
    }


}
