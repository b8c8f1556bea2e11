/*
 * Opens an HTTP connection for url only when the device reports a network; otherwise callers get
 * null and must check for it.
 */
package com.nd.common.net.engine;

import android.content.Context;

import com.nd.common.utils.device.NetworkUtils;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 选择可用网络建立连接
 */
public class NetChoose {

    /**
     * 无可用网络时返回 null
     */
    public static HttpURLConnection getAvailableNetwork(Context ctx, URL url) throws IOException {
        if (!NetworkUtils.isNetworkAvailable(ctx)) {
            return null;
        }
        return (HttpURLConnection) url.openConnection();
    }
}
