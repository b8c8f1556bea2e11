package com.obdetix.sdk.module.bean;

/**
 * Request for a new image captcha of the given size (0 = server's default) for an account.
 */
public class UpdateCaptchaBean {
    private String passportId;
    private final int width;
    private final int height;

    public UpdateCaptchaBean(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public String getPassportId() {
        return passportId;
    }

    public void setPassportId(String passportId) {
        this.passportId = passportId;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
