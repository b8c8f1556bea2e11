/*
 * Holds the three values of a real-name form; each field starts as null and is set on its own.
 */
package com.obdetix.sdk.module.bean;

/**
 * Real-name form: account, name and ID card number.
 */
public class AuthBean {
    private String passportId;
    private String name;
    /**
     * Because IDNumber starts with capitals, its accessors are getIDNumber and setIDNumber.
     */
    private String IDNumber;

    public String getPassportId() {
        return passportId;
    }

    public void setPassportId(String passportId) {
        this.passportId = passportId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIDNumber() {
        return IDNumber;
    }

    public void setIDNumber(String IDNumber) {
        this.IDNumber = IDNumber;
    }
}
