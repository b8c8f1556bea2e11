/*
 * Turns server replies for real-name checks into callback results. onConfirm submits an AuthBean
 * and reports type 23 or 24 depending on the parsed return code. The two static queries send the
 * same real-name info request and differ only in how they read the reply: getRealNameAge passes on
 * the numeric age, and getRealNameInfo reduces it to an adult flag at 18. In every method a
 * transport failure is reported as code 100 with a network error message, and the HTTP code itself
 * is not passed on.
 */
package com.obdetix.sdk.module.model;

import android.app.Activity;
import android.content.Context;

import com.obdetix.sdk.api.http.Http;
import com.obdetix.sdk.api.http.HttpMethod;
import com.obdetix.sdk.log.KSLog;
import com.obdetix.sdk.module.bean.AuthBean;
import com.obdetix.sdk.module.dataresult.BaseResult;
import com.obdetix.sdk.module.dataresult.RealNameAgeCallback;
import com.obdetix.sdk.module.dataresult.RealNameInfoCallback;

import org.json.JSONObject;

/**
 * 实名认证管理器
 */
public class AccountAuthenticationModel implements IAccountAuthenticationModel {
    @Override
    public void onConfirm(Activity activity, AuthBean authBean, final IDataResult dataResult) {
        HttpMethod.accountConfirmCall(activity, authBean, new Http.RequestListener() {
            @Override
            public void onSuccess(String result) {
                // BaseResult supplies only the return code and message here. A return code of 1
                // means accepted, and any other value goes to the failure callback with the
                // server's message.
                BaseResult baseResult = new BaseResult();
                baseResult.fromJSON(result);
                if (baseResult.getReturnCode() == 1) {
                    dataResult.onSuccess(23, baseResult.getMsg());
                } else {
                    dataResult.onFailure(24, baseResult.getMsg());
                }
            }

            @Override
            public void onFailure(int code) {
                dataResult.onFailure(100, "网络异常");
            }
        });
    }

    /**
     * 查询用户实名年龄
     *
     * @param context         -上下文
     * @param realNameAgeCall -回调
     */
    public static void getRealNameAge(final Context context, final RealNameAgeCallback realNameAgeCall) {
        HttpMethod.getRealNameInfoCall(context,new Http.RequestListener() {
            public void onSuccess(String result) {
                // The body is parsed twice. BaseResult decides success, and then a JSONObject
                // reads the age and validateFlag fields from the top level of the same string.
                BaseResult baseResult = new BaseResult();
                baseResult.fromJSON(result);
                KSLog.d("getRealNameAge--->result:" + result);
                if (baseResult.getReturnCode() == 1) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // The age is read before the flag is checked, so a reply without an age
                        // key fails through the catch even for an unverified user.
                        String age = jsonObject.getString("age");
                        boolean validateFlag;
                        //未实名认证0，已实名认证1
                        if ("0".equals(jsonObject.getString("validateFlag"))){
                            validateFlag = false;
                        }else{
                            validateFlag = true;
                        }

                        if(!validateFlag){
                            // An unverified user gets age -1 in place of a parsed age.
                            realNameAgeCall.onGetRealNameAgeSucc(validateFlag,-1);
                        }else {
                            // A non-numeric age such as "unknown" throws NumberFormatException,
                            // which the catch below turns into the failed callback. A verified
                            // reply with age "17" gives (true, 17).
                            int ageNum = Integer.parseInt(age);
                            realNameAgeCall.onGetRealNameAgeSucc(validateFlag,ageNum);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        KSLog.d("AccountAuthenticationModel--->getRealNameAge" + e);
                        realNameAgeCall.onGetRealNameAgeFailed();
                    }
                } else {
                    realNameAgeCall.onGetRealNameAgeFailed();
                }
            }

            @Override
            public void onFailure(int i) {
                realNameAgeCall.onGetRealNameAgeFailed();
            }
        });
    }

    /**
     * 查询用户实名信息
     *
     * @param context         -上下文
     * @param realNameInfoCall -回调
     */
    public static void getRealNameInfo(final Context context, final RealNameInfoCallback realNameInfoCall) {
        HttpMethod.getRealNameInfoCall(context,new Http.RequestListener() {
            public void onSuccess(String result) {
                BaseResult baseResult = new BaseResult();
                baseResult.fromJSON(result);
                KSLog.d("getRealNameInfo--->result:" + result);
                if (baseResult.getReturnCode() == 1) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        String age = jsonObject.getString("age");
                        boolean validateFlag;
                        //未实名认证0，已实名认证1
                        if ("0".equals(jsonObject.getString("validateFlag")))
                            validateFlag = false;
                        else
                            validateFlag = true;

                        if(!validateFlag){
                            // An unverified user is never reported as adult, whatever age the
                            // reply carries.
                            realNameInfoCall.onGetRealNameInfoSucc(validateFlag,false);
                        }else {
                            int ageNum = Integer.parseInt(age);
                            // Adulthood means an age of 18 or more: "17" gives (true, false) and
                            // "18" gives (true, true). The age number itself is not passed on.
                            if(ageNum>=18){
                                realNameInfoCall.onGetRealNameInfoSucc(true,true);
                            }else {
                                realNameInfoCall.onGetRealNameInfoSucc(true,false);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        KSLog.d("AccountAuthenticationModel--->getRealNameInfo" + e);
                        realNameInfoCall.onGetRealNameInfoFailed();
                    }
                } else {
                    realNameInfoCall.onGetRealNameInfoFailed();
                }
            }

            @Override
            public void onFailure(int i) {
                realNameInfoCall.onGetRealNameInfoFailed();
            }
        });
    }
}
