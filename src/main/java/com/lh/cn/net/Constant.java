/*
 * Holds the server addresses, relative request paths, message codes and timeout values used by the
 * networking code. The bind-mobile paths begin with a slash and carry no host, so they have to be
 * joined to a base address. Fields without final, such as API_URL, API_HOST and the three
 * extension addresses, can be reassigned at runtime. API_URL starts out equal to PRODUCT_URL, and
 * SANBOX_URL is its sandbox counterpart.
 */
package com.lh.cn.net;

public class Constant {


    public static final String BIND_XG_ACCOUNT_URL = "https://account.partner.example/m/index.html";

    public static final String BIND_MOBILE_CHECK_USER_BIND_URL = "/ThirdUserBind/CheckUserBind.html";

    public static final String BIND_MOBILE_SEND_SMS_URL = "/ThirdUserBind/SendSMS.html";

    public static final String BIND_MOBILE_VEFIFY_SMS_URL = "/ThirdUserBind/SmsVerify.html";

    //api url
    public static String API_URL = "https://regapi.vendor.example/Packet/Default.ashx";

    /**
     * Empty until some other code assigns a host; nothing here derives it from API_URL.
     */
    public static String API_HOST = "";

    //api url(正式环境)
    public static final String AUTHOR_API_URL_PRODUCT = "https://unisdk.vendor.example";

    //api url(沙盒环境)
    public static final String AUTHOR_API_URL_SANBOX = "https://unisdk-test.vendor.example";

    //产品环境url
    public static final String PRODUCT_URL = "https://regapi.vendor.example/Packet/Default.ashx";

    //沙盒环境url
    public static final String SANBOX_URL = "https://testreg.vendor.example/simple/interface/packet/default.ashx";

    public static String BASE_EXTENSION_API_URL = "http://promoter.vendor.example";

    public static String BASE_EXTENSION_API_URL_TEST = "http://192.168.182.146:8095";

    public static String BASE_EXTENSION_API_URL_OUT = "http://promoter.vendor.example";


    public static final int REG_PLAT = 176;

    /**
     * Each response code is 1000 above the request code with the same suffix; for example,
     * REQUEST_REGISTER 15002 sits beside RESPONSE_REGISTER 16002.
     */
    public static final int RESPONSE_INT = 16001;

    public static final int RESPONSE_REGISTER = 16002;

    public static final int RESPONSE_GET_CODE = 16003;

    public static final int REQUEST_INIT = 15001;

    public static final int REQUEST_REGISTER = 15002;

    public static final int REQUEST_GET_CODE = 15003;

    public static final String DESKEY = "CHANGEME";

    public static final int connectTimeout = 10000;

    public static final int readTimeout =10000;
}
