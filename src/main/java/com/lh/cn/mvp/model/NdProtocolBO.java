package com.lh.cn.mvp.model;

import android.content.Context;

/**
 * The protocol consent text: HTML text whose links are written as <a href="url">text</a>. It is the
 * string resource nduni_protocol_content, looked up by name like the rest of the SDK's resources.
 */
public class NdProtocolBO {

    public static String getContent(Context context) {
        int id = context.getResources().getIdentifier("nduni_protocol_content", "string", context.getPackageName());
        return id == 0 ? "" : context.getString(id);
    }
}
