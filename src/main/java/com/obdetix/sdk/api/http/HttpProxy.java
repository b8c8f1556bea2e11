/*
 * Builds signed request parameters and query strings, and passes GET and POST requests to an
 * OkHttp instance through ExcutorThreadPool. Callers fill a KSRequestParams and pass it through
 * getCompletionParams or getOrderCompletionParams. Those methods append the app id, version and
 * device id, then a sign computed over everything added so far. getUrlWithQueryString turns the
 * params into a URL for get. The one shared instance holds a single OkHttp object, so every
 * request sent through it shares the same timeouts and retry rules.
 */
package com.obdetix.sdk.api.http;

import android.content.Context;
import android.os.Build;
import android.util.Base64;
import android.util.Log;

import com.obdetix.sdk.config.ExcutorThreadPool;
import com.obdetix.sdk.config.KSPTracking;
import com.obdetix.sdk.config.KingSoftConfig;
import com.obdetix.sdk.log.KSLog;
import com.obdetix.sdk.utils.AndroidUtil;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import org.apache.commons.codec.digest.DigestUtils;

public class HttpProxy implements Http {

    private static final String TAG = "HttpProxy";

    /**
     * volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile HttpProxy httpProxy;


    /**
     * The unlocked check skips synchronization once the instance exists, and the locked re-check
     * makes sure only one instance is created.
     */
    public static HttpProxy getInstance() {
        if (httpProxy == null) {
            synchronized (HttpProxy.class) {
                if (httpProxy == null) {
                    httpProxy = new HttpProxy();
                }
            }
        }
        return httpProxy;
    }

    private Http okHttp;
    private ExcutorThreadPool excutorThreadPool;

    private HttpProxy() {
        okHttp = new OkHttp();
    }


    /**
     * 构建请求参数. 如(key1=value1&key2=value2 ..) 返回(?key1=value1&key2=value2)
     */
    public String getUrlWithQueryString(String url, KSRequestParams params) {

        // A null url gives null. Null params, an empty parameter string or one that is only "?"
        // return the url unchanged.
        if (url == null)
            return null;
        if (params != null) {
            String paramString = params.getParamString().trim();
            KSLog.d("The paramString is-->" + paramString);

            if (!paramString.equals("")) {
                if (!paramString.equals("?")) {
                    // Example: "/pay/order" with "a=1" becomes "/pay/order?a=1", while
                    // "/pay/order?b=2" becomes "/pay/order?b=2&a=1".
                    url += url.contains("?") ? "&" : "?";
                    url += paramString;
                }
            }

        }
        return url;
    }


    /**
     * Keeps the text after the last slash, cut at the first "?": "/api/user/login?x=1" gives
     * "login". With no slash, lastIndexOf is -1, so the whole string is kept. A trailing slash
     * gives an empty string.
     */
    private static String getPostfix(String url) {
        String shortUrl = url.substring(url.lastIndexOf("/") + 1, url.length());
        int cursor = shortUrl.indexOf("?");
        if (cursor > -1) {
            shortUrl = shortUrl.substring(0, cursor);
        }
        return shortUrl;
    }


    /**
     * 构建请求参数
     */
    public KSRequestParams getCompletionParams(Context context, String url, KSRequestParams ksRequestParams) {
        String shortUrl = getPostfix(url);
        ksRequestParams.add("appId", KingSoftConfig.getAppId());
        ksRequestParams.add("version", "4.4.3");
        // Device id and MAC address are joined with no separator into one value.
        ksRequestParams.add("deviceId", AndroidUtil.getDeviceId(context) + AndroidUtil.getMacAddress(context));
        // The sign is added last, so its input covers appId, version and deviceId but not itself;
        // anything added after this line is left out of the signature.
        ksRequestParams.add("sign", Sign(shortUrl, ksRequestParams.toString(), KingSoftConfig.getAppKey()));
        return ksRequestParams;
    }


    public KSRequestParams getOrderCompletionParams(Context context, String url, KSRequestParams ksRequestParams) {
        String shortUrl = getPostfix(url);
        ksRequestParams.add("appId", KingSoftConfig.getAppId());
        ksRequestParams.add("version", "4.4.3");
        ksRequestParams.add("deviceId", AndroidUtil.getDeviceId(context) + AndroidUtil.getMacAddress(context));

        // The tracking fields are added before signing, so the sign covers them as well.
        if (KSPTracking.isPayByServer()) {
            ksRequestParams.add("tkio_device_id", KSPTracking.getTrackDeviceID());
            ksRequestParams.add("tkio_os", "Android");
            ksRequestParams.add("tkio_device_model", android.os.Build.MODEL);
            ksRequestParams.add("tkio_device_v", android.os.Build.VERSION.RELEASE);
            ksRequestParams.add("tkio_app_key", KingSoftConfig.getTKIOAppKey());
            ksRequestParams.add("tkio_switch", "true");
        }
        ksRequestParams.add("sign", Sign(shortUrl, ksRequestParams.toString(), KingSoftConfig.getAppKey()));
        return ksRequestParams;
    }

    /**
     * Changes the caller's map: the four fixed keys overwrite any existing entries. Pairs follow
     * HashMap iteration order, which is unspecified. An exception, such as a null value reaching
     * URLEncoder.encode, is only logged, and the pairs built so far are returned.
     */
    public String getHashParams(Context context, HashMap<String, String> map) {
        StringBuilder paramBuf = new StringBuilder();
        try {
            long timestamp = System.currentTimeMillis();
            map.put("timestamp", URLEncoder.encode(String.valueOf(timestamp), "utf-8"));
            map.put("appId", URLEncoder.encode(KingSoftConfig.getAppId(), "utf-8"));
            map.put("version", URLEncoder.encode("4.4.3", "utf-8"));
            map.put("deviceId", URLEncoder.encode(AndroidUtil.getDeviceId(context) + AndroidUtil.getMacAddress(context), "utf-8"));

            Set<String> keys = map.keySet();
            Iterator<String> iter = keys.iterator();
            int i = 0;
            while (iter.hasNext()) {
                String key = iter.next();
                if (i > 0) {
                    paramBuf.append("&");
                }
                paramBuf.append(String.format("%s=%s", key, URLEncoder.encode(map.get(key), "utf-8")));
                i++;
            }


        } catch (Exception e) {
            Log.d(TAG, "The e is-->" + e);
        }

        return paramBuf.toString();

    }


    /**
     * MD5 of "params:url:appKey", Base64-encoded with flag 0 (DEFAULT), which adds line breaks, so
     * CR and LF are stripped to keep the sign on one line.
     */
    private String Sign(String url, String params, String appKey) {
        return Base64.encodeToString(DigestUtils.md5(params + ":" + url + ":" + appKey), 0).replace("\n", "").replace("\r", "");
    }

    @Override
    public void get(final String url, final Http.RequestListener listener) {
        // The pool task only enqueues the call. OkHttp then runs the listener callbacks on its own
        // threads.
        excutorThreadPool = ExcutorThreadPool.getIntance();
        excutorThreadPool.runThread(new Runnable() {
            @Override
            public void run() {
                okHttp.get(url, listener);
            }
        });
    }

    @Override
    public void get(final String url, final Http.WxQrRequestListener listener) {
        excutorThreadPool = ExcutorThreadPool.getIntance();
        excutorThreadPool.runThread(new Runnable() {
            @Override
            public void run() {
                okHttp.get(url, listener);
            }
        });
    }

    @Override
    public void post(final String url, final HashMap<String, String> paramsMap) {
        // Takes no listener, so the outcome of a post is only logged inside OkHttp.
        excutorThreadPool = ExcutorThreadPool.getIntance();
        excutorThreadPool.runThread(new Runnable() {
            @Override
            public void run() {
                okHttp.post(url, paramsMap);
            }
        });
    }


}
