package com.obdetix.sdk.module.model;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.obdetix.sdk.api.http.Http;
import com.obdetix.sdk.api.http.HttpMethod;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the server (/v3/queryOrder) whether an order was paid: code 1 with status 1 is paid,
 * code 1 with any other status is an order left unpaid (cancelled), another code or no answer
 * is a failure. The result is given on the main thread.
 */
public class WXPayModel {

    public static final int STATUS_PAID = 1;

    public static void queryOrder(Activity activity, String tradeNo, final IWXPayResult result) {
        final Handler main = new Handler(Looper.getMainLooper());
        HttpMethod.getQueryOrderCall(activity, tradeNo, new Http.RequestListener() {
            @Override
            public void onSuccess(final String response) {
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject json = new JSONObject(response);
                            int code = json.getInt("code");
                            if (code != 1) {
                                result.onFailure(code, json.optString("msg"));
                            } else if (json.optInt("status") == STATUS_PAID) {
                                result.onSuccess();
                            } else {
                                result.onCancel();
                            }
                        } catch (JSONException e) {
                            result.onFailure(0, "query order: bad answer");
                        }
                    }
                });
            }

            @Override
            public void onFailure(final int errorId) {
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        result.onFailure(errorId, "query order failed");
                    }
                });
            }
        });
    }
}
