/*
 * Parses a login-like answer and, only on success, spreads the session over several stores. The
 * order is: the KingSoftAccountData singleton, the auth token in SdkPreference, one row in the
 * DBManager account table (an older row for the same name is deleted first), and then a history
 * entry for accounts that are not type 3. Each later step needs the earlier ones, and the steps
 * stop early when the code is not 1, when uid or token is missing, or when there is no context or
 * account name.
 */
package com.obdetix.sdk.module.dataresult;

import android.content.Context;
import android.text.TextUtils;

import com.obdetix.sdk.module.bean.AccountInfo;
import com.obdetix.sdk.module.bean.HistoryInfo;
import com.obdetix.sdk.module.database.DBManager;
import com.obdetix.sdk.module.database.HistoryAccountManager;
import com.obdetix.sdk.utils.SdkPreference;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Account part of a login-like answer (password, token, SMS, captcha login, bind, register). On
 * code 1 with a session in it, it keeps that session: in KingSoftAccountData, the stored auth
 * token, the account table (user centre) and the login history (tourists have no password, so
 * they stay out of the history).
 */
public class UserResult extends BaseResult {
    private Context context;
    private String passportId;
    private String token;
    private String uid;
    private boolean hasBindedPhone;
    private boolean hasBindedEmail;

    public UserResult(Context context) {
        this.context = context;
    }

    public String getPassportId() {
        return passportId;
    }

    public String getToken() {
        return token;
    }

    public String getUid() {
        return uid;
    }

    public boolean isHasBindedPhone() {
        return hasBindedPhone;
    }

    public boolean isHasBindedEmail() {
        return hasBindedEmail;
    }

    @Override
    public void fromJSON(String resultJson) {
        super.fromJSON(resultJson);
        // Only code 1 carries a session. For any other code the fields below keep their defaults
        // (null or false).
        if (this.getReturnCode() != 1) {
            return;
        }
        try {
            JSONObject json = new JSONObject(resultJson);
            // Both keys must be present. A code-1 answer that has no session, for example a bare
            // acknowledgement, changes no stored state.
            if (!json.has("uid") || !json.has("token")) {
                return;
            }
            passportId = json.optString("passportId");
            token = json.getString("token");
            uid = json.getString("uid");
            hasBindedPhone = json.optBoolean("hasBindedPhone");
            hasBindedEmail = json.optBoolean("hasBindedEmail");
            // When the answer does not give accountType, it counts as type 1.
            int accountType = json.optInt("accountType", 1);
            String expId = json.optString("expId");
            boolean needVerifyIdCard = json.optBoolean("needVerifyIdCard");
            KingSoftAccountData data = KingSoftAccountData.getInstance();
            data.setSuccessPassport(passportId, token, uid);
            data.setAccountType(accountType);
            data.setExpId(expId);
            data.setBindPhone(hasBindedPhone);
            data.setBindEmail(hasBindedEmail);
            data.setFuzzyMobile(json.optString("fuzzyMobile", null));
            data.setNeedVerifyIdCard(needVerifyIdCard);
            data.setCertification(json.optString("certification", null));
            SdkPreference.setAuthToken(token);
            // Type 3 accounts are named by expId. Every other type is named by the passport id
            // read back from KingSoftAccountData just after setSuccessPassport.
            String account = accountType == 3 ? expId : data.getPassportId();
            // Without a context or a name, the session is kept in memory and preferences only, and
            // no table row or history entry is written.
            if (context == null || TextUtils.isEmpty(account)) {
                return;
            }
            AccountInfo info = new AccountInfo();
            info.setAccountName(account);
            info.setAccountType(accountType);
            info.setToken(token);
            info.setHasBindedPhone(String.valueOf(hasBindedPhone));
            info.setNeedVerifyIdCard(String.valueOf(needVerifyIdCard));
            info.setForcedVerifyIdCard(String.valueOf(data.isForcedVerifyIdCard()));
            // Deleting before inserting keeps a single row per account name, so the newest token
            // and flags replace the old ones.
            DBManager.getInstance(context).delete(account);
            DBManager.getInstance(context).insert(info);
            // Type 3 accounts are left out of the login history.
            if (accountType != 3) {
                HistoryInfo historyInfo = new HistoryInfo();
                historyInfo.setAccount(account);
                historyInfo.setTime(System.currentTimeMillis());
                HistoryAccountManager.getInstance(context).insert(historyInfo);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
