/*
 * Maps integer request codes to endpoint paths and puts one of three hosts in front of each path
 * to form a full request URL. The hosts are read once, when the class loads, from a JSON string in
 * application metadata; the path table is filled in a static block placed before that read. getURL
 * picks the mcharge host for the Alipay notify code, the sdklog host for the log report code and
 * the sdkserver host for every other code.
 */
package com.obdetix.sdk.api.http;

import com.obdetix.sdk.log.KLog;
import com.obdetix.sdk.utils.AndroidUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseApiRequestUrl {
    private static final String TAG = BaseApiRequestUrl.class.getSimpleName();

    /**
     * Its value must be a JSON object with string fields sdkserver, sdklog and mcharge; paths
     * begin with a slash and are appended directly, so a host that ends in a slash yields a double
     * slash.
     */
    private static final String META_URL = "com.obdetix.config.kssdk"; // MetaData中的SDK域名配置

    /**
     * Codes are map keys, not a dense range: they cover 0 to 21, 30, 40 to 44 and 47 to 50, and
     * each new code needs a matching serverUrl entry.
     */
    public final static int URL_LOGIN = 0; //登陆
    public final static int URL_REGISTER = 1; //注册
    public final static int URL_SEND_MSG = 2; //发送短信
    public final static int URL_RESET_PASSWORD = 3; //重置密码
    public final static int URL_BINDING_PASSPORT = 4; //绑定用户
    public final static int URL_BINDING_PHONE = 5; //绑定手机
    public final static int URL_HAS_BINDING_PHONE = 6; //是否绑定
    public final static int URL_REGIST_EREXP_PLAYER = 7; //注册体验玩家
    public final static int URL_IS_EXIST_PASSPORT = 8; //依据通行证获取用户信息
    public final static int URL_ORDER_ADDR = 9; //下单地址
    public final static int URL_ORDER_ADDR_SCANWX = 41; //扫码下单地址
    public final static int URL_ORDER_ADDR_SCAN = 50; 
    public final static int URL_NOTIC_ADDR = 10; //通知地址
    public final static int URL_ALIPAY_NOTIFY = 11; //alipay通知地址
    public final static int URL_GET_CONFIG = 12;    //获取支持的充值方式
    public final static int URL_LOG_PORT = 13;  //Log上报
    public final static int URL_TOKEN_LOGIN = 14;   //token登录
    public final static int URL_GET_CAPTCHA = 15;   //获取验证码
    public final static int URL_RES_UPDATE = 16;    //获取最新更新时间
    public final static int URL_THIRD_LOGIN = 17;   //第三方账号登陆获取对应的唯一标示
    public final static int URL_GET_AD = 18;    //获取广告图片
    public final static int URL_UPLOAD_GAME_INFO = 19;  //上报游戏数据
    public final static int URL_SEND_VERIFY_EMAIL = 20; //判断通行证是否属于邮箱
    public final static int URL_FORGET_PASSWORD = 21;   //忘记密码接口（邮箱、手机）
    public final static int URL_SEND_EMAIL = 30;    //向指定邮箱发送验证码
    public final static int URL_ACCOUNT_CONFIRM = 40;   //根据姓名和公民身份证号码确认账号是否已进行实名登记且已成年
    public final static int URL_REALNAME_INFO = 42;   //查询认证信息
    public final static int URL_GET_USERINFO = 43;   //获取用户实名认证信息
    public final static int URL_QUERY_ORDER = 44;   //查询订单状态
    public final static int URL_UPDATE_CAPTCHA = 47;   //更新验证码
    public final static int URL_GET_SMS_LOGIN_CAPTCHA = 48;   //获取短信登录验证码
    public final static int URL_LOGIN_BY_SMS_CAPTCHA = 49;  //短信登录


    private static HashMap<Integer, String> serverUrl;

    static {
        serverUrl = new HashMap<Integer, String>();
        serverUrl.put(URL_LOGIN, "/v3/login");
        serverUrl.put(URL_REGISTER, "/v3/register");
        serverUrl.put(URL_SEND_MSG, "/v3/sendSmsCaptcha");
        serverUrl.put(URL_RESET_PASSWORD, "/v3/changePassword");
        serverUrl.put(URL_BINDING_PASSPORT, "/v3/bindPassport");
        serverUrl.put(URL_BINDING_PHONE, "/v3/bindPhone");
        serverUrl.put(URL_HAS_BINDING_PHONE, "/v3/hasBindPhone");
        // Shares its path with URL_LOGIN, as URL_SEND_EMAIL does with URL_SEND_VERIFY_EMAIL, so
        // these pairs of codes produce identical URLs.
        serverUrl.put(URL_REGIST_EREXP_PLAYER, "/v3/login");
        serverUrl.put(URL_IS_EXIST_PASSPORT, "/v3/passport");
        serverUrl.put(URL_ORDER_ADDR, "/v3/createOrder");
        serverUrl.put(URL_ORDER_ADDR_SCANWX, "/v3/createWxQrCode");
        serverUrl.put(URL_ORDER_ADDR_SCAN, "/v3/createQrCode");
        serverUrl.put(URL_NOTIC_ADDR, "/v3/rechargeNotice");
        // The one path resolved against the mcharge host rather than sdkserver.
        serverUrl.put(URL_ALIPAY_NOTIFY, "/mcharge2/callback/async/wap/alipayMinimalism.json");
        serverUrl.put(URL_GET_CONFIG, "/v3/config");
        serverUrl.put(URL_LOG_PORT, "/v3/sdk/stat/report");
        serverUrl.put(URL_TOKEN_LOGIN, "/v3/loginByToken");
        serverUrl.put(URL_GET_CAPTCHA, "/v3/captcha");
        serverUrl.put(URL_RES_UPDATE, "/v3/resLastUpdate");
        serverUrl.put(URL_THIRD_LOGIN, "/v3/thirdPartyLogin");
        serverUrl.put(URL_GET_AD, "/v3/getAd");
        serverUrl.put(URL_UPLOAD_GAME_INFO, "/sdk/jinshan/uploadGameInfo");
        serverUrl.put(URL_SEND_VERIFY_EMAIL, "/v3/sendEmailCaptcha");
        serverUrl.put(URL_FORGET_PASSWORD, "/v3/forgotPassword");
        serverUrl.put(URL_SEND_EMAIL, "/v3/sendEmailCaptcha");
        serverUrl.put(URL_ACCOUNT_CONFIRM, "/v3/verifyCardId");
        serverUrl.put(URL_REALNAME_INFO, "/v3/antiAddiction");
        serverUrl.put(URL_GET_USERINFO, "/v3/reapAccountInfo");
        serverUrl.put(URL_QUERY_ORDER, "/v3/queryOrder");
        serverUrl.put(URL_UPDATE_CAPTCHA, "/v3/updateCaptcha");
        serverUrl.put(URL_GET_SMS_LOGIN_CAPTCHA, "/v3/loginCaptcha");
        serverUrl.put(URL_LOGIN_BY_SMS_CAPTCHA, "/v3/loginBySms");
    }

    /**
     * These stay null if the metadata lacks a key or is not valid JSON; getURL then returns a URL
     * starting with the text null.
     */
    private static String sdkserver = null;
    private static String sdklog = null;
    private static String mcharge = null;


    static {
        // A JSONException is printed and swallowed, so hosts read before the failing key keep
        // their values and later ones stay null.
        String hostinfo = getProductHost();
        try {
            JSONObject host = new JSONObject(hostinfo);
            sdkserver = host.getString("sdkserver");
            sdklog = host.getString("sdklog");
            mcharge= host.getString("mcharge");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static String getProductHost() {
        return AndroidUtil.getMetaData(META_URL);
    }

    /**
     * A null sign throws NullPointerException when the switch unboxes it. Example: sign 13 takes
     * the sdklog branch and yields sdklog followed by /v3/sdk/stat/report.
     */
    public static String getURL(Integer sign) {
        String main; // 域名

        KLog.debug(TAG, "getURL", "the sign is " + sign);

        switch (sign) {
            case URL_ALIPAY_NOTIFY:
                main = mcharge;
                break;
            case URL_LOG_PORT:
                main = sdklog;
                break;
            default:
                main = sdkserver;
                break;
        }
        KLog.debug(TAG, "getURL", "get url for sign " + sign);
        // Concatenation does not fail on missing values: an unknown code such as 25 yields the
        // host followed by the text null, and a missing host likewise becomes null.
        String result = main + serverUrl.get(sign);
        KLog.debug(TAG, "getURL", "at last, the url is " + result);
        return result;
    }
}
