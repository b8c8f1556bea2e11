/*
 * Performs one blocking GET and returns the whole body decoded as UTF-8, with 10-second connect
 * and read timeouts.
 */
package com.nd.common;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtil {
    /**
     * Blocking GET; the body as UTF-8. A non-2xx answer or a network error throws IOException.
     */
    public static String get(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            // getResponseCode sends the request, so the timeouts must be set before this call.
            int code = conn.getResponseCode();
            if (code < 200 || code >= 300) {
                throw new IOException("GET " + url + " answered " + code);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            InputStream in = conn.getInputStream();
            try {
                byte[] buffer = new byte[4096];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
            } finally {
                // Closing the stream in its own finally stops it from leaking when a read fails,
                // while disconnect still runs in the outer one.
                in.close();
            }
            return out.toString("UTF-8");
        } finally {
            conn.disconnect();
        }
    }
}
