/*
 * Holds the signed-in player's identity (uid, token, passport id, account type) and one
 * EventListener in a single lazily created instance that the rest of the program shares through
 * getInstance. Fields are plain values set and read through getters and setters with no locking,
 * so the last setter call wins. The nested EventListener is how account, payment and share results
 * get back to the game, through whichever listener was bound last.
 */
package com.obdetix.sdk.config;

public class GameAccount {

    /**
     * Stays null until the first getInstance call creates the only instance; the private
     * constructor leaves getInstance as the only way to get one.
     */
    private static GameAccount account = null;
    private GameAccount() {}
    private String uid;
    private String token;
    private String passportId;
    /**
     * Stays 0 until setAccoutType is called, because Java gives int fields that default.
     */
    private int accoutType;
    /**
     * Only one listener is held; getEventListener returns null until bindEventListener is called.
     */
    private EventListener eventListener = null;

    /**
     * Synchronized so that two threads making the first call at the same time still create only
     * one instance; every later call also takes the lock.
     */
    public static synchronized GameAccount getInstance() {
        if (account == null) {
            account = new GameAccount();
        }
        return account;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getPassportId() {
        return passportId;
    }

    public void setPassportId(String passportId) {
        this.passportId = passportId;
    }

    public int getAccoutType() {
        return accoutType;
    }

    public void setAccoutType(int accoutType) {
        this.accoutType = accoutType;
    }

    /**
     * Replaces any listener bound earlier rather than adding to it, so only the most recent
     * listener gets callbacks.
     */
    public final void bindEventListener(EventListener eventListener) {
        this.eventListener = eventListener;
    }

    public final EventListener getEventListener() {
        return eventListener;
    }

    /**
     * Subclasses must implement every callback except onLoginToPassportCancel and
     * onNetworkNotConnect, which have empty default bodies and may be left alone.
     */
    public static abstract class EventListener{
        public abstract void onQuickLoginSuccess(String uid);
        public abstract void onQuickLoginFail(String errmsg);
        public void onLoginToPassportCancel(){};
        public abstract void onLoginToPassportSuccess(String uid);
        public abstract void onLoginToPassportFail(String errno, String errmsg);
        public abstract void onRegistToPassportSuccess(String uid);
        public abstract void onRegistToPassportFail(String errno, String errmsg);
        public abstract void onAutoLoginSuccess();
        public abstract void onAutoLoginFail();
        public void onNetworkNotConnect(){};
        public abstract void onLogoutSuccess();
        public abstract void onModifyPassportInformationSuccess();
        public abstract void onPaySuccess(int customId, String goodsId, String goodsName, String extendInfo);
        public abstract void onPayFail(int customId, String goodsId, String goodsName, String extendInfo);
        public abstract void onPayClosed(int customId, String extendInfo);
        public abstract void onShareSuccess(String platform);
        public abstract void onShareFail(String errno, String errmsg);
    }
}
