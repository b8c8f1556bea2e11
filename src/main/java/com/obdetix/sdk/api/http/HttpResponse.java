/*
 * Static helpers that sign request parameters and find the device's local IPv4 address. Sign uses
 * the same MD5-plus-Base64 scheme as HttpProxy. authTokenSign and reportSign return hex MD5
 * digests over other joinings of their inputs. getCompletionParams appends the common app id,
 * version and device id, then the sign, reading its Context from SdkApplication instead of an
 * argument.
 */
package com.obdetix.sdk.api.http;

import android.util.Base64;

import com.obdetix.sdk.SdkApplication;
import com.obdetix.sdk.config.KingSoftConfig;
import com.obdetix.sdk.log.KLog;
import com.obdetix.sdk.utils.AndroidUtil;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

import org.apache.commons.codec.digest.DigestUtils;

public class HttpResponse {

    public static final String TAG = HttpResponse.class.getSimpleName();

    private final static String JSON_REQUEST_TYPE = "application/x-www-form-urlencoded";

    /**
     * Callbacks for requests whose result is raw bytes; onFailure gets an integer error code.
     */
    public abstract static class RequestStreamListener {
        public abstract void onSuccess(byte[] result);

        public abstract void onFailure(int err);
    }

    public static String Sign(String url, String params, String appKey) {
        return Base64.encodeToString(DigestUtils.md5(params + ":" + url + ":" + appKey), 0).replace("\n", "").replace("\r", "");
    }

    /**
     * Inputs are joined with no separator, so ("ab","c",k) and ("a","bc",k) give the same digest.
     */
    public static String authTokenSign(String token, String clientId, String appKey) {
        return DigestUtils.md5Hex(token + clientId + appKey).replace("\n", "").replace("\r", "");
    }

    /**
     * Hex MD5 of "params:appKey"; unlike Sign, no url goes into it.
     */
    public static String reportSign(String params, String appKey) {
        return DigestUtils.md5Hex(params + ":" + appKey);
    }


    /**
     * Same slicing as HttpProxy's getPostfix ("/v1/pay?x=1" gives "pay"), but it logs the incoming
     * url first.
     */
    private static String getPostfix(String url) {
        KLog.info(HttpResponse.class.getSimpleName(), "getPostfix", "url :" + url);
        String shortUrl = url.substring(url.lastIndexOf("/") + 1, url.length());

        int cursor = shortUrl.indexOf("?");
        if (cursor > -1) {
            shortUrl = shortUrl.substring(0, cursor);
        }
        return shortUrl;
    }


    private static KSRequestParams getCompletionParams(String url, KSRequestParams ksRequestParams) {
        ksRequestParams.add("appId", KingSoftConfig.getAppId());
        ksRequestParams.add("version", "4.4.3");
        ksRequestParams.add("deviceId", AndroidUtil.getDeviceId(SdkApplication.getContext()) + AndroidUtil.getMacAddress(SdkApplication.getContext()));
        // Signs with url exactly as passed, while HttpProxy signs only the last path segment.
        ksRequestParams.add("sign", Sign(url, ksRequestParams.toString(), KingSoftConfig.getAppKey()));
        // Logs the full query string, sign included.
        KLog.info(HttpResponse.class.getSimpleName(), "getParams", url + "?" + ksRequestParams.toString());
        return ksRequestParams;
    }


    /**
     * Looks only at interfaces named eth0 or wlan0 and keeps overwriting ipstring, so the last
     * IPv4 address found in enumeration order wins. IPv6 addresses are ignored. Returns null when
     * nothing matches or a SocketException is caught.
     */
    public static String getLocalIpAddress() {

        String ipstring = null;
        try {
            for (NetworkInterface netInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (netInterface.getDisplayName().equals("eth0")) {
                    for (InetAddress inetAddress : Collections.list(netInterface.getInetAddresses())) {
                        if (inetAddress instanceof Inet4Address) {
                            ipstring = inetAddress.getHostAddress().toString();
                        }
                    }

                } else if (netInterface.getDisplayName().equals("wlan0")) {
                    for (InetAddress inetAddress : Collections.list(netInterface.getInetAddresses())) {
                        if (inetAddress instanceof Inet4Address) {
                            ipstring = inetAddress.getHostAddress().toString();
                        }
                    }
                }

            }
        } catch (SocketException ex) {
            ex.printStackTrace();

        }

        return ipstring;
    }

}
