/*
 * Builds the login credential as a JSON string from the current channel id and the values the
 * channel returned. Each call is independent and keeps no state.
 */
package com.syverio.client.core.service;

import com.syverio.client.api.SYVERIO;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 生成登录凭证：游戏把它作为 session 交给自己的账号服务器去校验
 */
public class AuthService {

    /**
     * @return JSON 串 {"channelId","uid","userId","token","extra"}
     */
    public static String authInfo(String token, String uid, String realUserId, String extraJson) throws JSONException {
        JSONObject auth = new JSONObject();
        auth.put("channelId", SYVERIO.getInstance().getChannelId());
        auth.put("uid", uid);
        auth.put("userId", realUserId);
        auth.put("token", token);
        // extraJson must be the text of a JSON object, or the call throws. It is stored as a
        // nested object, not as a string.
        auth.put("extra", new JSONObject(extraJson));
        return auth.toString();
    }
}
