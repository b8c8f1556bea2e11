/*
 * Holds one stored account row. Its fields are public and also have accessors, so callers may read
 * and write either way.
 */
package com.obdetix.sdk.module.bean;

/**
 * One row of the account table (DBManager): an account that logged in on this device.
 */
public class AccountInfo {
    /**
     * _id has a setter but no getter, so readers use the public field.
     */
    public int _id;
    public String accountName;
    public int accountType;
    public String token;
    /**
     * The phone-binding flag and the two ID-card flags are strings, not booleans, so they hold
     * whatever text was stored.
     */
    public String hasBindedPhone;
    public String needVerifyIdCard;
    public String forcedVerifyIdCard;

    public void set_id(int _id) {
        this._id = _id;
    }

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public int getAccountType() {
        return accountType;
    }

    public void setAccountType(int accountType) {
        this.accountType = accountType;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getHasBindedPhone() {
        return hasBindedPhone;
    }

    public void setHasBindedPhone(String hasBindedPhone) {
        this.hasBindedPhone = hasBindedPhone;
    }

    public String getNeedVerifyIdCard() {
        return needVerifyIdCard;
    }

    public void setNeedVerifyIdCard(String needVerifyIdCard) {
        this.needVerifyIdCard = needVerifyIdCard;
    }

    public String getForcedVerifyIdCard() {
        return forcedVerifyIdCard;
    }

    public void setForcedVerifyIdCard(String forcedVerifyIdCard) {
        this.forcedVerifyIdCard = forcedVerifyIdCard;
    }
}
