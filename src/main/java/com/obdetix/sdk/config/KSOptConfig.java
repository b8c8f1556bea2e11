/*
 * Collects the SDK's options through a Builder and freezes them into a KSOptConfig that KSGameSdk
 * stores and KSPTracking reads. Creating a Builder checks appId and appKey and writes them into
 * KingSoftConfig at once, before build is ever called. Every other setter only records a value,
 * with defaults in place for anything not set, and build copies all the values into a new
 * KSOptConfig. The five public fields can still be changed on the object afterwards; the private
 * ones can only be set through the Builder.
 */
package com.obdetix.sdk.config;

import android.text.TextUtils;
import android.util.Log;

public class KSOptConfig {
    /**
     * KSPTracking.isPayByServer compares the stored pay type only against TKIO_PAY_SERVER.
     */
    public final static int TKIO_PAY_CLIENT = 0;
    public final static int TKIO_PAY_SERVER = 1;
    /**
     * Values for privateUrlType; the Builder field's comment explains what each one selects.
     */
    public final static int PRIVATEURL_TYPE_KS = 0;
    public final static int PRIVATEURL_TYPE_MY = 1;
    /**
     * Public and non-final, so callers can change them after build and readers such as
     * KSPTracking.checkEnvOk see the change on their next call.
     */
    public boolean tkioEnable;
    public String tkioAppKey;
    public boolean debugEnabled;
    public int tkioPayType;
    public boolean isExtend;
    private boolean payUseGameAccount;
    private boolean showSmsLogin;
    private int privateUrlType;
    private boolean showLoginHistory;
    private KSShareConfig shareConfig;

    /**
     * Copies each Builder field one by one; shareConfig is the same object the Builder holds, not
     * a copy.
     */
    private KSOptConfig(Builder builder) {
        this.tkioEnable = builder.tkioEnable;
        this.tkioAppKey = builder.tkioAppKey;
        this.debugEnabled = builder.debugEnabled;
        this.tkioPayType = builder.tkioPayType;
        this.payUseGameAccount = builder.payUseGameAccount;
        this.isExtend = builder.isExtend;
        this.showSmsLogin = builder.showSmsLogin;
        this.privateUrlType = builder.privateUrlType;
        this.shareConfig = builder.shareConfig;
        this.showLoginHistory = builder.showLoginHistory;
    }

    public boolean isTkioEnable() {
        return tkioEnable;
    }

    public String getTkioAppKey() {
        return tkioAppKey;
    }

    public boolean isDebugEnabled() {
        return debugEnabled;
    }

    public int getTkioPayType() {
        return tkioPayType;
    }

    public boolean isExtend() {
        return isExtend;
    }

    public boolean isPayUseGameAccount() {
        return payUseGameAccount;
    }

    public boolean isShowSmsLogin() {
        return showSmsLogin;
    }

    public boolean isShowLoginHistory() {
        return showLoginHistory;
    }

    public int getPrivateUrlType() {
        return privateUrlType;
    }

    public KSShareConfig getShareConfig() {
        return shareConfig;
    }

    /**
     * Defaults apply to anything not set: tracking on, debug off, client pay, no extend, passport
     * account for pay, SMS login and login history shown, shared privacy policy.
     */
    public static class Builder {
        private boolean tkioEnable = true;
        private String tkioAppKey;
        private boolean debugEnabled = false;
        private int tkioPayType = TKIO_PAY_CLIENT;//0 客户端支付，1服务端支付
        private boolean isExtend = false;
        private boolean payUseGameAccount = false;//支付时，是否使用游戏账号添加订单，否则使用passport默认账号
        private boolean showSmsLogin = true;//是否显示手机号登录
        private boolean showLoginHistory = true;//是否显示登录历史
        private int privateUrlType = 0;//privateUrlType为0，表示调统一的隐私协议，为1则用我方自定义的隐私协议
        private KSShareConfig shareConfig;

        /**
         * Null or empty appId or appKey throws; valid values go into KingSoftConfig right away, so
         * even a Builder that is never built replaces those global values.
         */
        public Builder(String appId, String appKey) throws KSCallbackListenerNullException {
            if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey)) {
                throw new KSCallbackListenerNullException("appId or appKey invalid");
            }
            KingSoftConfig.setAppId(appId);
            KingSoftConfig.setAppKey(appKey);
        }

        public Builder setTKIOEnabled(boolean tkioEnable) {
            this.tkioEnable = tkioEnable;
            return this;
        }

        /**
         * Nothing is checked here; an empty key is only rejected later in KSPTracking.init, and
         * only when tracking is enabled.
         */
        public Builder setTKIOAppKey(String tkioAppKey) throws KSCallbackListenerNullException {
            this.tkioAppKey = tkioAppKey;
            return this;
        }

        public Builder setDebugEnabled(boolean debugEnabled) {
            this.debugEnabled = debugEnabled;
            return this;
        }

        /**
         * No range check; any value other than TKIO_PAY_SERVER, such as 2, counts as client pay in
         * KSPTracking.isPayByServer.
         */
        public Builder setTKIOPayType(int tkioPayType) {
            this.tkioPayType = tkioPayType;
            return this;
        }

        public Builder setPayUseGameAccount(boolean payUseGameAccount) {
            this.payUseGameAccount = payUseGameAccount;
            return this;
        }


        public Builder setIsExtend(boolean isExtend) {
            this.isExtend = isExtend;
            return this;
        }

        public Builder setShowSmsLogin(boolean showSmsLogin) {
            this.showSmsLogin = showSmsLogin;
            return this;
        }

        /**
         * No range check is made here.
         */
        public Builder setPrivateUrlType(int privateUrlType) {
            this.privateUrlType = privateUrlType;
            return this;
        }

        public Builder setShowLoginHistory(boolean showLoginHistory) {
            this.showLoginHistory = showLoginHistory;
            return this;
        }

        public Builder setShareConfig(KSShareConfig shareConfig) {
            this.shareConfig = shareConfig;
            return this;
        }

        public KSOptConfig build() {
            // Writes every option, including tkioAppKey, to the debug log under tag "zm" before
            // building.
            Log.d("zm",toString());
            return new KSOptConfig(this);
        }

        @Override
        public String toString() {
            // shareConfig is printed through its own toString.
            return "Builder{" +
                    "tkioEnable=" + tkioEnable +
                    ", tkioAppKey='" + tkioAppKey + '\'' +
                    ", debugEnabled=" + debugEnabled +
                    ", tkioPayType=" + tkioPayType +
                    ", isExtend=" + isExtend +
                    ", payUseGameAccount=" + payUseGameAccount +
                    ", showSmsLogin=" + showSmsLogin +
                    ", privateUrlType=" + privateUrlType +
                    ", showLoginHistory=" + showLoginHistory +
                    ", shareConfig=" + shareConfig +
                    '}';
        }
    }
}
