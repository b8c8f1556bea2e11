/*
 * STAND-IN for the QQ wallet open-pay SDK. The wallet is the mobile QQ app (package
 * com.tencent.mobileqq): installed = the package manager knows it. execApi hands the pay request to
 * the app as a "mqqwallet://pay" VIEW intent. handleIntent, called with the intent that comes back
 * to the callback activity, always answers "not paid": a billing stand-in never pays.
 */
package com.tencent.mobileqq.openpay.api;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.tencent.mobileqq.openpay.data.pay.PayApi;
import com.tencent.mobileqq.openpay.data.pay.PayResponse;

public class OpenApiFactory {
    private static final String QQ_PACKAGE = "com.tencent.mobileqq";

    public static IOpenApi getInstance(final Context context, final String appId) {
        return new IOpenApi() {
            @Override
            public boolean isMobileQQInstalled() {
                try {
                    context.getPackageManager().getPackageInfo(QQ_PACKAGE, 0);
                    return true;
                } catch (PackageManager.NameNotFoundException e) {
                    return false;
                }
            }

            @Override
            public boolean isMobileQQSupportApi(String api) {
                return "pay".equals(api) && isMobileQQInstalled();
            }

            @Override
            public boolean execApi(PayApi api) {
                if (!api.checkParams() || !isMobileQQInstalled()) {
                    return false;
                }
                Uri uri = Uri.parse("mqqwallet://pay").buildUpon()
                        .appendQueryParameter("appId", api.appId)
                        .appendQueryParameter("serialNumber", api.serialNumber)
                        .appendQueryParameter("callbackScheme", api.callbackScheme)
                        .appendQueryParameter("tokenId", api.tokenId)
                        .appendQueryParameter("pubAcc", api.pubAcc)
                        .appendQueryParameter("pubAccHint", api.pubAccHint)
                        .appendQueryParameter("nonce", api.nonce)
                        .appendQueryParameter("timeStamp", String.valueOf(api.timeStamp))
                        .appendQueryParameter("bargainorId", api.bargainorId)
                        .appendQueryParameter("sig", api.sig)
                        .appendQueryParameter("sigType", api.sigType)
                        .build();
                Intent intent = new Intent(Intent.ACTION_VIEW, uri).setPackage(QQ_PACKAGE)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IOpenApiListener listener) {
                // The wallet is never installed here, so every answer is "not paid".
                PayResponse response = new PayResponse();
                response.retCode = -1;
                response.retMsg = "QQ wallet not installed";
                listener.onOpenResponse(response);
                return true;
            }
        };
    }
}
