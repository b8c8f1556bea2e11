/*
 * Carries the fields of one registration form. RegisterModel passes the same instance through the
 * passport check, the code sending and the registration, and gives it back to the caller on
 * success. Which of phone or e-mail matters depends on the type argument those calls receive.
 */
package com.obdetix.sdk.module.bean;

/**
 * Registration form for a phone (type 1) or e-mail (type 2) account.
 */
public class RegisterBean {
    private String passportId;
    private String email;
    private String phone;
    private String password;
    /**
     * Holds the code the user typed after reSendMsg sent it. It stays null until set.
     */
    private String verifCode;
    private boolean protocol;
    /**
     * The country code starts as "86" and has no setter, so every registration made from this
     * class carries that code.
     */
    private String countryCode = "86";

    public String getPassportId() {
        return passportId;
    }

    public void setPassportId(String passportId) {
        this.passportId = passportId;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getVerifCode() {
        return verifCode;
    }

    public void setVerifCode(String verifCode) {
        this.verifCode = verifCode;
    }

    public void setProtocol(boolean protocol) {
        this.protocol = protocol;
    }

    public String getCountryCode() {
        return countryCode;
    }
}
