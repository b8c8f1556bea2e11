package com.obdetix.sdk.utils;

import android.content.Context;

/**
 * Device checks of the SDK, answered by the app's own device helper.
 */
public class DeviceUtils {
    public static boolean isSimulator(Context context) {
        return com.nd.common.utils.device.DeviceUtils.isEmulator(context);
    }
}
