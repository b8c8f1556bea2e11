/*
 * Turns bytes into lowercase hex by delegating to CommonUtils.bytesToHexString.
 */
package com.nd.device;

import com.nd.common.CommonUtils;

public class HexUtils {
    /**
     * 小写十六进制，空数组返回 null
     */
    public static String byte2hex(byte[] data) {
        return CommonUtils.bytesToHexString(data);
    }
}
