/*
 * Provides RSA public-key encryption and MD5withRSA signing for request data. Both methods take
 * Base64 key text and return Base64 output without line breaks. Each call parses its key afresh,
 * and both return "" instead of throwing when anything fails.
 */
package com.lh.cn.utils;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class RSAUtils {

    private static String 	CHARSET = "utf-8";
    private static String 	ALGORITHM_1 = "RSA";
    private static String 	ALGORITHM = "RSA/ECB/PKCS1Padding";
    /**
     * Base64 text of an X.509 SubjectPublicKeyInfo public key, the form in which encrypt parses
     * its publicKey argument.
     */
    public static final String PUBLIC_KEY = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEArjbOX60My513lk0lRdWUr7hs" +
            "29Cj8rvIQuJ+OhBA+zrKYpi8tMd6Tim1Asg39zTdrzxGMsI05G9+G/aPlW1/gEBe" +
            "9+pLozAMGsl5xJ6TY5SaExmN7dK3oXSscs+0ccZVancruOsKpBrEXttgjJHkZ7ak" +
            "W5iJEkEYr5XPk4+oA7+QEGioNZaKqh+3ZuSF1+DAzy4x2kPyybRTJCUIq2ZyEWUt" +
            "GugPKOrZb0tvhu3tgkjxfa62NTnqzNSBQ0gjdgESa27MVuavE+F5gHF1iwXttGxH" +
            "TcyFLcxO7vJ9xvBuvjroTSMW0EI174F7AfJUUSZipvxa+dlcA6N5NpObl6N5JQID" +
            "AQAB";

    /**
     * Encrypts the UTF-8 bytes of data with PKCS#1 v1.5 padding, which caps input at the modulus
     * length minus 11 bytes. With a 256-byte modulus that limit is 245 bytes; longer data fails
     * and returns "".
     */
    public static final String encrypt(String data, String publicKey) {
        try {
            byte[] publicBytes = Base64.decode(publicKey, Base64.DEFAULT);
            X509EncodedKeySpec keySpec = new X509EncodedKeySpec(publicBytes);
            KeyFactory keyFactory = KeyFactory.getInstance(ALGORITHM_1);
            RSAPublicKey pubKey = (RSAPublicKey) keyFactory.generatePublic(keySpec);
            Cipher cipher = Cipher.getInstance(ALGORITHM);
            cipher.init(Cipher.ENCRYPT_MODE, pubKey);
            return Base64.encodeToString(cipher.doFinal(data.getBytes(CHARSET)), Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     *签名请求数据
     * @param params
     * @return
     */
    public static final String getSign(String params,String private_key){
        // Signs params with a Base64 PKCS#8 private key. The params bytes come from the platform
        // default charset, while the Base64 signature is turned into text as UTF-8.
        String strRet = "";

        try{

            KeyFactory kf = KeyFactory.getInstance( "RSA" );
            byte[] bytes = Base64.decode(private_key.getBytes(), Base64.DEFAULT);

            PrivateKey key = kf.generatePrivate(new PKCS8EncodedKeySpec( bytes ));

            Signature sig = Signature.getInstance("MD5withRSA" );
            sig.initSign(key);
            sig.update(params.getBytes() );
            strRet =  new String(Base64.encode(sig.sign(), Base64.NO_WRAP),CHARSET);

        }catch(Exception ex){
            ex.printStackTrace();
        }

        return strRet;
    }

}
