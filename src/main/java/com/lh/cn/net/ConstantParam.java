package com.lh.cn.net;

/**
 * Values shared by the requests of the SDK's own servers.
 */
public class ConstantParam {

    /** The session of the packet protocol (8 bytes on the wire), set from every reply; empty before the first. */
    public static String session_id = "";

    /** The DES key of the packet protocol's fields, given by the init reply. */
    public static String des_key = "";

    /** The account the phone-binding requests are made for, set by NdlhUi before each of them. */
    public static String platformId = "";
    public static String accountId = "";
    public static String appId = "";
    public static String sessionId = "";
    public static String accountName = "";
}
