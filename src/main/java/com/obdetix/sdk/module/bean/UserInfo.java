package com.obdetix.sdk.module.bean;

/**
 * Account information as the server's /v3/reapAccountInfo answer gives it (read by Gson, handed to
 * the game as JSON).
 */
public class UserInfo {
    public int code;
    public String msg;
    public String passportId;
    public String uid;
    public int accountType;
    public boolean hasBindedPhone;
    public String fuzzyMobile;
    public String email;
    public String certification;
}
