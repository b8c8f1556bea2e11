/*
 * Keeps the in-memory account session in a singleton created on first getInstance call. It holds
 * the uid, passport ID and token, third-party login data, binding flags and verification settings.
 * The setters for uid, passport ID, token and account type also push the value to GameAccount,
 * which keeps the two in step only when those setters are used. setSuccessPassport records a login
 * by setting token and uid, lowercasing the passport ID, and adding or updating its entry in a
 * JSON history stored through SdkPreference. clearOAuth and clearAccountSession reset separate
 * groups of fields, and getUserInfo exports the core fields only when a uid is present.
 */
package com.obdetix.sdk.module.dataresult;

import android.text.TextUtils;

import com.obdetix.sdk.config.GameAccount;
import com.obdetix.sdk.utils.SdkPreference;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * SDK数据管理类
 */
public final class KingSoftAccountData {
    private final String TAG = KingSoftAccountData.class
            .getSimpleName();
    private static KingSoftAccountData ksAccountData;

    private String uid = null;
    private String passportId = null;
    private String passportToken = null;
    private String bindingPassportId;
    private String bingdingPwd;
    private String expId;
    private String tpToken = null;
    private String tpNickName = null;
    private String tpAccountId = null;
    /**
     * Stays -1 until setAccountType runs. The account manager treats the value 3 specially in its
     * identity and tourist-tip checks.
     */
    private int accountType = -1;
    public String fuzzyMobile; //手机号码
    private int count = 0;
    private boolean needVerifyIdCard = true;//是否需要实名认证
    private boolean forcedVerifyIdCard = false;//是否强制认证
    /**
     * 是否绑定手机或邮箱
     */
    private boolean isBindPhone = false;
    private boolean isBindEmail = false;
    /**
     * 是否需要修改密码
     */
    private boolean needUpPsw;

    private String upPswMsg;
    private String certification;// 实名认证

    public boolean isNeedUpPsw() {
        return needUpPsw;
    }

    public void setNeedUpPsw(boolean needUpPsw) {
        this.needUpPsw = needUpPsw;
    }

    public String getUpPswMsg() {
        return upPswMsg;
    }

    public void setUpPswMsg(String upPswMsg) {
        this.upPswMsg = upPswMsg;
    }

    /**
     * 清除三方信息
     */
    public void clearOAuth() {
        // Clears only the third-party nickname, account ID and expId. tpToken and the core session
        // fields are left, and clearAccountSession handles the latter.
        tpNickName = null;
        tpAccountId = null;
        expId = null;
    }

    public String getTpNickName() {
        return tpNickName;
    }

    public void setTpNickName(String tpNickName) {
        this.tpNickName = tpNickName;
    }

    public String getTpAccountId() {
        return tpAccountId;
    }

    public void setTpAccountId(String tpAccountId) {
        this.tpAccountId = tpAccountId;
    }

    public boolean isNeedVerifyIdCard() {
        return needVerifyIdCard;
    }

    public void setNeedVerifyIdCard(boolean needVerifyIdCard) {
        this.needVerifyIdCard = needVerifyIdCard;
    }

    public boolean isForcedVerifyIdCard() {
        return forcedVerifyIdCard;
    }

    public void setForcedVerifyIdCard(boolean forcedVerifyIdCard) {
        this.forcedVerifyIdCard = forcedVerifyIdCard;
    }

    public void setCertification(String certification) {
        this.certification = certification;
    }

    public String getCertification() {
        return certification;
    }

    public static KingSoftAccountData getInstance() {
        if (ksAccountData == null) {
            ksAccountData = new KingSoftAccountData();
        }
        return ksAccountData;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String mUid) {
        // Pushes the value to GameAccount before storing it locally. The passport ID and token
        // setters follow the same pattern.
        GameAccount.getInstance().setUid(mUid);
        this.uid = mUid;
    }

    public String getPassportId() {
        return passportId;
    }

    public void setPassportId(String mPassportId) {
        GameAccount.getInstance().setPassportId(mPassportId);
        this.passportId = mPassportId;
    }

    public String getPassportToken() {
        return passportToken;
    }

    /**
     * The binding ID and password are plain storage that neither clear method resets.
     */
    public void setBindingPassportId(String mBindingPassportId) {
        this.bindingPassportId = mBindingPassportId;
    }

    public void setBindingPassportpwd(String mbindingPassportpwd) {
        this.bingdingPwd = mbindingPassportpwd;
    }

    public String getBindingPassportId() {
        return bindingPassportId;
    }

    public String getBindingPassportpwd() {
        return bingdingPwd;
    }

    public void setPassportToken(String mPassportToken) {
        GameAccount.getInstance().setToken(mPassportToken);
        this.passportToken = mPassportToken;
    }

    public void setAccountType(int accountType) {
        this.accountType = accountType;
        GameAccount.getInstance().setAccoutType(accountType);
    }

    public int getAccountType() {
        return accountType;
    }

    public String getExpId() {
        return expId;
    }

    public void setExpId(String expId) {
        this.expId = expId;
    }

    public void setFuzzyMobile(String fuzzyMobile) {
        this.fuzzyMobile = fuzzyMobile;
    }

    public String getFuzzyMobile() {
        return this.fuzzyMobile;
    }

    public void setSuccessPassport(String passportID, String
            newPassportToken, String newUid) {
        // Token and uid are always updated, even when passportID is empty. In that case the method
        // stops before touching the passport ID or the history.
        setPassportToken(newPassportToken);
        SdkPreference.setUid(newUid);
        setUid(newUid);
        if (TextUtils.isEmpty(passportID)) {
            return;
        }
        // Lowercasing makes IDs that differ only in case, such as "AbC" and "abc", share one
        // stored ID and one history entry.
        passportID = passportID.toLowerCase();
        setPassportId(passportID);
        try {
            String accountHistory = SdkPreference.getAccountHistory();
            JSONObject accountJson = null;
            JSONObject dateJson = null;
            // The history is a two-element JSON array of strings. Element 0 maps each passport ID
            // to "token:uid", and element 1 maps it to the last login time in milliseconds.
            // Malformed history throws a JSONException, which is caught and printed, so the saved
            // history stays unchanged.
            if (!TextUtils.isEmpty(accountHistory)) {
                JSONArray jsonArray = new JSONArray(accountHistory);
                accountJson = new JSONObject(jsonArray.getString(0));
                dateJson = new JSONObject(jsonArray.getString(1));
            } else {
                accountJson = new JSONObject();
                dateJson = new JSONObject();
            }
            // put replaces any earlier entry for the same ID, so each passport keeps only its
            // latest token and time. For example, token "t1" and uid "42" are stored as "t1:42".
            accountJson.put(passportID, newPassportToken + ":" + newUid);
            dateJson.put(passportID, System.currentTimeMillis());
            JSONArray hisJSONArray = new JSONArray();
            hisJSONArray.put(accountJson.toString());
            hisJSONArray.put(dateJson.toString());
            SdkPreference.setAccountHistory(hisJSONArray.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public boolean isBindPhone() {
        return isBindPhone;
    }

    public void setBindPhone(boolean isBindPhone) {
        this.isBindPhone = isBindPhone;
    }

    /**
     * isBindEmai/setBindEmai and isBindEmail/setBindEmail read and write the same field.
     */
    public boolean isBindEmai() {
        return isBindEmail;
    }

    public void setBindEmai(boolean isBindEmail) {
        this.isBindEmail = isBindEmail;
    }


    public String getTpToken() {
        return tpToken;
    }

    public void setTpToken(String tpToken) {
        this.tpToken = tpToken;
    }


    public boolean isBindEmail() {
        return isBindEmail;
    }

    public void setBindEmail(boolean isBindEmail) {
        this.isBindEmail = isBindEmail;
    }


    /**
     * 清除游戏账号信息
     */
    public final void clearAccountSession() {
        // Resets the core session fields and the phone binding. Email binding, account type,
        // verification flags, third-party token and binding data remain.
        uid = null;
        passportId = null;
        passportToken = null;
        isBindPhone = false;
        fuzzyMobile = null;
    }

    /**
     * 获取游戏账号信息参数
     *
     * @return :HashMap<String, String>
     */
    public final HashMap<String, String> getUserInfo() {
        HashMap<String, String> map = new HashMap<String, String>();
        // A null or empty uid yields an empty map. With a uid set, passportId and token are added
        // as they are and may be null.
        if (!TextUtils.isEmpty(getUid())) {
            map.put("uid", uid);
            map.put("passportId", passportId);
            map.put("token", passportToken);
        }
        return map;
    }
}
