/*
 * Wraps the SDK's server calls for configuration, login, registration, password, binding, captcha,
 * order and user queries, each as a static method that sends one HTTP GET through the HttpProxy
 * singleton. Nearly every method runs the same sequence. It resolves an endpoint by index from
 * BaseApiRequestUrl and builds endpoint-specific parameters from HttpParams. It passes them
 * through the proxy's completion step, folds them into the URL as a query string, and sends the
 * GET with an anonymous listener. That listener usually parses the reply, branches on a return
 * code of 1 to record an ActionCallback code, update SdkPreference or show a toast, and then
 * forwards the raw JSON or error code to the caller's listener. State is shared only through
 * static helpers such as ActionCallback and SdkPreference.
 */
package com.obdetix.sdk.api.http;

import android.content.Context;
import android.widget.Toast;

import com.obdetix.sdk.api.params.HttpParams;
import com.obdetix.sdk.log.KSLog;
import com.obdetix.sdk.module.bean.AuthBean;
import com.obdetix.sdk.module.bean.ForgetpwdBean;
import com.obdetix.sdk.module.bean.PassportBindingBean;
import com.obdetix.sdk.module.bean.PassportLoginBean;
import com.obdetix.sdk.module.bean.PhoneBindingBean;
import com.obdetix.sdk.module.bean.RegisterBean;
import com.obdetix.sdk.module.bean.UpdateCaptchaBean;
import com.obdetix.sdk.module.dataresult.ActionCallback;
import com.obdetix.sdk.module.dataresult.BaseResult;
import com.obdetix.sdk.module.dataresult.ConfigResult;
import com.obdetix.sdk.module.dataresult.KSConfigResult;
import com.obdetix.sdk.module.dataresult.LoginResult;
import com.obdetix.sdk.module.dataresult.RegisterResult;
import com.obdetix.sdk.module.dataresult.ViewType;
import com.obdetix.sdk.module.pay.PayRequest;
import com.obdetix.sdk.utils.CommonMethod;
import com.obdetix.sdk.utils.SdkPreference;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpMethod {
    public static final String TAG = HttpMethod.class.getSimpleName();

    /**
     * Requests the initial configuration without any endpoint-specific parameters, so an empty
     * KSRequestParams goes straight to the completion step. On success the reply is parsed into a
     * KSConfigResult, and the caller receives an empty string rather than the JSON, so callers
     * cannot read the reply through their listener. On failure the error is forwarded first, and
     * then callback 100 is recorded and sent immediately.
     */
    public static void getInitConfig(final Context context, final Http.RequestListener requestListener) {
        // The endpoint is resolved first because the completion step below takes the base URL as
        // one of its inputs.
        String url = BaseApiRequestUrl.getURL(12);
        KSRequestParams mapData = new KSRequestParams();
        mapData = HttpProxy.getInstance().getCompletionParams(context, url, mapData);
        // Completion has to run before this line, because the query string is built from the
        // completed parameter set.
        url = HttpProxy.getInstance().getUrlWithQueryString(url, mapData);

        HttpProxy.getInstance().get(url, new Http.RequestListener() {
            @Override
            public void onSuccess(String json) {
                KSLog.d(json);
                KSConfigResult initResult = new KSConfigResult();
                // The parsed object is not kept or returned, so whatever fromJSON does is the only
                // effect of this step.
                initResult.fromJSON(json);
                requestListener.onSuccess("");
            }

            @Override
            public void onFailure(int errorCode) {
                requestListener.onFailure(errorCode);
                ActionCallback.setCallback(100, null);
                ActionCallback.sendCallback();
            }
        });

    }

    /**
     * Logs in with the credentials in bean and parses the reply with a LoginResult, which is given
     * the context. A return code of 1 records callback 2, and any other code records callback 3.
     * Each carries a map holding the code as text; for example, a code of 1 gives {code="1"}. On
     * success the callback is only set, not sent. On network failure auto login is turned off, and
     * callback 100 is set and sent.
     */
    public static void loginCall(final Context context, PassportLoginBean bean, final Http.RequestListener requestListener) {
        String url = BaseApiRequestUrl.getURL(0);
        long start = System.currentTimeMillis();

        KSRequestParams mapData = HttpParams.getLoginParams(bean);
        mapData = HttpProxy.getInstance().getCompletionParams(context, url, mapData);
        url = HttpProxy.getInstance().getUrlWithQueryString(url, mapData);

        HttpProxy.getInstance().get(url, new Http.RequestListener() {
            @Override
            public void onSuccess(String json) {

                LoginResult loginResult = new LoginResult(context);
                loginResult.fromJSON(json);

                // Only a return code of 1 counts as success; every other value takes the else
                // branch.
                if (loginResult.getReturnCode() == 1) {
                    HashMap<String, String> lRetPar = new HashMap<>();
                    lRetPar.put("code", "" + loginResult.getReturnCode());
                    ActionCallback.setCallback(2, lRetPar);
                } else {
                    HashMap<String, String> lRetPar = new HashMap<>();
                    lRetPar.put("code", "" + loginResult.getReturnCode());
                    ActionCallback.setCallback(3, lRetPar);
                }
                // The JSON is forwarded after the callback is recorded, so callback 2 or 3 is
                // already set when the caller's onSuccess runs.
                requestListener.onSuccess(json);
            }

            @Override
            public void onFailure(int errorCode) {
                // Auto login is cleared before the caller is notified, so the flag is already
                // false when the caller's onFailure runs.
                SdkPreference.setAutoLogin(false);
                requestListener.onFailure(errorCode);
                ActionCallback.setCallback(100, null);
                ActionCallback.sendCallback();
            }
        });
    }

    /**
     * Logs in with token parameters from HttpParams.getTokenLoginParams and takes no input from
     * the caller. Code 1 records callback 10. Any other code turns auto login off, shows the
     * server message as a short toast through runOnUiToast, and records callback 11. On network
     * failure auto login is also turned off, but unlike loginCall no ActionCallback is set or
     * sent.
     */
    public static void tokenLoginCall(final Context context, final Http.RequestListener requestListener) {
        String url = BaseApiRequestUrl.getURL(14);
        KSRequestParams mapData = HttpParams.getTokenLoginParams();
        mapData = HttpProxy.getInstance().getCompletionParams(context, url, mapData);
        url = HttpProxy.getInstance().getUrlWithQueryString(url, mapData);
        HttpProxy.getInstance().get(url, new Http.RequestListener() {
            @Override
            public void onSuccess(String json) {
                LoginResult loginResult = new LoginResult(context);
                loginResult.fromJSON(json);

                if (loginResult.getReturnCode() == 1) {
                    HashMap<String, String> lRetPar = new HashMap<>();
                    lRetPar.put("code", "" + loginResult.getReturnCode());
                    ActionCallback.setCallback(10, lRetPar);
                } else {
                    SdkPreference.setAutoLogin(false);
                    CommonMethod.runOnUiToast(context, loginResult.getMsg(), Toast.LENGTH_SHORT);
                    HashMap<String, String> lRetPar = new HashMap<>();
                    lRetPar.put("code", "" + loginResult.getReturnCode());
                    ActionCallback.setCallback(11, lRetPar);
                }

                requestListener.onSuccess(json);

            }

            @Override
            public void onFailure(int errorCode) {
                SdkPreference.setAutoLogin(false);

                requestListener.onFailure(errorCode);
            }
        });
    }

    /**
     * Reuses the token-login parameter set, but requests endpoint index 7 and parses the reply as
     * a ConfigResult. Code 1 records callback 0 and any other code records callback 1. The caller
     * receives the raw JSON either way, and a network failure is only forwarded.
     */
    public static void registerExpPlayerCall(final Context context, final Http.RequestListener requestListener) {
        String url = BaseApiRequestUrl.getURL(7);
        KSRequestParams mapData = HttpParams.getTokenLoginParams();
        mapData = HttpProxy.getInstance().getCompletionParams(context, url, mapData);
        url = HttpProxy.getInstance().getUrlWithQueryString(url, mapData);
        HttpProxy.getInstance().get(url, new Http.RequestListener() {
            @Override
            public void onSuccess(String json) {
                ConfigResult configResult = new ConfigResult(context);
                configResult.fromJSON(json);

                if (configResult.getReturnCode() == 1) {

                    HashMap<String, String> lRetPar = new HashMap<>();
                    lRetPar.put("code", "" + configResult.getReturnCode());
                    ActionCallback.setCallback(0, lRetPar);

                    // The catch only prints the stack trace, so a JSONException here does not stop
                    // the caller from being notified below.
                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("identifier", SdkPreference.getUniqueId());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else {
                    HashMap<String, String> lRetPar = new HashMap<>();
                    lRetPar.put("code", "" + configResult.getReturnCode());
                    ActionCallback.setCallback(1, lRetPar);
                }

                requestListener.onSuccess(json);

            }

            @Override
            public void onFailure(int errorCode) {
                requestListener.onFailure(errorCode);
            }
        });
    }

    /**
     * Sends the forgotten-password request built from the bean. The reply is parsed into a
     * BaseResult, but its code is not checked, so the caller gets the JSON whatever the server
     * returned and must inspect the code itself.
     */
    public static void forgetPasswordCall(final Context context, ForgetpwdBean bean, final Http.RequestListener requestListener) {
        String url = BaseApiRequestUrl.getURL(21);
        KSRequestParams mapData = HttpParams.getForgetPasswordParams(bean);
        mapData = HttpProxy.getInstance().getCompletionParams(context, url, mapData);
        url = HttpProxy.getInstance().getUrlWithQueryString(url, mapData);

        HttpProxy.getInstance().get(url, new Http.RequestListener() {
            @Override
            public void onSuccess(String json) {
                BaseResult baseResult = new BaseResult();
                baseResult.fromJSON(json);

                requestListener.onSuccess(json);

            }

            @Override
            public void onFailure(int errorCode) {
                requestListener.onFailure(errorCode);
            }
        });
    }

    /**
     * A return code of 1 records callback 2 with a fixed {code="1"} map, the same callback number
     * loginCall records for a successful login. Any other code shows the server message as a short
     * toast and records no callback. Either way the caller receives the raw JSON.
     */
    public static void resetPasswordCall(final Context context, ForgetpwdBean bean, final Http.RequestListener requestListener) {
        String url = BaseApiRequestUrl.getURL(3);

        KSRequestParams mapData = HttpParams.getResetPasswordParams(bean);
        mapData = HttpProxy.getInstance().getCompletionParams(context, url, mapData);
        url = HttpProxy.getInstance().getUrlWithQueryString(url, mapData);

        HttpProxy.getInstance().get(url, new Http.RequestListener() {
            @Override
            public void onSuccess(String json) {
                ConfigResult configResult = new ConfigResult(context);
                configResult.fromJSON(json);

                if (configResult.getReturnCode() == 1) {
                    HashMap<String, String> lRetPar = new HashMap<>();
                    lRetPar.put("code", "1");
                    ActionCallback.setCallback(2, lRetPar);

                } else {
                    CommonMethod.runOnUiToast(context, configResult.getMsg(), Toast.LENGTH_SHORT);
                }

                requestListener.onSuccess(json);

            }

            @Override
            public void onFailure(int errorCode) {
                requestListener.onFailure(errorCode);
            }
        });
    }

    /**
     * Checks whether an account exists, using parameters built from registerBean and type. When
     * isPassport is false, the method returns before building any parameters, and neither listener
     * method is called, so a caller waiting on a reply gets none. The URL is resolved even on that
     * path. Otherwise the reply and any error are passed through untouched.
     */
    public static void isExistPassportCall(final Context context, RegisterBean registerBean, int type, boolean isPassport, final Http.RequestListener requestListener) {
        String url = BaseApiRequestUrl.getURL(8);
        if (!isPassport) {
            return;
        } else {
            KSRequestParams paramsMobile = HttpParams.getExistParams(registerBean, type);
            paramsMobile = HttpProxy.getInstance().getCompletionParams(context, url, paramsMobile);
            url = HttpProxy.getInstance().getUrlWithQueryString(url, paramsMobile);
            HttpProxy.getInstance().get(url, new Http.RequestListener() {
                @Override
                public void onSuccess(String json) {
                    requestListener.onSuccess(json);
                }

                @Override
                public void onFailure(int errorCode) {
                    requestListener.onFailure(errorCode);
                }
            });
            return;
        }
    }

    /**
     * The endpoint is chosen by type: type 1 uses index 2, and any other value, including 0 or a
     * negative, uses index 30. The same type also goes to the parameter builder. Index 2 is also
     * the endpoint sendPhoneBindingMsgCall requests. The reply is parsed into a BaseResult and
     * forwarded without any check of its code.
     */
    public static void sendMsgCall(final Context context, RegisterBean registerBean, int type, final Http.RequestListener requestListener) {

        String url;
        if (type == 1) {
            url = BaseApiRequestUrl.getURL(2);
        } else {
            url = BaseApiRequestUrl.getURL(30);
        }

        KSRequestParams mapData = HttpParams.getSendMsgRegisterParams(registerBean, type);
        mapData = HttpProxy.getInstance().getCompletionParams(context, url, mapData);
        url = HttpProxy.getInstance().getUrlWithQueryString(url, mapData);

        HttpProxy.getInstance().get(url, new Http.RequestListener() {
            @Override
            public void onSuccess(String json) {

                BaseResult baseResult = new BaseResult();
                baseResult.fromJSON(json);
                requestListener.onSuccess(json);

            }

            @Override
            public void onFailure(int errorCode) {
                requestListener.onFailure(errorCode);
            }
        });
    }

    /**
     * Registers with registerBean and treats return codes 1 and 708 alike as success; any other
     * code only forwards the JSON. On success, the value of ViewType.isBind() decides the side
     * effect. When it equals 1003, SdkPreference sets a new unique id and no callback is recorded.
     * For any other value, callback 2 is recorded with the code; for example, a code of 708 gives
     * {code="708"}.
     */
    public static void registerCall(final Context context, RegisterBean registerBean, final Http.RequestListener requestListener) {
        String url = BaseApiRequestUrl.getURL(1);

        KSRequestParams mapData = HttpParams.getRegisterParams(registerBean);
        mapData = HttpProxy.getInstance().getCompletionParams(context, url, mapData);
        url = HttpProxy.getInstance().getUrlWithQueryString(url, mapData);

        HttpProxy.getInstance().get(url, new Http.RequestListener() {
            @Override
            public void onSuccess(String json) {
                final RegisterResult registerResult = new RegisterResult(context);
                registerResult.fromJSON(json);

                if (registerResult.getReturnCode() == 1 || registerResult.getReturnCode() == 708) {
                    if (ViewType.isBind() == 1003) {
                        SdkPreference.setNewUniquerId();
                        try {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("identifier", SdkPreference.getUniqueId());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    HashMap<String, String> lRetPar = new HashMap<>();
                    lRetPar.put("code", "" + registerResult.getReturnCode());

                    if (ViewType.isBind() != 1003) {
                        ActionCallback.setCallback(2, lRetPar);
                    }
                }
                // The caller is notified on every return code, after any success side effects have
                // already run.
                requestListener.onSuccess(json);
            }

            @Override
            public void onFailure(int errorCode) {
                requestListener.onFailure(errorCode);
            }
        });

    }

    /**
     * Sends account confirmation parameters from the AuthBean and passes the reply and any error
     * straight through. No parsing, callback or preference change happens here.
     */
    public static void accountConfirmCall(final Context context, AuthBean bean, final Http.RequestListener requestListener) {
        String url = BaseApiRequestUrl.getURL(40);
        KSRequestParams mapData = HttpParams.getAccountConfirmParams(bean);
        mapData = HttpProxy.getInstance().getCompletionParams(context, url, mapData);
        url = HttpProxy.getInstance().getUrlWithQueryString(url, mapData);

        HttpProxy.getInstance().get(url, new Http.RequestListener() {
            @Override
            public void onSuccess(String json) {
                requestListener.onSuccess(json);
            }

            @Override
            public void onFailure(int errorCode) {
                requestListener.onFailure(errorCode);
            }
        });
    }

    /**
     * Fetches real-name information with a parameter set that needs no input from the caller, at
     * endpoint index 42. The reply and any error code reach the caller unchanged.
     */
    public static void getRealNameInfoCall(final Context context, final Http.RequestListener requestListener) {
        String url = BaseApiRequestUrl.getURL(42);
        KSRequestParams mapData = HttpParams.getRealnameInfo();
        mapData = HttpProxy.getInstance().getCompletionParams(context, url, mapData);
        url = HttpProxy.getInstance().getUrlWithQueryString(url, mapData);
        HttpProxy.getInstance().get(url, new Http.RequestListener() {
            @Override
            public void onSuccess(String json) {
                requestListener.onSuccess(json);
            }

            @Override
            public void onFailure(int errorCode) {
                requestListener.onFailure(errorCode);
            }
        });
    }

    /**
     * Binds an account using the bean and parses the reply as a LoginResult. Only a return code of
     * 1 makes SdkPreference set a new unique id. No ActionCallback is recorded on either branch,
     * and the caller gets the raw JSON in every case.
     */
    public static void bindPassportCall(final Context context, PassportBindingBean bean, final Http.RequestListener requestListener) {
        String url = BaseApiRequestUrl.getURL(4);

        KSRequestParams mapData = HttpParams.getBindPassportParams(bean);
        mapData = HttpProxy.getInstance().getCompletionParams(context, url, mapData);
        url = HttpProxy.getInstance().getUrlWithQueryString(url, mapData);
        HttpProxy.getInstance().get(url, new Http.RequestListener() {
            @Override
            public void onSuccess(String json) {
                LoginResult loginResult = new LoginResult(context);
                loginResult.fromJSON(json);
                if (loginResult.getReturnCode() == 1) {
                    SdkPreference.setNewUniquerId();
                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("identifier", SdkPreference.getUniqueId());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                requestListener.onSuccess(json);
            }

            @Override
            public void onFailure(int errorCode) {
                requestListener.onFailure(errorCode);
            }
        });
    }

    /**
     * Requests endpoint index 2, the same one sendMsgCall uses for type 1, but with phone-binding
     * parameters. Any code other than 1 shows the server message as a short toast before the JSON
     * is forwarded, so the user has already seen the server's text when the caller's onSuccess
     * runs.
     */
    public static void sendPhoneBindingMsgCall(final Context context, PhoneBindingBean bean, final Http.RequestListener requestListener) {
        String url = BaseApiRequestUrl.getURL(2);
        KSRequestParams params = HttpParams.getphoneBindingSendMsgParams(bean);

        params = HttpProxy.getInstance().getCompletionParams(context, url, params);
        url = HttpProxy.getInstance().getUrlWithQueryString(url, params);

        HttpProxy.getInstance().get(url, new Http.RequestListener() {
            @Override
            public void onSuccess(String json) {
                BaseResult baseResult = new BaseResult();
                baseResult.fromJSON(json);
                if (baseResult.getReturnCode() != 1) {
                    CommonMethod.runOnUiToast(context, baseResult.getMsg(), Toast.LENGTH_SHORT);
                }
                requestListener.onSuccess(json);
            }

            @Override
            public void onFailure(int errorCode) {
                requestListener.onFailure(errorCode);
            }
        });
    }

    /**
     * Binds a phone using the bean. The reply's code field is read with getInt. If the JSON is
     * malformed or has no integer code, the JSONException is only printed and the caller still
     * receives the original JSON. No callback or preference change follows from the code.
     */
    public static void bindPhoneCall(final Context context, PhoneBindingBean bean, final Http.RequestListener requestListener) {
        String url = BaseApiRequestUrl.getURL(5);
        KSRequestParams mapData = HttpParams.getBindPhoneParams(bean);
        mapData = HttpProxy.getInstance().getCompletionParams(context, url, mapData);
        url = HttpProxy.getInstance().getUrlWithQueryString(url, mapData);
        HttpProxy.getInstance().get(url, new Http.RequestListener() {
            @Override
            public void onSuccess(String json) {

                try {
                    JSONObject jb = new JSONObject(json);
                    int returnCode = jb.getInt("code");

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                requestListener.onSuccess(json);
            }

            @Override
            public void onFailure(int errorCode) {

                requestListener.onFailure(errorCode);

            }
        });
    }

    /**
     * Both order-address overloads complete their parameters with getOrderCompletionParams instead
     * of getCompletionParams. The overloads differ only in listener type, and that type decides at
     * compile time whether index 9 or index 50 is requested. This one takes the generic listener,
     * builds parameters with getOrderAddrParams, and parses a BaseResult without checking it
     * before forwarding.
     */
    public static void orderAddrScanCall(final Context context, PayRequest bean, Http.RequestListener requestListener) {
        String url = BaseApiRequestUrl.getURL(9);
        KSRequestParams mapData = HttpParams.getOrderAddrParams(bean);
        mapData = HttpProxy.getInstance().getOrderCompletionParams(context, url, mapData);
        url = HttpProxy.getInstance().getUrlWithQueryString(url, mapData);

        HttpProxy.getInstance().get(url, new Http.RequestListener() {
            @Override
            public void onSuccess(String json) {
                BaseResult baseResult = new BaseResult();
                baseResult.fromJSON(json);
                requestListener.onSuccess(json);

            }

            @Override
            public void onFailure(int errorCode) {
                requestListener.onFailure(errorCode);
            }
        });
    }

    /**
     * This overload builds its parameters with getWxQrderAddrParams and wraps the caller's
     * WxQrRequestListener in a new listener of the same type, which forwards both the reply and
     * the error code unchanged.
     */
    public static void orderAddrScanCall(final Context context, PayRequest bean, Http.WxQrRequestListener requestListener) {
        String url = BaseApiRequestUrl.getURL(50);
        KSRequestParams mapData = HttpParams.getWxQrderAddrParams(bean);
        mapData = HttpProxy.getInstance().getOrderCompletionParams(context, url, mapData);
        url = HttpProxy.getInstance().getUrlWithQueryString(url, mapData);

        HttpProxy.getInstance().get(url, new Http.WxQrRequestListener() {
            @Override
            public void onSuccess(String json) {
                requestListener.onSuccess(json);
            }

            @Override
            public void onFailure(int errorCode) {
                requestListener.onFailure(errorCode);
            }
        });
    }


    /**
     * Sends a notice for orderAddr together with the payment request, using the regular completion
     * step rather than the order variant. The success handler is empty, so on success the caller's
     * listener is never invoked; only network failures reach it.
     */
    public static void noticAddrCall(final Context context, PayRequest paramPay, String orderAddr, Http.RequestListener requestListener) {
        String url = BaseApiRequestUrl.getURL(10);
        KSRequestParams mapData = HttpParams.getNoticAddr(paramPay, orderAddr);
        mapData = HttpProxy.getInstance().getCompletionParams(context, url, mapData);
        url = HttpProxy.getInstance().getUrlWithQueryString(url, mapData);

        HttpProxy.getInstance().get(url, new Http.RequestListener() {
            @Override
            public void onSuccess(String json) {
            }

            @Override
            public void onFailure(int errorCode) {
                requestListener.onFailure(errorCode);
            }
        });
    }

    /**
     * Builds the same no-input parameter set as getRealNameInfoCall but requests endpoint index
     * 43. The reply and any error code go to the caller unchanged.
     */
    public static void getUserInfoCall(final Context context, final Http.RequestListener requestListener) {
        String url = BaseApiRequestUrl.getURL(43);
        KSRequestParams mapData = HttpParams.getRealnameInfo();
        mapData = HttpProxy.getInstance().getCompletionParams(context, url, mapData);
        url = HttpProxy.getInstance().getUrlWithQueryString(url, mapData);

        HttpProxy.getInstance().get(url, new Http.RequestListener() {
            @Override
            public void onSuccess(String json) {

                requestListener.onSuccess(json);

            }

            @Override
            public void onFailure(int errorCode) {
                requestListener.onFailure(errorCode);
            }
        });
    }

    /**
     * Queries one order by orderId, which is handed to HttpParams.getQueryOrderInfo. The reply is
     * forwarded unparsed, so the caller must read the order state from the JSON itself.
     */
    public static void getQueryOrderCall(final Context context, String orderId, final Http.RequestListener requestListener) {
        String url = BaseApiRequestUrl.getURL(44);
        KSRequestParams mapData = HttpParams.getQueryOrderInfo(orderId);
        mapData = HttpProxy.getInstance().getCompletionParams(context, url, mapData);
        url = HttpProxy.getInstance().getUrlWithQueryString(url, mapData);
        HttpProxy.getInstance().get(url, new Http.RequestListener() {
            @Override
            public void onSuccess(String json) {

                requestListener.onSuccess(json);

            }

            @Override
            public void onFailure(int errorCode) {
                requestListener.onFailure(errorCode);
            }
        });
    }


    /**
     * Requests a captcha update at endpoint index 47 with parameters from the bean. The reply and
     * errors are forwarded unchanged, with no code check or toast.
     */
    public static void updateCaptchaCall(final Context context, UpdateCaptchaBean bean, final Http.RequestListener requestListener) {
        String url = BaseApiRequestUrl.getURL(47);
        KSRequestParams mapData = HttpParams.getUpdateCaptchaParams(bean);

        mapData = HttpProxy.getInstance().getCompletionParams(context, url, mapData);
        url = HttpProxy.getInstance().getUrlWithQueryString(url, mapData);

        HttpProxy.getInstance().get(url, new Http.RequestListener() {
            @Override
            public void onSuccess(String json) {
                requestListener.onSuccess(json);
            }

            @Override
            public void onFailure(int errorCode) {
                requestListener.onFailure(errorCode);
            }
        });
    }


    //短信登录 -- 获取验证码
    public static void getSMSLoginCaptchaCall(final Context context, String phone, final Http.RequestListener requestListener) {
        // Requests endpoint index 48 with parameters built from the phone string alone. The reply
        // is forwarded without any check of its code, and errors pass straight through.
        String url = BaseApiRequestUrl.getURL(48);
        KSRequestParams params = HttpParams.getSMSLoginCaptchaParams(phone);

        params = HttpProxy.getInstance().getCompletionParams(context, url, params);
        url = HttpProxy.getInstance().getUrlWithQueryString(url, params);

        HttpProxy.getInstance().get(url, new Http.RequestListener() {
            @Override
            public void onSuccess(String json) {
                requestListener.onSuccess(json);
            }

            @Override
            public void onFailure(int errorCode) {
                requestListener.onFailure(errorCode);
            }
        });
    }

    //短信登录
    public static void loginBySmsCaptchaCall(final Context context, PassportLoginBean bean, final Http.RequestListener requestListener) {
        // Follows loginCall's flow with endpoint index 49 and its own parameters, but the callback
        // numbers differ and run the other way: code 1 records callback 15 and any other code
        // records callback 14, each with the code in the map.
        String url = BaseApiRequestUrl.getURL(49);
        KSRequestParams params = HttpParams.loginBySmsCaptchaParams(bean);

        params = HttpProxy.getInstance().getCompletionParams(context, url, params);
        url = HttpProxy.getInstance().getUrlWithQueryString(url, params);

        HttpProxy.getInstance().get(url, new Http.RequestListener() {
            @Override
            public void onSuccess(String json) {

                LoginResult loginResult = new LoginResult(context);
                loginResult.fromJSON(json);

                if (loginResult.getReturnCode() == 1) {
                    HashMap<String, String> lRetPar = new HashMap<>();
                    lRetPar.put("code", "" + loginResult.getReturnCode());
                    ActionCallback.setCallback(15, lRetPar);
                } else {
                    HashMap<String, String> lRetPar = new HashMap<>();
                    lRetPar.put("code", "" + loginResult.getReturnCode());
                    ActionCallback.setCallback(14, lRetPar);
                }
                requestListener.onSuccess(json);
            }

            @Override
            public void onFailure(int errorCode) {
                // Failure handling matches loginCall: auto login is turned off, the caller is
                // notified, and then callback 100 is set and sent.
                SdkPreference.setAutoLogin(false);
                requestListener.onFailure(errorCode);
                ActionCallback.setCallback(100, null);
                ActionCallback.sendCallback();
            }
        });
    }

}
