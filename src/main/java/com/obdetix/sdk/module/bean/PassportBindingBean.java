package com.obdetix.sdk.module.bean;

/**
 * Form that binds a tourist account to a passport: account, password and, when asked, a captcha.
 */
public class PassportBindingBean {
    private String account;
    private String pwd;
    private String captcha;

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
