/*
 * The request id comes from an atomic counter, and the request type comes from the body's first
 * two bytes. Both are returned or sent back in every report, so one handler can tell concurrent
 * requests apart. Each call hands its work to a shared cached thread pool and returns at once. All
 * network I/O and response.resolve run on the worker thread, and only the handler's listeners run
 * on the main looper.
 */
package com.lh.cn.net.netengine;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.lh.cn.net.Constant;
import com.lh.cn.net.response.IResponse;
import com.lh.cn.net.util.ConvertUtil;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Posts the packets of the binary protocol on a worker thread, lets the response read the reply
 * stream, and reports to the request's MessageHandler: a failed connection (onBuildConnect with 1),
 * a failed exchange (onProcessError with the request type) or the end (onProcessComplete).
 * The application meta-data LH_PACKET_API_URL, when set, names the server in place of the given url.
 */
public class CNetHttpTransfer {

    public static final String META_PACKET_API_URL = "LH_PACKET_API_URL";

    /**
     * A single lazily created instance shares the id counter and the thread pool.
     */
    private static CNetHttpTransfer instance;

    private final AtomicInteger nextId = new AtomicInteger(1);
    /**
     * The pool is cached, so a request reuses an idle thread or gets a new one, and there is no
     * limit on how many run at once.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();

    public static synchronized CNetHttpTransfer getInstance() {
        if (instance == null) {
            instance = new CNetHttpTransfer();
        }
        return instance;
    }

    /**
     * @param headers extra request headers, or null
     * @return the request id that the handler's reports carry
     */
    public int netPostGetData(final IResponse response, final String url, final byte[] body, final Map<String, String> headers,
                              final MessageHandler handler, final Context ctx) {
        // The counter starts at 1 and gives each call a distinct id until it wraps past
        // Integer.MAX_VALUE.
        final int requestId = nextId.getAndIncrement();
        // A null body or one shorter than two bytes gets type 0.
        final int requestType = body != null && body.length >= 2 ? ConvertUtil.toInt(Arrays.copyOf(body, 2)) : 0;
        // The meta-data is read on the calling thread, before the worker starts.
        final String target = settingUrl(ctx, url);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn;
                try {
                    conn = (HttpURLConnection) new URL(target).openConnection();
                    conn.setConnectTimeout(Constant.connectTimeout);
                    conn.setReadTimeout(Constant.readTimeout);
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", "application/octet-stream");
                    if (headers != null) {
                        for (Map.Entry<String, String> header : headers.entrySet()) {
                            conn.setRequestProperty(header.getKey(), header.getValue());
                        }
                    }
                    conn.connect();
                } catch (Exception e) {
                    // A connect failure reports a result of 1 rather than the request type, and
                    // nothing has been written yet. MessageHandler does not pass the exception in
                    // obj on to onBuildConnect.
                    handler.obtainMessage(MessageHandler.MSG_BUILD_CONNECT, requestId, 1, e).sendToTarget();
                    return;
                }
                try {
                    // Try-with-resources closes the output stream before the response code is
                    // read.
                    try (OutputStream out = conn.getOutputStream()) {
                        if (body != null) {
                            out.write(body);
                        }
                    }
                    // A non-200 status becomes an exception so that it follows the same error path
                    // as an I/O failure: a 500, for example, is reported as "HTTP 500".
                    if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        throw new java.io.IOException("HTTP " + conn.getResponseCode());
                    }
                    InputStream in = conn.getInputStream();
                    // The response reads the stream on this worker thread, and anything it throws
                    // is reported as a process error.
                    response.resolve(in);
                    // Completion is reported only after resolve has returned.
                    handler.obtainMessage(MessageHandler.MSG_PROCESS_COMPLETE, requestId, requestType).sendToTarget();
                } catch (Exception e) {
                    handler.obtainMessage(MessageHandler.MSG_PROCESS_ERROR, requestId, requestType, e).sendToTarget();
                } finally {
                    // The connection is dropped whether the exchange succeeds or fails.
                    conn.disconnect();
                }
            }
        });
        // When the caller is on the main thread, it has this id before any report for it can be
        // handled.
        return requestId;
    }

    private static String settingUrl(Context ctx, String url) {
        try {
            ApplicationInfo info = ctx.getPackageManager().getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
            Bundle meta = info.metaData;
            // Any string value wins, even an empty one. A missing key, a non-string value or a
            // failed lookup keeps url.
            if (meta != null && meta.getString(META_PACKET_API_URL) != null) {
                return meta.getString(META_PACKET_API_URL);
            }
        } catch (Exception e) {
        }
        return url;
    }
}
