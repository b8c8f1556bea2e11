package com.lh.cn.net.util;

import java.nio.charset.Charset;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * The digests and ciphers of the packet protocol.
 * <ul>
 * <li>MD5: the upper-case hex of the digest of the text's bytes (UTF-8 unless a charset is given).</li>
 * <li>DES: "DES/ECB/PKCS5Padding"; the key is the first 8 bytes of the key text in UTF-8 (zero-padded
 * when shorter); the cipher text is written as upper-case hex, so it is ASCII and its length is its
 * byte count on the wire.</li>
 * </ul>
 */
public class CipherUtil {

    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final String DES = "DES/ECB/PKCS5Padding";

    public static String md5Encrypt(String text) {
        return md5Encrypt(text, UTF8);
    }

    public static String md5Encrypt(String text, Charset charset) {
        try {
            return toHex(MessageDigest.getInstance("MD5").digest(text.getBytes(charset)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static String desEncrypt(String plain, String key) {
        return desEncrypt(plain, key, UTF8);
    }

    /** charset: the encoding of plain (GBK for a real name). */
    public static String desEncrypt(String plain, String key, Charset charset) {
        try {
            return toHex(cipher(Cipher.ENCRYPT_MODE, key).doFinal(plain.getBytes(charset)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Throws IllegalArgumentException when cipher is not a DES text of this key. */
    public static String desDecrypt(String cipher, String key) {
        try {
            byte[] bytes = new byte[cipher.length() / 2];
            for (int i = 0; i < bytes.length; i++) {
                bytes[i] = (byte) Integer.parseInt(cipher.substring(2 * i, 2 * i + 2), 16);
            }
            return new String(cipher(Cipher.DECRYPT_MODE, key).doFinal(bytes), UTF8);
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }

    private static Cipher cipher(int mode, String key) throws Exception {
        byte[] keyBytes = new byte[8];
        byte[] given = (key == null ? "" : key).getBytes(UTF8);
        System.arraycopy(given, 0, keyBytes, 0, Math.min(8, given.length));
        Cipher cipher = Cipher.getInstance(DES);
        cipher.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(keyBytes)));
        return cipher;
    }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02X", b & 0xff));
        }
        return sb.toString();
    }
}
