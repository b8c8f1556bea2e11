package com.obdetix.sdk.module.bean;

/**
 * Process-wide flag: the player is switching to another account, so the login screen neither
 * logs in by token nor fills in the saved account.
 */
public class SwitchOtherAccount {
    private static boolean isSwitchOtherAccount = false;

    public static boolean isIsSwitchOtherAccount() {
        return isSwitchOtherAccount;
    }

    public static void setIsSwitchOtherAccount(boolean switchOtherAccount) {
        isSwitchOtherAccount = switchOtherAccount;
    }
}
