/*
 * Carries one phone binding request: the account, the phone, the code sent to it and the session
 * token. PhoneBindingModel hands the same instance to the send-code step and then to the bind
 * step.
 */
package com.obdetix.sdk.module.bean;

/**
 * Form that binds a phone to the logged-in account.
 */
public class PhoneBindingBean {
    private String passportId;
    private String phone;
    private String captcha;
    private String token;
    /**
     * The country code starts as "86" and has no setter, so every instance of this class sends
     * that code.
     */
    private String countryCode = "86";

    public String getPassportId() {
        return passportId;
    }

    public void setPassportId(String passportId) {
        this.passportId = passportId;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getCaptcha() {
        return captcha;
    }

    public void setCaptcha(String captcha) {
        this.captcha = captcha;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getCountryCode() {
        return countryCode;
    }
}
