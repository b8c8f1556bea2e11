/*
 * Wraps the private "union_demo" preferences file in one lazily created shared instance that
 * stores the user-agreement flag and per-tag permission-denied flags.
 */
package com.nd.common;

import android.content.Context;
import android.content.SharedPreferences;

public class AppPreferences {

    private static final String UA_AGREE = "myh5_ua_agree";
    private static AppPreferences instance;
    private SharedPreferences sharedPreferences;

    private AppPreferences(Context paramContext) {
        sharedPreferences = paramContext.getSharedPreferences("union_demo", Context.MODE_PRIVATE);
    }

    public static void destroy() {
        if (instance != null)
            instance = null;
    }

    /**
     * The context is used only when the instance is first built. Later calls return that instance
     * whatever context they pass, until destroy() clears it.
     */
    public static AppPreferences getInstance(Context context) {
        synchronized (AppPreferences.class) {
            if (instance == null) {
                instance = new AppPreferences(context);
            }
            return instance;
        }
    }

    public boolean isAgreeUserAgreement() {
        return sharedPreferences.getBoolean(UA_AGREE, false);
    }

    public boolean isPermissionDenied(String tag) {
        return sharedPreferences.getBoolean(tag, false);
    }

    public void setAgreeUserAgreement(boolean agree) {
        sharedPreferences.edit().putBoolean(UA_AGREE, agree).commit();
    }

    public void setPermissionDenied(String tag) {
        // A tag can only be set to true here, and isPermissionDenied reports false for tags never
        // set.
        sharedPreferences.edit().putBoolean(tag, true).commit();
    }
}
