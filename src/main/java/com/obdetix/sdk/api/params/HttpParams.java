/*
 * Builds the request parameter sets that the SDK sends for account, real-name, binding, payment,
 * notification and captcha calls. Each static builder creates a new KSRequestParams, copies values
 * into it from a bean, a PayRequest or the shared account state in KingSoftAccountData and
 * SdkPreference, and returns it to the caller to send. Passwords and the ID card number go through
 * the same steps before they are stored: they are trimmed, RSA-encrypted with the configured
 * public key, and Base64-encoded. Some optional values are added only when they are non-empty. The
 * keys are the string constants declared at the top of the class.
 */
package com.obdetix.sdk.api.params;

import android.text.TextUtils;
import android.util.Base64;

import com.obdetix.sdk.api.http.KSRequestParams;
import com.obdetix.sdk.config.KingSoftConfig;
import com.obdetix.sdk.module.bean.AuthBean;
import com.obdetix.sdk.module.bean.ForgetpwdBean;
import com.obdetix.sdk.module.bean.PassportBindingBean;
import com.obdetix.sdk.module.bean.PassportLoginBean;
import com.obdetix.sdk.module.bean.PhoneBindingBean;
import com.obdetix.sdk.module.bean.RegisterBean;
import com.obdetix.sdk.module.bean.UpdateCaptchaBean;
import com.obdetix.sdk.module.dataresult.KingSoftAccountData;
import com.obdetix.sdk.module.pay.PayRequest;
import com.obdetix.sdk.utils.RSAUtil;
import com.obdetix.sdk.utils.SdkPreference;

import java.io.UnsupportedEncodingException;

import org.json.JSONObject;

/**
 * Holds only static members and keeps no per-request state, so every builder's result depends on
 * its arguments and on the account and preference values at the moment of the call.
 */
public class HttpParams {
    //公用key
    public static final String UID = "uid";
    public static final String PHONE_COUNTRY_CODE = "phoneCountryCode";
    public static final String PHONE = "phone";
    public static final String PASSPORT_ID = "passportId";
    public static final String PASSWORD2 = "password2";
    public static final String NEWPASSWORD2 = "newpassword2";
    public static final String TOKEN = "token";
    public static final String ROLE_NAME = "roleName";
    public static final String ROLE_ID = "roleId";
    public static final String SERVER_NAME = "serverName";
    public static final String SERVER_ID = "serverId";
    public static final String EMAIL = "email";
    public static final String CAPTCHA = "captcha";
    public static final String NAME = "name";
    public static final String CARD_ID = "cardId";
    public static final String IDENTIFIER = "identifier";
    public static final String CHANNEL_ID = "channelId";
    public static final String PRODUCT_ID = "productId";
    public static final String PRODUCT_NAME = "productName";
    public static final String PRODUCT_DEC = "productDec";
    public static final String AMOUNT = "amount";
    public static final String PRICE = "price";
    public static final String PRICE_TITLE = "priceTitle";
    public static final String TRADE_NO = "tradeNo";
    public static final String DATA = "data";
    public static final String ORDER_ID = "orderId";
    public static final String EXT = "ext";
    public static final String TAG = "tag";
    //生成二维码参数
    public static final String WIDTH = "width";
    public static final String HEIGHT = "height";
    public static final String FORMAT = "format";

    private static final String CLASS_NAME = HttpParams.class.getSimpleName();

    private static JSONObject params = new JSONObject();

    /**
     * Sends only the parameters that are present. A null or empty passportId or token is left out
     * entirely rather than being sent blank.
     */
    public static KSRequestParams getForgetPasswordParams(ForgetpwdBean bean) {

        KSRequestParams ksRequestParams = new KSRequestParams();
        String passportId = bean.getPassportId();
        String token = bean.getToken();
        if (!TextUtils.isEmpty(passportId)) {
            ksRequestParams.put(PASSPORT_ID, passportId);
        }

        if (!TextUtils.isEmpty(token)) {
            ksRequestParams.put(TOKEN, token);
        }

        return ksRequestParams;
    }
    /**
     * Builds the reset request from the new password, the verification code and both contact
     * fields. The phone and email values are put unconditionally, whichever channel the captcha
     * came from.
     */
    public static KSRequestParams getResetPasswordParams(ForgetpwdBean bean) {
        KSRequestParams ksRequestParams = new KSRequestParams();
        String passportId = bean.getPassportId();
        String newpwd = bean.getPwd();
        String endNewpwd = null;
        try {
            // The trimmed password bytes are RSA-encrypted and then Base64-encoded with NO_WRAP,
            // so the result is one line with no line breaks. Any failure, including a null
            // password making trim() throw, is caught and leaves endNewpwd null.
            endNewpwd = new String(Base64.encode(RSAUtil.encryptByPublicKey(newpwd.trim().getBytes(), KingSoftConfig.getPublicKey()), Base64.NO_WRAP));
        } catch (Exception e) {
            e.printStackTrace();
        }
        String captcha = bean.getVerifCode();
        ksRequestParams.put(PASSPORT_ID,passportId);
        ksRequestParams.put(NEWPASSWORD2,endNewpwd);
        ksRequestParams.put(PHONE,bean.getPhoneNumber());
        ksRequestParams.put(EMAIL,bean.getEmail());
        ksRequestParams.put(CAPTCHA,captcha);
        // The token comes from SdkPreference's stored auth token, not from the bean.
        ksRequestParams.put(TOKEN, SdkPreference.getAuthToken());

        return ksRequestParams;
    }

    /**
     * Both branches write to the same PASSPORT_ID key. For example, accountType 1 sends the phone,
     * and 2 or any other value sends the email.
     */
    public static KSRequestParams getExistParams(RegisterBean bean,int accountType) {
        KSRequestParams ksRequestParams = new KSRequestParams();
        //1为手机，其他为邮箱
        if (accountType == 1) {
            ksRequestParams.put(PASSPORT_ID,bean.getPhone());
        }else {
            ksRequestParams.put(PASSPORT_ID,bean.getEmail());
        }
        return ksRequestParams;
    }

    /**
     * Builds the registration request. The uid comes from the current KingSoftAccountData instance
     * and the identifier comes from SdkPreference's unique id, so both reflect shared state at the
     * time of the call.
     */
    public static KSRequestParams getRegisterParams(RegisterBean bean) {
        KSRequestParams params = new KSRequestParams();
        String loginPwd = bean.getPassword();
        String endLoginPwd = null;

        try {
            // The login password is trimmed before encryption, so " abc " and "abc" produce the
            // same plaintext. If encryption throws, PASSWORD2 is put with a null value.
            endLoginPwd = new String(Base64.encode(RSAUtil.encryptByPublicKey(loginPwd.trim().getBytes(), KingSoftConfig.getPublicKey()), Base64.NO_WRAP));
        } catch (Exception e) {
            e.printStackTrace();
        }
        params.put(PASSWORD2, endLoginPwd);
        params.put(EMAIL, bean.getEmail());
        params.put(PHONE, bean.getPhone());
        params.put(CAPTCHA,bean.getVerifCode());
        params.put(UID, KingSoftAccountData.getInstance().getUid());
        params.put(PHONE_COUNTRY_CODE, bean.getCountryCode());
        params.put(IDENTIFIER, SdkPreference.getUniqueId());
        return params;
    }

    /**
     * Sends the phone for accountType 1 and otherwise the email. In both cases it also sends the
     * passport id and the country code.
     */
    public static KSRequestParams getSendMsgRegisterParams(RegisterBean bean,int accountType) {
        KSRequestParams ksRequestParams = new KSRequestParams();
        if (accountType == 1) {
            ksRequestParams.put(PHONE,bean.getPhone());
        }else {
            ksRequestParams.put(EMAIL,bean.getEmail());
        }

        ksRequestParams.put(PASSPORT_ID, bean.getPassportId());
        ksRequestParams.put(PHONE_COUNTRY_CODE, bean.getCountryCode());
        return ksRequestParams;
    }

    /**
     * The real name is sent as given, and only the ID card number is encrypted. The passport id is
     * taken from the current account, not from authBean.
     */
    public static KSRequestParams getAccountConfirmParams(AuthBean authBean) {
        KSRequestParams ksRequestParams = new KSRequestParams();
        String name = authBean.getName();
        String cardId = authBean.getIDNumber();
        String endCardId = null;
        try {
            // A null ID number makes trim() throw. The exception is caught, and endCardId stays
            // null.
            endCardId = new String(Base64.encode(RSAUtil.encryptByPublicKey(cardId.trim().getBytes(), KingSoftConfig.getPublicKey()), Base64.NO_WRAP));
        } catch (Exception e) {
            e.printStackTrace();
        }
        String passportId = KingSoftAccountData.getInstance().getPassportId();
        ksRequestParams.put(NAME,name);
        ksRequestParams.put(PASSPORT_ID,passportId);
        ksRequestParams.put(CARD_ID,endCardId);
        return ksRequestParams;
    }



    /**
     * The only parameter is the current account's passport id.
     */
    public static KSRequestParams getRealnameInfo() {
        KSRequestParams ksRequestParams = new KSRequestParams();
        ksRequestParams.put(PASSPORT_ID,KingSoftAccountData.getInstance().getPassportId());
        return ksRequestParams;
    }
    /**
     * The account given in the bean is sent as PASSPORT_ID. The token and uid come from the
     * currently logged-in account data, and the identifier comes from SdkPreference.
     */
    public static KSRequestParams getBindPassportParams(PassportBindingBean passportBindingBean) {
        KSRequestParams ksRequestParams = new KSRequestParams();
        String account = passportBindingBean.getAccount();
        String loginPwd = passportBindingBean.getPwd();
        String endLoginPwd = null;
        try {
            endLoginPwd = new String(Base64.encode(RSAUtil.encryptByPublicKey(loginPwd.trim().getBytes(), KingSoftConfig.getPublicKey()), Base64.NO_WRAP));
        } catch (Exception e) {
            e.printStackTrace();
        }
        String verification = passportBindingBean.getCaptcha();
        ksRequestParams.put(PASSPORT_ID,account);
        ksRequestParams.put(PASSWORD2,endLoginPwd);
        ksRequestParams.put(TOKEN,KingSoftAccountData.getInstance().getPassportToken());
        ksRequestParams.put(UID,KingSoftAccountData.getInstance().getUid());
        ksRequestParams.put(IDENTIFIER,SdkPreference.getUniqueId());
        // The captcha is optional here. It is sent only when it is neither null nor empty.
        if (!TextUtils.isEmpty(verification)) {
            ksRequestParams.put(CAPTCHA,verification);
        }

        return ksRequestParams;
    }

    /**
     * Passes the bean's four values through unchanged, with no encryption and no empty checks.
     */
    public static KSRequestParams getBindPhoneParams(PhoneBindingBean phoneBindingBean) {
        KSRequestParams ksRequestParams = new KSRequestParams();
        String passportId = phoneBindingBean.getPassportId();
        String phone = phoneBindingBean.getPhone();
        String captcha = phoneBindingBean.getCaptcha();
        String token = phoneBindingBean.getToken();
        ksRequestParams.put(PASSPORT_ID, passportId);
        ksRequestParams.put(PHONE, phone);
        ksRequestParams.put(CAPTCHA, captcha);
        ksRequestParams.put(TOKEN, token);
        return ksRequestParams;
    }

    /**
     * Sends the phone, passport id and country code taken from the bean.
     */
    public static KSRequestParams getphoneBindingSendMsgParams(PhoneBindingBean phoneBindingBean) {
        KSRequestParams ksRequestParams = new KSRequestParams();
        ksRequestParams.put(PHONE, phoneBindingBean.getPhone());
        ksRequestParams.put(PASSPORT_ID,phoneBindingBean.getPassportId());
        ksRequestParams.put(PHONE_COUNTRY_CODE,phoneBindingBean.getCountryCode());
        return ksRequestParams;
    }

    /**
     * The account is sent as PASSPORT_ID, and the password goes through the same trim, RSA and
     * Base64 steps as in the other builders.
     */
    public static KSRequestParams getLoginParams(PassportLoginBean loginBean) {
        KSRequestParams ksRequestParams = new KSRequestParams();
        String account = loginBean.getAccount();
        String loginPwd = loginBean.getPwd();
        String endLoginPwd = null;
        try {
            endLoginPwd = new String(Base64.encode(RSAUtil.encryptByPublicKey(loginPwd.trim().getBytes(), KingSoftConfig.getPublicKey()), Base64.NO_WRAP));
        } catch (Exception e) {
            e.printStackTrace();
        }
        ksRequestParams.put(PASSPORT_ID,account);
        ksRequestParams.put(PASSWORD2,endLoginPwd);
        // Only a null captcha is skipped. An empty string is still put.
        if (loginBean.getCaptcha()!=null) {
            ksRequestParams.put(CAPTCHA,loginBean.captcha);
        }
        return ksRequestParams;
    }

    /**
     * Logs in with only the auth token stored in SdkPreference.
     */
    public static KSRequestParams getTokenLoginParams() {
        KSRequestParams ksRequestParams = new KSRequestParams();
        ksRequestParams.put(TOKEN, SdkPreference.getAuthToken());
        return ksRequestParams;
    }

    /**
     * The eight product and channel fields are always put. The server, role and ext fields are
     * added only when non-empty, and their literal keys match the SERVER_ID, SERVER_NAME, ROLE_ID,
     * ROLE_NAME and EXT constants.
     */
    public static KSRequestParams getOrderAddrParams(PayRequest request) {
        KSRequestParams ksRequestParams = new KSRequestParams();
        ksRequestParams.put(CHANNEL_ID, request.getChannelId());
        ksRequestParams.put(PASSPORT_ID, request.getPassportId());
        ksRequestParams.put(PRODUCT_ID, request.getProductId());
        ksRequestParams.put(PRODUCT_NAME, request.getProductName());
        ksRequestParams.put(PRODUCT_DEC, request.getProductDec());
        ksRequestParams.put(AMOUNT, request.getAmount());
        ksRequestParams.put(PRICE, request.getPrice());
        ksRequestParams.put(PRICE_TITLE, request.getPriceTitle());

        if (!TextUtils.isEmpty(request.getServerId()))
            ksRequestParams.put("serverId", request.getServerId());

        if (!TextUtils.isEmpty(request.getServerName()))
            ksRequestParams.put("serverName", request.getServerName());

        if (!TextUtils.isEmpty(request.getRoleId()))
            ksRequestParams.put("roleId", request.getRoleId());

        if (!TextUtils.isEmpty(request.getRoleName()))
            ksRequestParams.put("roleName", request.getRoleName());
        if (!TextUtils.isEmpty(request.getExt()))
            ksRequestParams.put("ext", request.getExt());

        return ksRequestParams;
    }

    /**
     * Wraps the raw order data as Base64 and adds channel, trade and order identifiers taken from
     * the request.
     */
    public static KSRequestParams getNoticAddr(PayRequest request,String data) {
        KSRequestParams ksRequestParams = new KSRequestParams();
        String orderDate ;
        try {
            // The data is encoded from its UTF-8 bytes with NO_WRAP. For example, "ab" becomes the
            // bytes 0x61 0x62, which encode to "YWI=". Every Java platform supports UTF-8, so the
            // catch branch only guards the checked exception.
            orderDate= Base64.encodeToString(data.getBytes("UTF-8"), Base64.NO_WRAP);
        } catch (UnsupportedEncodingException e) {
            orderDate=null;
            e.printStackTrace();
        }
        ksRequestParams.put(CHANNEL_ID, request.getChannelId());
        ksRequestParams.put(PASSPORT_ID, KingSoftAccountData.getInstance().getUid());
        ksRequestParams.put(TRADE_NO, request.getTradeNo());
        ksRequestParams.put(ORDER_ID, request.getOrderId());
        ksRequestParams.put(DATA, orderDate);
        return ksRequestParams;
    }

    /**
     * Returns an empty parameter set.
     */
    public static KSRequestParams getConfig() {
        KSRequestParams ksRequestParams = new KSRequestParams();
        return ksRequestParams;
    }
    /**
     * Takes the same fields and has the same optional rules as getOrderAddrParams, and adds image
     * size and format parameters under the WIDTH, HEIGHT and FORMAT keys.
     */
    public static KSRequestParams getWxQrderAddrParams(PayRequest request) {

        KSRequestParams ksRequestParams = new KSRequestParams();
        ksRequestParams.put(CHANNEL_ID, request.getChannelId());
        ksRequestParams.put(PASSPORT_ID, request.getPassportId());
        ksRequestParams.put(PRODUCT_ID, request.getProductId());
        ksRequestParams.put(PRODUCT_NAME, request.getProductName());
        ksRequestParams.put(PRODUCT_DEC, request.getProductDec());
        ksRequestParams.put(AMOUNT, request.getAmount());
        ksRequestParams.put(PRICE, request.getPrice());
        ksRequestParams.put(PRICE_TITLE, request.getPriceTitle());

        if (!TextUtils.isEmpty(request.getServerId()))
            ksRequestParams.put("serverId", request.getServerId());

        if (!TextUtils.isEmpty(request.getServerName()))
            ksRequestParams.put("serverName", request.getServerName());

        if (!TextUtils.isEmpty(request.getRoleId()))
            ksRequestParams.put("roleId", request.getRoleId());

        if (!TextUtils.isEmpty(request.getRoleName()))
            ksRequestParams.put("roleName", request.getRoleName());
        if (!TextUtils.isEmpty(request.getExt()))
            ksRequestParams.put("ext", request.getExt());
        // These three values are put unconditionally, after the optional fields.
        ksRequestParams.put(WIDTH,request.getWidth());
        ksRequestParams.put(HEIGHT,request.getHeight());
        ksRequestParams.put(FORMAT,request.getFormat());

        return ksRequestParams;
    }

    /**
     * Looks an order up by trade number alone.
     */
    public static KSRequestParams getQueryOrderInfo(String mTradeNo) {
        KSRequestParams ksRequestParams = new KSRequestParams();
        ksRequestParams.put(TRADE_NO,mTradeNo);
        return ksRequestParams;
    }

    /**
     * Sends the passport id and the requested width and height.
     */
    public static KSRequestParams getUpdateCaptchaParams(UpdateCaptchaBean bean){
        KSRequestParams ksRequestParams = new KSRequestParams();
        ksRequestParams.put(PASSPORT_ID,bean.getPassportId());
        ksRequestParams.put(WIDTH,bean.getWidth());
        ksRequestParams.put(HEIGHT,bean.getHeight());
        // The current time in milliseconds is added under "ts", so each request carries the time
        // it was built and two requests differ even when all other values are equal.
        ksRequestParams.put("ts", System.currentTimeMillis());
        return ksRequestParams;
    }

    /**
     * The passport id is the only parameter.
     */
    public static KSRequestParams getSMSLoginCaptchaParams(String passportId){
        KSRequestParams ksRequestParams = new KSRequestParams();
        ksRequestParams.put(PASSPORT_ID,passportId);
        return ksRequestParams;
    }

    /**
     * Reads the bean's account and captcha fields directly, with no null or empty check, and sends
     * them as PASSPORT_ID and CAPTCHA.
     */
    public static KSRequestParams loginBySmsCaptchaParams(PassportLoginBean bean){
        KSRequestParams ksRequestParams = new KSRequestParams();
        ksRequestParams.put(PASSPORT_ID,bean.account);
        ksRequestParams.put(CAPTCHA,bean.captcha);
        return ksRequestParams;
    }
}
