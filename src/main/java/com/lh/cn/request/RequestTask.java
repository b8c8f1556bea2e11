/*
 * Sends two encrypted POST requests through NdlhAPIHttp. One fetches a list of entries (logged as
 * a permission list) and flattens it to text; the other exchanges account and session values for a
 * union token. Both build a JSON object, encrypt it with NdlhAPICreatorbase.encrypt, URL-encode
 * the result and post it as a single named parameter. requestAuthor hands its text to the caller's
 * callback, while requestUnionToken stores the token and forwards it through OnExtraData.
 */
package com.lh.cn.request;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.lh.cn.NdlhAPICreatorbase;
import com.lh.cn.NdlhAPIHttp;
import com.lh.cn.analy.AnalyticsHelper;
import com.lh.cn.net.util.NdToast;
import com.lh.cn.net.util.NdlhAPIHttpUtil;
import com.lh.cn.utils.Md5Utils;
import com.lh.cn.utils.RSAUtils;
import com.lh.cn.utils.SortUtils;

import java.util.ArrayList;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

public class RequestTask {

    public static final String URL_UNION_TOKEN = "/Token/Verify.html";

    /**
     * Builds the payload passed to OnExtraData. Failures from put are only printed, so the result
     * may lack keys but is still JSON text.
     */
    public static String getUnionTokenJsonStr(int code, String token, String msg) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("unionToken", token);
            jsonObject.put("code", code);
            jsonObject.put("msg", msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * platformId must be numeric. If parseInt fails, it throws inside the try, so action,
     * packageName and both version keys are never added to the request.
     */
    public static void requestAuthor(Context context, Boolean isTest, String platformId, String appId, String action, NdlhAPIHttp.CallBack callback) {
        String packageName = context.getPackageName();
        // Stays 0 if the package info can't be read.
        int versionCode = 0;
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            if (info != null) {
                versionCode = info.versionCode;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // The channel config entry author_host, when set, names the statement server's host.
        String authorHost = NdlhAPICreatorbase.getConfigParam("author_host");
        // A non-empty author_host wins; otherwise isTest picks the test or production base. The
        // path below is appended in every case.
        String url = !TextUtils.isEmpty(authorHost) ? NdlhAPIHttpUtil.formatDomainHttps(authorHost) : isTest ? "https://api-test.example" : "https://api.example";
        url += "/jsdk/clientAuthor/authorData";

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("os", 2);
            jsonObject.put("appId", appId);
            jsonObject.put("platformId", Integer.parseInt(platformId));
            jsonObject.put("action", action);
            jsonObject.put("packageName", packageName);
            jsonObject.put("gameVersion", versionCode);
            jsonObject.put("sdkVersion", 1);
        } catch (Exception e) {
        }

        // The whole JSON is encrypted, then URL-encoded, so it travels as one form value.
        String keyInfo = NdlhAPICreatorbase.toURLEncoded(NdlhAPICreatorbase.encrypt(jsonObject.toString()));

        NdlhAPICreatorbase.myLog("requestAuthor->>params:" + jsonObject.toString());
        NdlhAPICreatorbase.myLog("requestAuthor->>" + url + "?info=" + keyInfo);

        ArrayList<String> params = new ArrayList<>();
        params.add("info");
        params.add(keyInfo);

        new NdlhAPIHttp().postEncode(url, params, new NdlhAPIHttp.CallBack() {
            @Override
            public void onNet(int resultCode, String data) {
                NdlhAPICreatorbase.myLog("requestAuthor->>result:" + data);
                if (!TextUtils.isEmpty(data)) {
                    try {
                        JSONObject jsonObject1 = new JSONObject(data);
                        int code = jsonObject1.optInt("code", 0);
                        JSONArray dataArray = jsonObject1.optJSONArray("data");
                        if (code == 1 && dataArray != null && dataArray.length() > 0) {
                            String listStr = "";
                            for (int i = 0; i < dataArray.length(); i++) {
                                JSONObject object = dataArray.getJSONObject(i);
                                if (i > 0) {
                                    listStr += "\n";
                                }
                                listStr += object.optString("authorName", "") + "：" + object.optString("authorDes", "");
                            }
                            callback.onNet(resultCode, listStr);
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        AnalyticsHelper.exceptionEvent(context, new Exception("获取集成权限列表异常:" + data, e), 2, 1, "获取权限列表");
                    }
                } else {
                    AnalyticsHelper.exceptionEvent(context, new Exception("获取集成权限列表异常:data is empty"), 2, 1, "获取权限列表");
                }
                callback.onNet(resultCode, "");
            }

        }, 0);
    }

    public static void requestUnionToken(Context context, String platformId, String straccountId, String appId, String strsessionId, String strsessionSecret) {

        // Seconds since the epoch and a random UUID; both are part of the signed string.
        long timeSpan = System.currentTimeMillis() / 1000;
        String nonce = UUID.randomUUID().toString();

        JSONObject jsonObject = new JSONObject();
        String url = NdlhAPIHttpUtil.formatDomainHttps(NdlhAPICreatorbase.s_serverName) + URL_UNION_TOKEN;
        try {
            jsonObject.put("PlatformId", platformId);
            jsonObject.put("AccountId", straccountId);
            jsonObject.put("AppId", appId);
            jsonObject.put("SessionId", strsessionId);
            jsonObject.put("SessionSecret", strsessionSecret);
            jsonObject.put("TimeSpan", String.valueOf(timeSpan));
            jsonObject.put("Nonce", nonce);

            // Sign is computed over the fields put so far and added after hashing, so it isn't
            // part of its own input. Any new signed field has to be put before this line.
            String paramStr = SortUtils.getParamsAsciiAsc(jsonObject);
            String md5 = Md5Utils.getMD5(paramStr);
            NdlhAPICreatorbase.myLog("requestUnionToken>>md5=" + md5);
            String RSA_PUBLIC_KEY = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEArjbOX60My513lk0lRdWUr7hs29Cj8rvIQuJ+OhBA+zrKYpi8tMd6Tim1Asg39zTdrzxGMsI05G9+G/aPlW1/gEBe9+pLozAMGsl5xJ6TY5SaExmN7dK3oXSscs+0ccZVancruOsKpBrEXttgjJHkZ7akW5iJEkEYr5XPk4+oA7+QEGioNZaKqh+3ZuSF1+DAzy4x2kPyybRTJCUIq2ZyEWUtGugPKOrZb0tvhu3tgkjxfa62NTnqzNSBQ0gjdgESa27MVuavE+F5gHF1iwXttGxHTcyFLcxO7vJ9xvBuvjroTSMW0EI174F7AfJUUSZipvxa+dlcA6N5NpObl6N5JQIDAQAB";
            // The MD5 of paramStr is encrypted by RSAUtils with the embedded public key to form
            // Sign.
            String sign = RSAUtils.encrypt(md5, RSA_PUBLIC_KEY);
            jsonObject.put("Sign", sign);

            NdlhAPICreatorbase.myLog("requestUnionToken>>Sign=" + sign);
        } catch (Exception e) {
        }

        String keyInfo = NdlhAPICreatorbase.toURLEncoded(NdlhAPICreatorbase.encrypt(jsonObject.toString()));

        NdlhAPICreatorbase.myLog("requestUnionToken->>" + url + "?Info=" + keyInfo);

        ArrayList<String> params = new ArrayList<>();
        // The key is "Info" here, capitalized, unlike the "info" key in requestAuthor.
        params.add("Info");
        params.add(keyInfo);

        new NdlhAPIHttp().postEncode(url, params, new NdlhAPIHttp.CallBack() {
            @Override
            public void onNet(int i, String s) {
                NdlhAPICreatorbase.myLog("requestUnionToken>>data:" + s);
                String token = "";
                int code = 0;
                String msg = "";
                try {
                    JSONObject jsonObject1 = new JSONObject(s);
                    code = jsonObject1.optInt("code", 0);
                    token = jsonObject1.optString("token", "");
                    msg = jsonObject1.optString("message", "");
                } catch (Exception e) {
                    AnalyticsHelper.exceptionEvent(context, new Exception("获取集成Token异常", e), 2, 1, "获取集成Token");
                    msg = "请求Token失败，请检查网络后重试。";
                }
                // Any code other than 1 shows msg as a long toast. The token is still stored and
                // forwarded, even when empty.
                if (code != 1) {
                    NdToast.showToast(context, msg, Toast.LENGTH_LONG);
                }
                // Example: a body {"code":1,"token":"t"} shows no toast, stores "t" and forwards
                // {"unionToken":"t","code":1,"msg":""}.
                String tokenJsonStr = getUnionTokenJsonStr(code, token, msg);
                NdlhAPICreatorbase.updateUnionToken(token);
                NdlhAPICreatorbase.OnExtraData(1137, tokenJsonStr);
            }
        }, 0);
    }
}
