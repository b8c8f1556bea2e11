/*
 * WORKING REPLACEMENT for the repackaged commons-codec that the account SDK imports under
 * "org.apaches". It hands on to the real commons-codec (org.apache.commons.codec). Only the members
 * HttpProxy and HttpResponse call.
 */
package org.apaches.commons.codec.digest;

public class DigestUtils {
    public static byte[] md5(String data) {
        return org.apache.commons.codec.digest.DigestUtils.md5(data);
    }

    public static String md5Hex(String data) {
        return org.apache.commons.codec.digest.DigestUtils.md5Hex(data);
    }
}
