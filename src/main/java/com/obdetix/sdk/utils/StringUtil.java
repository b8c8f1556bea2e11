package com.obdetix.sdk.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * Rules for what the player types. The two "regular" checks toast the reason when they refuse.
 * Account: 4-32 letters, digits or _ . @ - (a passport name, phone or e-mail). Password: 6-20
 * visible ASCII characters (letters, digits, symbols; no spaces).
 */
public class StringUtil {

    public static boolean isNullOrEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean isEmail(String s) {
        return s != null && s.matches("[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}");
    }

    public static boolean isAccountRegular(Context context, String account) {
        if (account != null && account.matches("[A-Za-z0-9_.@-]{4,32}")) {
            return true;
        }
        CommonMethod.runOnUiToast(context, CommonMethod.getString(context, "ks_account_not_regular"), Toast.LENGTH_SHORT);
        return false;
    }

    public static boolean isPasswordRegular(Context context, String password) {
        if (!TextUtils.isEmpty(password) && password.matches("[\\x21-\\x7e]{6,20}")) {
            return true;
        }
        CommonMethod.runOnUiToast(context, CommonMethod.getString(context, "ks_pwd_not_regular"), Toast.LENGTH_SHORT);
        return false;
    }
}
