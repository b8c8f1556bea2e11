/*
 * Holds one file entry of an update reply: its version number, download URL and MD5.
 * parseJsonObject fills these from a JSON object and returns this, so parsing can be chained with
 * the getters.
 */
package com.syverio.client.api.update;

import org.json.JSONObject;

/**
 * 热更新应答中的一个文件：版本号、下载地址、MD5
 */
public class UpdateFileObject {
    private String number;
    private String url;
    private String md5;

    /**
     * 读取 root[objKey] 中的 md5Key、urlKey、numberKey；缺少的项为 null
     */
    public UpdateFileObject parseJsonObject(JSONObject root, String objKey, String md5Key, String urlKey, String numberKey) {
        // A null root, or an entry that is missing or not an object, leaves all three fields as
        // they were rather than resetting them.
        JSONObject obj = root == null ? null : root.optJSONObject(objKey);
        if (obj != null) {
            // isNull is true for both a missing key and a JSON null, so either becomes a Java null
            // instead of the text optString would give.
            md5 = obj.isNull(md5Key) ? null : obj.optString(md5Key);
            url = obj.isNull(urlKey) ? null : obj.optString(urlKey);
            number = obj.isNull(numberKey) ? null : obj.optString(numberKey);
        }
        return this;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getUrl() {
        return url;
    }

    public String getMd5() {
        return md5;
    }
}
