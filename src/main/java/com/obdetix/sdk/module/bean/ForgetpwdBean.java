package com.obdetix.sdk.module.bean;

/**
 * Password reset form, filled in two steps: the account (or the stored token), then the code the
 * server sent to the account's phone or e-mail and the new password.
 */
public class ForgetpwdBean {
    private String passportId;
    private String token;
    private String pwd;
    private String verifCode;
    private String email;
    private String phoneNumber;
    private String passportDisplay;

    public String getPassportId() {
        return passportId;
    }

    public void setPassportId(String passportId) {
        this.passportId = passportId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public String getVerifCode() {
        return verifCode;
    }

    public void setVerifCode(String verifCode) {
        this.verifCode = verifCode;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    /** Where the code was sent, masked as the server shows it. */
    public String getPassportDisplay() {
        return passportDisplay;
    }

    public void setPassportDisplay(String passportDisplay) {
        this.passportDisplay = passportDisplay;
    }
}
