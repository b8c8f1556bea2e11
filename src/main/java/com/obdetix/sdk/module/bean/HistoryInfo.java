package com.obdetix.sdk.module.bean;

/**
 * One row of the login history table: an account name and when it last logged in.
 */
public class HistoryInfo {
    private String account;
    private long time;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
