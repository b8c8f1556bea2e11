/*
 * Turns a string into the hex text of the MD5 digest of its UTF-8 bytes. getMD5 is the only public
 * entry; it runs the private getMD5CodeHex and getMD5Code helpers in turn, and hex formatting is
 * done by com.nd.device.HexUtils.byte2hex.
 */
package com.lh.cn.utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Utils {
    /**
     * Returns null if the digest could not be made. A null argument throws NullPointerException.
     */
    public static String getMD5(String val){
        String md5Val = null;
        try {
            md5Val = getMD5CodeHex(val.getBytes("utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return md5Val;
    }

    private static byte[] getMD5Code(byte[] bytes) {
        byte[] dest = null;
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(bytes, 0, bytes.length);
            dest = md5.digest();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return dest;
    }

    private static String getMD5CodeHex(byte[] bytes) {
        String result = null;
        byte[] dest = getMD5Code(bytes);
        if (dest != null) {
            result = com.nd.device.HexUtils.byte2hex(dest);
        }
        return result;
    }
}
