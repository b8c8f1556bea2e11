/*
 * Sends GET and form-encoded POST requests asynchronously and retries failed attempts inside the
 * response callbacks. Each request gets one Callback object, which re-enqueues its own request
 * after an I/O failure, up to a fixed count. For GET, the callback also retries a 502 response
 * after a random pause, as long as less than two minutes have passed since the first attempt. GET
 * results reach the caller's listener as the body string or as onFailure(0). POST has no listener
 * and only logs its final failure. One OkHttpClient, built with the instance, serves every call.
 */
package com.obdetix.sdk.api.http;

import com.obdetix.sdk.log.KSLog;
import com.obdetix.sdk.utils.AndroidUtil;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class OkHttp implements Http {

    /**
     * Counts retries after an IOException, not the first try, so there are at most four attempts
     * in total.
     */
    private final int MAX_CONNECT_TIMES = 3;//最大重连次数
    public static final int REFUSED_RESPONSE_CODE = 502;

    /**
     * Bounds in milliseconds passed to AndroidUtil.random for the pause before a 502 is retried.
     */
    public static final int RANDOM_SLEEP_TIME_MIX = 1000; //1s
    public static final int RANDOM_SLEEP_TIME_MAX = 1000 * 5; //5s

    /**
     * Measured from the first attempt, not from each retry, so all 502 retries together must start
     * within 120 s.
     */
    private final long MAX_WAITING_TIMES = 1000 * 120; //最大等待时间

    private final String TAG = "OkHttp";


    private OkHttpClient.Builder builder = new OkHttpClient.Builder();
    /**
     * The 10 s connect timeout and 20 s read timeout apply to each attempt, retries included.
     */
    private final OkHttpClient mOkHttpClient = builder.connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(20, TimeUnit.SECONDS)
            .build();
    private static final MediaType mediaType
            = MediaType.parse("application/x-www-form-urlencoded; charset=utf-8");

    @Override
    public void get(final String url, final RequestListener listener) {

        final Request request = new Request.Builder().url(url).build();
        try {
            // Held in a one-element array so the anonymous callback can change it. The same
            // callback is passed to every retry, so the count is shared across attempts.
            final int[] getTimes = {0};
            final Call call = mOkHttpClient.newCall(request);
            final long firstTime = System.currentTimeMillis();
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call cal, IOException e) {
                    KSLog.d("The err is-->" + e);
                    // Example: each attempt fails with IOException; the counter goes 0, 1, 2, 3
                    // with a re-enqueue each time, and the fourth failure calls onFailure(0).
                    if (cal != null && getTimes[0] < MAX_CONNECT_TIMES) {
                        getTimes[0]++;
                        mOkHttpClient.newCall(cal.request()).enqueue(this);
                    } else {
                        listener.onFailure(0);
                    }
                }

                @Override
                public void onResponse(Call cal, Response response) throws IOException {
                    KSLog.d("get onResponse,-->" + response.isSuccessful());


                    if (!response.isSuccessful()) {
                        // Closing releases the connection. code() still works afterwards, because
                        // the status belongs to the response, not to the body.
                        response.close();

                        long dt = System.currentTimeMillis() - firstTime;
                        // 502 responses are retried after a random pause until the waiting time runs out
                        if (response.code() == REFUSED_RESPONSE_CODE && dt < MAX_WAITING_TIMES) {
                            try {
                                // The pause blocks the OkHttp callback thread for one to five
                                // seconds. Retries of a 502 are limited only by the 120 s window,
                                // never by getTimes.
                                Thread.sleep(AndroidUtil.random(RANDOM_SLEEP_TIME_MIX, RANDOM_SLEEP_TIME_MAX));
                            } catch (Exception ex) {

                            }
                            mOkHttpClient.newCall(cal.request()).enqueue(this);
                        } else {
                            // Any other non-2xx code, or a 502 after the window, ends with
                            // onFailure(0); the HTTP status is not passed on.
                            listener.onFailure(0);
                        }


                    } else {


                        // string() reads the whole body and closes it, so the body can be read
                        // only once.
                        String bodyString = response.body().string();
                        KSLog.d("result-->" + bodyString);
                        listener.onSuccess(bodyString);
                    }

                }
            });
        } catch (Exception e) {

            // Only exceptions thrown while creating or enqueueing the call land here; later
            // failures arrive in the callbacks.
            listener.onFailure(0);
        }
    }

    @Override
    public void get(final String url, final WxQrRequestListener listener) {

        final Request request = new Request.Builder().url(url).build();
        try {
            final int[] getTimes = {0};
            final Call call = mOkHttpClient.newCall(request);
            final long firstTime = System.currentTimeMillis();
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call cal, IOException e) {
                    KSLog.d("The e is-->" + e);

                    if (cal != null && getTimes[0] < MAX_CONNECT_TIMES) {
                        getTimes[0]++;
                        mOkHttpClient.newCall(cal.request()).enqueue(this);
                    } else {
                        listener.onFailure(0);
                    }

                }

                @Override
                public void onResponse(Call cal, Response response) throws IOException {
                    KSLog.d("get onResponse,-->" + response.isSuccessful());

                    if (!response.isSuccessful()) {

                        response.close();
                        long dt = System.currentTimeMillis() - firstTime;
                        if (response.code() == REFUSED_RESPONSE_CODE && dt < MAX_WAITING_TIMES) {
                            try {
                                Thread.sleep(AndroidUtil.random(RANDOM_SLEEP_TIME_MIX, RANDOM_SLEEP_TIME_MAX));
                            } catch (Exception ex) {

                            }
                            mOkHttpClient.newCall(cal.request()).enqueue(this);
                        } else {
                            listener.onFailure(0);
                        }


                    } else {


                        listener.onSuccess(response.body().string());
                    }

                }
            });
        } catch (Exception e) {

            listener.onFailure(0);
        }
    }

    @Override
    public synchronized void post(final String url, final HashMap<String, String> paramsMap) {
        try {
            StringBuilder paramBuf = new StringBuilder();
            Set<String> keys = paramsMap.keySet();
            Iterator<String> iter = keys.iterator();
            int i = 0;
            while (iter.hasNext()) {
                String key = iter.next();
                if (i > 0) {
                    paramBuf.append("&");
                }
                // A key whose value is null adds no pair.
                if(paramsMap.get(key) != null) {
                    paramBuf.append(String.format("%s=%s", key, URLEncoder.encode(paramsMap.get(key), "utf-8")));
                }
                i++;

            }
            // Sent as form-urlencoded UTF-8, matching the URLEncoder charset used above.
            RequestBody body = RequestBody.create(mediaType, paramBuf.toString());
            final int[] postTimes = {0};
            final Request request = new Request.Builder().url(url).post(body).build();

            mOkHttpClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call cal, IOException e) {

                    // I/O failures are retried up to the same three-retry limit as GET, but unlike
                    // GET, a 502 or other non-2xx response is never retried.
                    if (cal != null && postTimes[0] < MAX_CONNECT_TIMES) {
                        postTimes[0]++;
                        mOkHttpClient.newCall(cal.request()).enqueue(this);
                    } else {
                        KSLog.d("post connect failure");
                    }

                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (!response.isSuccessful()) {
                        response.close();
                        // This exception is raised on an OkHttp thread and never reaches the
                        // caller of post.
                        throw new IOException("Unexpected code " + response);
                    } else {
                        // Reading the body drains and closes it so the connection can be reused;
                        // the content itself is discarded.
                        response.body().string();
                    }
                }
            });
        } catch (Exception e) {
            // A failure while building the body or the request, such as a malformed url, is only
            // logged; no request is sent.
            KSLog.d("post onfailure build-->" + e);
        }

    }

}
