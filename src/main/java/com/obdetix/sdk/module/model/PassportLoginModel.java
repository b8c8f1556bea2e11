/*
 * Runs each login variant as one HTTP call and maps the JSON reply, read from its code and msg
 * fields, to a numeric result type on the caller's callback. Success types are fixed per method: 1
 * for password or SMS login, 3 for token login, 5 for quick login, 36 for a captcha update and 41
 * when an SMS code is sent. Each method also has its own fallback failure type for replies it
 * cannot parse. Password login turns auto login on in SdkPreference, while captcha update and SMS
 * login turn it off. getUserInfo is static and reports through UserInfoCallback with a UserInfo
 * built by Gson.
 */
package com.obdetix.sdk.module.model;

import android.app.Activity;
import android.content.Context;

import com.google.gson.Gson;
import com.obdetix.sdk.api.http.Http;
import com.obdetix.sdk.api.http.HttpMethod;
import com.obdetix.sdk.log.KSLog;
import com.obdetix.sdk.module.bean.PassportLoginBean;
import com.obdetix.sdk.module.bean.UpdateCaptchaBean;
import com.obdetix.sdk.module.bean.UserInfo;
import com.obdetix.sdk.module.dataresult.UserInfoCallback;
import com.obdetix.sdk.utils.SdkPreference;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 管理登录逻辑
 */
public class PassportLoginModel implements IPassportLoginModel {
    /**
     * Trigger login logic
     */
    @Override
    public void doLogin(Activity activity, PassportLoginBean loginBean, final IDataResultExt iResult) {
        // Trigger action request
        HttpMethod.loginCall(activity, loginBean, new Http.RequestListener() {
            @Override
            public void onSuccess(String result) {
                try {
                    KSLog.d("The login result is-->" + result);
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.getInt("code");
                    String msg = jsonObject.getString("msg");
                    // Only code 1 counts as success. Auto login is stored before the success
                    // callback runs.
                    if (code == 1) {
                        SdkPreference.setAutoLogin(true);
                        iResult.onSuccess(1, msg, "");
                    } else {
                        int type;
                        // Server codes 251, 252 and 253 become types 35, 39 and 40, and any other
                        // code, such as 300, becomes 26. The raw reply is passed as jsonStr in
                        // every case.
                        switch (code) {
                            case 251:
                                type = 35;
                                break;
                            case 252:
                                type = 39;
                                break;
                            case 253:
                                type = 40;
                                break;
                            default:
                                type = 26;
                                break;
                        }
                        iResult.onFailure(type, msg, result);
                    }

                } catch (Exception e) {
                    // Any parse failure, such as a body that is not JSON or lacks code or msg,
                    // also ends as type 26 with the exception message and the raw reply.
                    iResult.onFailure(26, e.getMessage(), result);
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int returnCode) {
                iResult.onFailure(100, "网络异常", "");
            }
        });
    }

    @Override
    public void autoLogin(Activity activity, final IDataResult iResult) {
        HttpMethod.tokenLoginCall(activity, new Http.RequestListener() {
            @Override
            public void onSuccess(String result) {
                try {
                    KSLog.d("The autoLogin result is-->" + result);
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.getInt("code");
                    String msg = jsonObject.getString("msg");
                    // Code 1 gives type 3, and any other code or a parse failure gives type 4.
                    if (code == 1) {
                        iResult.onSuccess(3, msg);
                    } else {
                        iResult.onFailure(4, msg);
                    }
                } catch (Exception e) {
                    iResult.onFailure(4, e.getMessage());
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int returnCode) {
                iResult.onFailure(100, "网络异常");
            }
        });
    }

    @Override
    public void quickLogin(Activity activity, final IDataResult iResult) {
        HttpMethod.registerExpPlayerCall(activity, new Http.RequestListener() {
            @Override
            public void onSuccess(String result) {
                KSLog.d("The quick login result is-->" + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.getInt("code");
                    String msg = jsonObject.getString("msg");
                    // Code 1 gives type 5, and any other code or a parse failure gives type 6.
                    if (code == 1) {
                        iResult.onSuccess(5, msg);
                    } else {
                        iResult.onFailure(6, msg);
                    }
                } catch (Exception e) {
                    iResult.onFailure(6, e.getMessage());
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int returnCode) {
                iResult.onFailure(100, "网络异常");
            }
        });
    }

    @Override
    public void updateLoginCaptcha(Activity activity, UpdateCaptchaBean updateCaptchaBean, final IDataResultExt iResult) {
        HttpMethod.updateCaptchaCall(activity, updateCaptchaBean, new Http.RequestListener() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.getInt("code");
                    String msg = jsonObject.getString("msg");
                    if (code == 1) {
                        // Unlike the captcha update in AccountBindingModel, success here turns
                        // auto login off.
                        SdkPreference.setAutoLogin(false);
                        iResult.onSuccess(36, msg, result);
                    } else {
                        // Code 250 maps to 38. Every other non-1 code, and a parse failure, maps
                        // to 37.
                        if (code == 250) {
                            iResult.onFailure(38, msg, result);
                        } else {
                            iResult.onFailure(37, msg, result);
                        }
                    }
                } catch (JSONException e) {
                    iResult.onFailure(37, e.getMessage(), result);
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int returnCode) {
                iResult.onFailure(100, "网络异常", "");
            }
        });
    }

    /**
     * 获取短信验证码
     *
     * @param activity -上下文
     * @param mobile   -手机号
     */
    @Override
    public void getSMSLoginCaptcha(Activity activity, String mobile, final IDataResultExt iResult) {
        HttpMethod.getSMSLoginCaptchaCall(activity, mobile, new Http.RequestListener() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.getInt("code");
                    String msg = jsonObject.getString("msg");
                    if (code == 1) {
                        // The masked mobile from fuzzyMobile becomes the success extra. If that
                        // key is missing, the JSONException path reports type 42.
                        String fuzzyMobile = jsonObject.getString("fuzzyMobile");
                        iResult.onSuccess(41, msg, fuzzyMobile);
                    } else {
                        // A failure passes the server code through unchanged as the type, with no
                        // remapping.
                        iResult.onFailure(code, msg, "");
                    }
                } catch (JSONException e) {
                    iResult.onFailure(42, e.getMessage(), "");
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int code) {
                iResult.onFailure(100, "网络异常", "");
            }
        });
    }

    /**
     * 短信验证码登录
     *
     * @param activity   -上下文
     * @param loginBean -
     */
    @Override
    public void loginBySmsCaptcha(Activity activity, PassportLoginBean loginBean, final IDataResultExt iResult) {
        HttpMethod.loginBySmsCaptchaCall(activity, loginBean, new Http.RequestListener() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.getInt("code");
                    String msg = jsonObject.getString("msg");
                    if (code == 1) {
                        // Success passes the whole reply as the extra string, where password login
                        // passes an empty string.
                        SdkPreference.setAutoLogin(false);
                        iResult.onSuccess(1, msg, result);
                    } else {
                        // Server failure codes pass through unchanged, and a parse failure gives
                        // type 2.
                        iResult.onFailure(code, msg, "");
                    }
                } catch (JSONException e) {
                    iResult.onFailure(2, e.getMessage(), "");
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int code) {
                // A transport failure still gives 100, but its message tells the user to try
                // password login.
                iResult.onFailure(100, "网络异常，请尝试账号密码登录", "");
            }
        });
    }

    /**
     * 获取用户信息
     *
     * @param context          -上下文
     * @param userInfoCallback -回调
     */
    public static void getUserInfo(final Context context, final UserInfoCallback userInfoCallback) {
        HttpMethod.getUserInfoCall(context,new Http.RequestListener() {
            public void onSuccess(String result) {
                KSLog.d("getUserInfo is-->" + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.getInt("code");
                    // msg is read only so that a reply without it throws and ends in the failed
                    // callback.
                    jsonObject.getString("msg");
                    if (code == 1) {
                        Gson gson = new Gson();
                        // Gson maps the whole reply, including code and msg, onto UserInfo. Fields
                        // the reply lacks keep their default values.
                        UserInfo user = gson.fromJson(result, UserInfo.class);
                        userInfoCallback.onGetUserInfoSucc(user);
                    } else {
                        userInfoCallback.onGetUserInfoFailed();
                    }
                } catch (Exception e) {
                    userInfoCallback.onGetUserInfoFailed();
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int i) {
                userInfoCallback.onGetUserInfoFailed();
            }
        });
    }
}
