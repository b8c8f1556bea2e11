/*
 * Process-wide static state for the SDK layer: fixed app, pay and channel ids, the channel chosen
 * at runtime, the last login callback result, and shared role and pay info objects that callers
 * fill in place.
 */
package com.nd.mycs;

import com.lh.cn.XGConstant;

public class SdkModel {

    public static final String APPID = "111111621";
    public static final String PAYID = "30477";
    public static final int CHANID = 1057;

    public static String XGChannelId = "";
    public static String XGChannelName = "";
    public static String XGDefaultChannelId = "default";

    // 记录登录回调的返回值
    public static int loginCode;
    public static String loginMsg;
    public static String loginAccountId;
    public static String loginToken;

    //角色信息类
    public static XGConstant.myRoleInfo roleInfo = new XGConstant.myRoleInfo();

    //支付信息类
    public static XGConstant.myPayInfo payInfo = new XGConstant.myPayInfo();

    public static void setLoginRet(int code, String msg, String accountId, String token) {
        loginCode = code;
        loginMsg = msg;
        loginAccountId = accountId;
        loginToken = token;
    }

    /**
     * Empties the three strings but leaves loginCode at its last value.
     */
    public static void clearLoginRet() {
        loginMsg = "";
        loginAccountId = "";
        loginToken = "";
    }

    /**
     * Returns false until XGChannelId is assigned, since it starts as an empty string.
     */
    public static boolean isChannelYxf(){
        return XGChannelId.equals("yxf");
    }
}
