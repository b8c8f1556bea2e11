package com.obdetix.sdk.utils;

import android.text.TextUtils;
import android.util.Base64;

import com.lh.cn.utils.RSAUtils;

import java.nio.charset.StandardCharsets;

/**
 * RSA encryption with the server's public key (Base64 X.509), done by the app's own RSA helper.
 */
public class RSAUtil {
    public static byte[] encryptByPublicKey(byte[] data, String publicKey) throws Exception {
        String encrypted = RSAUtils.encrypt(new String(data, StandardCharsets.UTF_8), publicKey);
        if (TextUtils.isEmpty(encrypted)) {
            throw new Exception("RSA encryption failed");
        }
        return Base64.decode(encrypted, Base64.NO_WRAP);
    }
}
