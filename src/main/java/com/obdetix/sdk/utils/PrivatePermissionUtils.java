package com.obdetix.sdk.utils;

/**
 * The permission explanation is shown again only 48 hours after the player last refused it.
 */
public class PrivatePermissionUtils {
    private static final long ASK_AGAIN_AFTER = 48L * 60 * 60 * 1000;

    public static boolean isShowPrivatePermission() {
        long refused = SdkPreference.getRefusePermissionDate();
        return refused <= 0 || System.currentTimeMillis() - refused >= ASK_AGAIN_AFTER;
    }
}
