/*
 * Holds the account, password and captcha of one login attempt. The fields are public, so callers
 * may use them directly or through the getters and setters, and nothing here checks their values.
 */
package com.obdetix.sdk.module.bean;

/**
 * Login form: account with password, captcha or SMS code.
 */
public class PassportLoginBean {
    public String account;
    public String pwd;
    /**
     * Holds whichever code the login uses. It stays null until set.
     */
    public String captcha;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public String getCaptcha() {
        return captcha;
    }

    public void setCaptcha(String captcha) {
        this.captcha = captcha;
    }
}
