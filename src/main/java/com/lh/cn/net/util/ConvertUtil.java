package com.lh.cn.net.util;

/**
 * The integers of the packet protocol: unsigned, little-endian (x86 order), of 1, 2, 4 or 8 bytes.
 */
public class ConvertUtil {

    /** The len low bytes of value, lowest first: toByte(16001, 2) is {0x81, 0x3E}. */
    public static byte[] toByte(long value, int len) {
        byte[] bytes = new byte[len];
        for (int i = 0; i < len; i++) {
            bytes[i] = (byte) (value >>> (8 * i));
        }
        return bytes;
    }

    public static int toInt(byte[] bytes) {
        return (int) toLong(bytes);
    }

    public static long toLong(byte[] bytes) {
        long value = 0;
        for (int i = bytes.length - 1; i >= 0; i--) {
            value = (value << 8) | (bytes[i] & 0xff);
        }
        return value;
    }
}
