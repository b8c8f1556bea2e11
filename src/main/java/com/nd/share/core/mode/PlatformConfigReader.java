/*
 * Loads the third_config raw resource as text and parses it as JSON into a PlatformConfig. Each
 * element of the top-level "share" array becomes one ShareConfig holding a platform code, a name
 * and an implementation class name. readFile supplies the text, and readConfig does all the
 * parsing and error handling.
 */
package com.nd.share.core.mode;

import android.content.Context;
import android.text.TextUtils;

import com.nd.share.core.R;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Describe:读取平台的配置文件
 */

public class PlatformConfigReader {
    private static final String  SHARE_TAG = "share";
    /**
     * Uses the same "share" key as SHARE_TAG, but here it names the integer platform code inside
     * each array element, not the outer array.
     */
    private static final String  SHARE_CONFIG_SHARE_TAG = "share";
    private static final String  SHARE_CONFIG_NAME_TAG = "name";
    private static final String  SHARE_CONFIG_CLASS_NAME_TAG = "shareClassName";

    /**
     * Returns null when the resource can't be read, is empty, or holds JSON that can't be parsed.
     * If the "share" key is missing or its array is empty, it returns a PlatformConfig with no
     * share list set. For example, {"share":[{"share":2,"name":"q","shareClassName":"a.B"}]} gives
     * one ShareConfig with code 2.
     */
    public static PlatformConfig readConfig(Context context) {
        String content = readFile(context);
        PlatformConfig config = null;
        if (!TextUtils.isEmpty(content)) {
            config = new PlatformConfig();
            try {
                JSONObject jsonObject = new JSONObject(content);
                if (jsonObject.has(SHARE_TAG)) {
                    JSONArray jsonArray = jsonObject.getJSONArray(SHARE_TAG);
                    if (jsonArray != null && jsonArray.length() > 0) {
                        List<ShareConfig> shareConfigList = new ArrayList<>();
                        JSONObject jobj = null;
                        ShareConfig shareConfig;
                        for (int i = 0; i < jsonArray.length(); ++i) {
                            // Throws if an element isn't a JSON object, and the catch below then
                            // drops the whole config.
                            jobj = jsonArray.getJSONObject(i);
                            shareConfig = new ShareConfig();
                            // Each optional key is read only when present, so a missing key leaves
                            // that ShareConfig field at its default.
                            if (jobj.has(SHARE_CONFIG_SHARE_TAG)) {
                                shareConfig.setShare(jobj.getInt(SHARE_CONFIG_SHARE_TAG));
                            }
                            if (jobj.has(SHARE_CONFIG_NAME_TAG)) {
                                shareConfig.setName(jobj.getString(SHARE_CONFIG_NAME_TAG));
                            }
                            if (jobj.has(SHARE_CONFIG_CLASS_NAME_TAG)) {
                                shareConfig
                                        .setShareClassName(jobj.getString(SHARE_CONFIG_CLASS_NAME_TAG));
                            }
                            shareConfigList.add(shareConfig);
                        }
                        config.setShare(shareConfigList);
                    }
                }
            } catch (Exception e) {
                // One bad element throws away every entry parsed so far, not just that element.
                config = null;
            }
        }
        return config;
    }

    /**
     * Returns null on a read failure and "" for an empty resource, and readConfig treats both as
     * no config. Each line gets a '\n' added back, so the JSON keeps its line breaks.
     */
    private static String readFile(Context context) {
        String Result = "";
        try {
            InputStream in = context.getResources().openRawResource(R.raw.third_config);
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(in));
            StringBuilder stringBuilder = new StringBuilder();
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                stringBuilder.append(line).append('\n');
            }
            bufferedReader.close();
            in.close();
            Result = stringBuilder.toString();
        } catch (Exception e) {
            e.printStackTrace();
            Result = null;
        }
        return Result;
    }
}
