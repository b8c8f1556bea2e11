/*
 * Defines the event names used for reporting, with one nested class per module. Each name is the
 * module prefix, SEPARATOR and an action name joined together. All values are constant String
 * expressions, which is why the non-static inner classes may declare them static. Callers
 * therefore reach them as ReportEvent.LOGIN.CLICK_LOGIN without creating any instance. For
 * example, INIT.START_INIT evaluates to "init/startInit".
 */
package com.obdetix.sdk.config;

//事件名称 定位：模块/事件
public class ReportEvent {
    /**
     * This is the only separator between module and action, and the inner classes can read it
     * because they are nested here. Changing it renames every event below at once;
     * "login/clickLogin" would then carry the new character.
     */
    private static final String SEPARATOR = "/";

    /***
     * SDK参数初始化模块 INIT
     */
    public class INIT {
        /**
         * Prefix for the three initialisation events, which resolve to init/startInit,
         * init/initSuccess and init/initFailure. The prefix is private, so outside code sees only
         * the finished names.
         */
        private static final String INIT_PREFIX = "init";

        /***
         * 开始参数初始化
         */
        public static final String START_INIT = INIT_PREFIX + SEPARATOR + "startInit";

        /***
         * 初始化成功
         */
        public static final String INIT_SUCCESS = INIT_PREFIX + SEPARATOR + "initSuccess";

        /***
         * 初始化失败
         */
        public static final String INIT_FAILURE = INIT_PREFIX + SEPARATOR + "initFailure";

    }

    /***
     * 登录模块 LOGIN
     */
    public class LOGIN {
        /**
         * Prefix for the login events; CLICK_QUICK_LOGIN, for example, becomes
         * login/clickQuickLogin. DELETE_LIST_ACCOUNT here yields login/deleteListAccount, which
         * differs from USER_CENTER.DELETE_LIST_ACCOUT (userCenter/deleteListAccount) only in this
         * prefix, so reports tell the two apart by module alone.
         */
        private static final String LOGIN_PREFIX = "login";

        /***
         * 进入登录页面后自动登录
         */
        public static final String AUTO_LOGIN = LOGIN_PREFIX + SEPARATOR + "autoLogin";

        /***
         * 自动登录成功
         */
        public static final String AUTO_LOGIN_SUCCESS = LOGIN_PREFIX + SEPARATOR + "autoLoginSuccess";


        /***
         * 自动登录失败
         */
        public static final String AUTO_LOGIN_FAILURE = LOGIN_PREFIX + SEPARATOR + "autoLoginFailure";

        /***
         * 点击快速登录按钮
         */
        public static final String CLICK_QUICK_LOGIN = LOGIN_PREFIX + SEPARATOR + "clickQuickLogin";

        /***
         * 快速登录成功
         */
        public static final String QUICK_LOGIN_SUCCESS = LOGIN_PREFIX + SEPARATOR + "quickLoginSuccess";

        /***
         * 快速登录失败
         */
        public static final String QUICK_LOGIN_FAILURE = LOGIN_PREFIX + SEPARATOR + "quickLoginFailure";

        /***
         * 点击登录按钮
         */
        public static final String CLICK_LOGIN = LOGIN_PREFIX + SEPARATOR + "clickLogin";

        /***
         * 登录成功
         */
        public static final String LOGIN_SUCCESS = LOGIN_PREFIX + SEPARATOR + "loginSuccess";

        /***
         * 登录失败
         */
        public static final String LOGIN_FAILURE = LOGIN_PREFIX + SEPARATOR + "loginFailure";

        /***
         * 点击删除按钮
         */
        public static final String DELETE_LIST_ACCOUNT = LOGIN_PREFIX + SEPARATOR + "deleteListAccount";

        /***
         * 点击注册按钮
         */
        public static final String ENTER_REGISTER = LOGIN_PREFIX + SEPARATOR + "enterRegister";

        /***
         * 点击忘记密码按钮
         */
        public static final String ENTER_FORGET_PASSWORD = LOGIN_PREFIX + SEPARATOR + "enterForgetPassword";

        /***
         * 点击关闭按钮
         */
        public static final String CLOSE_LOGIN = LOGIN_PREFIX + SEPARATOR + "closeLogin";

    }

    /***
     * 登出模块 LOGOUT
     */
    public class LOGOUT {
        /**
         * This module holds a single event, which resolves to logout/clickLogout.
         */
        private static final String LOGOUT_PREFIX = "logout";

        /***
         * 点击退出按钮
         */
        public static final String CLICK_LOGOUT = LOGOUT_PREFIX + SEPARATOR + "clickLogout";

    }

    /***
     * 注册模块 REGISTER
     */
    public class REGISTER {
        /**
         * Prefix shared by the mail and phone registration flows. Each flow has a captcha request
         * with success and failure, a submit with success and failure, and a close, as in
         * register/clickGetMailRegisterCaptcha and register/clickGetPhoneRegisterCaptcha. Only the
         * mail flow has an enter event, register/enterMailRegister.
         */
        private static final String REGISTER_PREFIX = "register";

        /***
         * 进入邮箱注册页面
         */
        public static final String ENTER_MAIL_REGISTER = REGISTER_PREFIX + SEPARATOR + "enterMailRegister";

        /***
         * 点击获取邮箱注册验证码
         */
        public static final String CLICK_GET_MAIL_REGISTER_CAPTCHA = REGISTER_PREFIX + SEPARATOR + "clickGetMailRegisterCaptcha";

        /***
         * 获取邮箱注册验证码成功
         */
        public static final String GET_MAIL_REGISTER_CAPTCHA_SUCCESS = REGISTER_PREFIX + SEPARATOR + "getMailRegisterCaptchaSuccess";

        /***
         * 获取邮箱注册验证码失败
         */
        public static final String GET_MAIL_REGISTER_CAPTCHA_FAILURE = REGISTER_PREFIX + SEPARATOR + "getMailRegisterCaptchaFailure";

        /***
         * 点击邮箱注册按钮
         */
        public static final String CLICK_MAIL_REGISTER = REGISTER_PREFIX + SEPARATOR + "clickMailRegister";

        /***
         * 邮箱注册成功
         */
        public static final String MAIL_REGISTER_SUCCESS = REGISTER_PREFIX + SEPARATOR + "mailRegisterSuccess";

        /***
         * 邮箱注册失败
         */
        public static final String MAIL_REGISTER_FAILURE = REGISTER_PREFIX + SEPARATOR + "mailRegisterFailure";

        /***
         * 点击关闭按钮
         */
        public static final String CLOSE_MAIL_REGISTER = REGISTER_PREFIX + SEPARATOR + "closeMailRegister";

        /***
         * 点击获取手机注册验证码
         */
        public static final String CLICK_GET_PHONE_REGISTER_CAPTCHA = REGISTER_PREFIX + SEPARATOR + "clickGetPhoneRegisterCaptcha";

        /***
         * 获取手机注册验证码成功
         */
        public static final String GET_PHONE_REGISTER_CAPTCHA_SUCCESS = REGISTER_PREFIX + SEPARATOR + "getPhoneRegisterCaptchaSuccess";

        /***
         * 获取手机注册验证码失败
         */
        public static final String GET_PHONE_REGISTER_CAPTCHA_FAILURE = REGISTER_PREFIX + SEPARATOR + "getPhoneRegisterCaptchaFailure";

        /***
         * 点击手机注册按钮
         */
        public static final String CLICK_PHONE_REGISTER = REGISTER_PREFIX + SEPARATOR + "clickPhoneRegister";

        /***
         * 手机注册成功
         */
        public static final String PHONE_REGISTER_SUCCESS = REGISTER_PREFIX + SEPARATOR + "phoneRegisterSuccess";

        /***
         * 手机注册失败
         */
        public static final String PHONE_REGISTER_FAILURE = REGISTER_PREFIX + SEPARATOR + "phoneRegisterFailure";

        /***
         * 点击关闭按钮
         */
        public static final String CLOSE_PHONE_REGISTER = REGISTER_PREFIX + SEPARATOR + "closePhoneRegister";

    }

    /***
     * 重置密码模块 FORGET_PASSWORD
     */
    public class FORGET_PASSWORD {
        /**
         * The reset-password page events also use this prefix. ENTER_RESET_PASSWORD resolves to
         * forgetPassword/enterResetPassword, and CLOSE_RESET_PASSWORD to
         * forgetPassword/closeResetPassword, so a report splits the two pages only by the action
         * part.
         */
        private static final String FORGET_PASSWORD_PREFIX = "forgetPassword";

        /***
         * 点击获取忘记密码验证码
         */
        public static final String CLICK_GET_FORGET_PASSWORD_CAPTCHA = FORGET_PASSWORD_PREFIX + SEPARATOR + "clickGetForgetPasswordCaptcha";

        /***
         * 获取忘记密码验证码成功
         */
        public static final String GET_FORGET_PASSWORD_CAPTCHA_SUCCESS = FORGET_PASSWORD_PREFIX + SEPARATOR + "getForgetPasswordCaptchaSuccess";

        /***
         * 获取忘记密码验证码失败
         */
        public static final String GET_FORGET_PASSWORD_CAPTCHA_FAILURE = FORGET_PASSWORD_PREFIX + SEPARATOR + "getForgetPasswordCaptchaFailure";

        /***
         * 点击重置密码按钮
         */
        public static final String CLICK_RESET_PASSWORD = FORGET_PASSWORD_PREFIX + SEPARATOR + "clickResetPassword";

        /***
         * 重置密码成功
         */
        public static final String RESET_PASSWORD_SUCCESS = FORGET_PASSWORD_PREFIX + SEPARATOR + "resetPasswordSuccess";

        /***
         * 重置密码失败
         */
        public static final String RESET_PASSWORD_FAILURE = FORGET_PASSWORD_PREFIX + SEPARATOR + "resetPasswordFailure";

        /***
         * 点击关闭按钮
         */
        public static final String CLOSE_FORGET_PASSWORD = FORGET_PASSWORD_PREFIX + SEPARATOR + "closeForgetPassword";

        /***
         * 点击返回按钮
         */
        public static final String CLOSE_RESET_PASSWORD = FORGET_PASSWORD_PREFIX + SEPARATOR + "closeResetPassword";

        /***
         * 进入重置密码页面
         */
        public static final String ENTER_RESET_PASSWORD = FORGET_PASSWORD_PREFIX + SEPARATOR + "enterResetPassword";

    }

    /***
     * 个人中心模块 USER_CENTER
     */
    public class USER_CENTER {
        /**
         * Prefix for the user center events; CHANGE_LIST_ACCOUNT, for example, becomes
         * userCenter/changeListAccount. The identifier DELETE_LIST_ACCOUT must be used as written,
         * while its value ends in deleteListAccount, the same action text as the login module's
         * delete event.
         */
        private static final String USER_CENTER_PREFIX = "userCenter";

        /***
         * 点击绑定账号按钮
         */
        public static final String ENTER_BIND_ACCOUNT = USER_CENTER_PREFIX + SEPARATOR + "enterBindAccount";

        /***
         * 进入安全中心页面
         */
        public static final String ENTER_SECURITY_CENTER = USER_CENTER_PREFIX + SEPARATOR + "enterSecurityCenter";

        /***
         * 进入其它登录页面
         */
        public static final String ENTER_LOGIN_OTHER_ACCOUNT = USER_CENTER_PREFIX + SEPARATOR + "enterLoginOtherAccount";

        /***
         * 登录本地账号
         */
        public static final String CLICK_LOGIN_LIST_ACCOUNT = USER_CENTER_PREFIX + SEPARATOR + "clickLoginListAccount";

        /***
         * 登录本地账号成功
         */
        public static final String LOGIN_LIST_ACCOUNT_SUCCESS = USER_CENTER_PREFIX + SEPARATOR + "loginListAccountSuccess";

        /***
         * 登录本地账号失败
         */
        public static final String LOGIN_LIST_ACCOUNT_FAILURE = USER_CENTER_PREFIX + SEPARATOR + "loginListAccountFailure";

        /***
         * 删除本地账号
         */
        public static final String DELETE_LIST_ACCOUT = USER_CENTER_PREFIX + SEPARATOR + "deleteListAccount";

        /***
         * 个人中心页面点击关闭按钮
         */
        public static final String CLOSE_USER_CENTER = USER_CENTER_PREFIX + SEPARATOR + "closeUserCenter";


        /***
         * 切换其它被绑定的账号进行登录
         */
        public static final String CHANGE_LIST_ACCOUNT = USER_CENTER_PREFIX + SEPARATOR + "changeListAccount";
    }

    /***
     * 绑定已有账号模块 BIND_ACCOUNT
     */
    public class BIND_ACCOUNT {
        /**
         * CLICK_BIND_ACCOUNT here resolves to bindAccount/clickBindAccount, while
         * PAY.CLICK_BIND_ACCOUNT resolves to pay/clickBindAccount. The two share a simple name, so
         * the enclosing class a caller names decides which string is reported.
         * CONTINUE_QUICK_LOGIN gives bindAccount/continueQuickLogin.
         */
        private static final String BINDA_CCOUNT_PREFIX = "bindAccount";

        /***
         * 进入绑定已有账号页面
         */
        public static final String ENTER_BIND_EXISTING_ACCOUNT = BINDA_CCOUNT_PREFIX + SEPARATOR + "enterBindExistingAccount";

        /***
         * 点击绑定已有账号按钮
         */
        public static final String CLICK_BIND_ACCOUNT = BINDA_CCOUNT_PREFIX + SEPARATOR + "clickBindAccount";

        /***
         * 点击注册并绑定按钮
         */
        public static final String CLICK_REGISTER_AND_BIND_ACCOUNT = BINDA_CCOUNT_PREFIX + SEPARATOR + "clickRegisterAndBindAccount";

        /***
         * 绑定已有账号成功
         */
        public static final String BIND_ACCOUNT_SUCCESS = BINDA_CCOUNT_PREFIX + SEPARATOR + "bindAccountSuccess";

        /***
         * 绑定已有账号失败
         */
        public static final String BIND_ACCOUNT_FAILURE = BINDA_CCOUNT_PREFIX + SEPARATOR + "bindAccountFailure";

        /***
         * 注册并绑定成功
         */
        public static final String REGISTER_AND_BIND_ACCOUNT_SUCCESS = BINDA_CCOUNT_PREFIX + SEPARATOR + "registerAndBindAccountSuccess";

        /***
         * 注册并绑定失败
         */
        public static final String REGISTER_AND_BIND_ACCOUNT_FAILURE = BINDA_CCOUNT_PREFIX + SEPARATOR + "registerAndBindAccountFailure";


        /***
         * 点击继续按钮
         */
        public static final String CONTINUE_QUICK_LOGIN = BINDA_CCOUNT_PREFIX + SEPARATOR + "continueQuickLogin";

        /***
         * 点击关闭按钮
         */
        public static final String CLOSE_BIND_ACCOUNT = BINDA_CCOUNT_PREFIX + SEPARATOR + "closeBindAccount";
    }

    /***
     * 安全中心模块 SECURITY_CENTER
     */
    public class SECURITY_CENTER {
        /**
         * Holds three events: securityCenter/enterBindPhone, securityCenter/enterIdAuth and
         * securityCenter/closeSecurityCenter. The pages the first two open report their own events
         * under the separate bindPhone and idAuth prefixes below.
         */
        private static final String SECURITY_CENTER_PREFIX = "securityCenter";

        /***
         * 进入手机认证页面
         */
        public static final String ENTER_BIND_PHONE = SECURITY_CENTER_PREFIX + SEPARATOR + "enterBindPhone";

        /***
         * 进入实名认证页面
         */
        public static final String ENTER_ID_AUTH = SECURITY_CENTER_PREFIX + SEPARATOR + "enterIdAuth";

        /***
         * 安全中心页面点击关闭按钮
         */
        public static final String CLOSE_SECURITY_CENTER = SECURITY_CENTER_PREFIX + SEPARATOR + "closeSecurityCenter";
    }

    /***
     * 绑定手机模块 BIND_PHONE
     */
    public class BIND_PHONE {
        /**
         * Follows the same captcha, submit and close pattern as the phone registration flow, with
         * bindPhone in place of register: bindPhone/clickGetBindPhoneCaptcha, then
         * bindPhone/clickBindPhone with its success and failure, and bindPhone/closeBindPhone.
         */
        private static final String BIND_PHONE_PREFIX = "bindPhone";

        /***
         * 点击获取绑定手机验证码
         */
        public static final String CLICK_GET_BIND_PHONE_CAPTCHA = BIND_PHONE_PREFIX + SEPARATOR + "clickGetBindPhoneCaptcha";

        /***
         * 获取绑定手机验证码成功
         */
        public static final String GET_BIND_PHONE_CAPTCHA_SUCCESS = BIND_PHONE_PREFIX + SEPARATOR + "getBindPhoneCaptchaSuccess";

        /***
         * 获取绑定手机验证码失败
         */
        public static final String GET_BIND_PHONE_CAPTCHA_FAILURE = BIND_PHONE_PREFIX + SEPARATOR + "getBindPhoneCaptchaFailure";

        /***
         * 点击绑定手机按钮
         */
        public static final String CLICK_BIND_PHONE = BIND_PHONE_PREFIX + SEPARATOR + "clickBindPhone";

        /***
         * 绑定手机成功
         */
        public static final String BIND_PHONE_SUCCESS = BIND_PHONE_PREFIX + SEPARATOR + "bindPhoneSuccess";

        /***
         * 绑定手机失败
         */
        public static final String BIND_PHONE_FAILURE = BIND_PHONE_PREFIX + SEPARATOR + "bindPhoneFailure";

        /***
         * 点击关闭按钮
         */
        public static final String CLOSE_BIND_PHONE = BIND_PHONE_PREFIX + SEPARATOR + "closeBindPhone";

    }

    /***
     * 实名认证模块 ID_AUTH
     */
    public class ID_AUTH {
        /**
         * Resolves to four events: idAuth/clickIdAuth, idAuth/idAuthSuccess, idAuth/idAuthFailure
         * and idAuth/closeIdAuth.
         */
        private static final String ID_AUTH_PREFIX = "idAuth";

        /***
         * 点击实名认证按钮
         */
        public static final String CLICK_ID_AUTH = ID_AUTH_PREFIX + SEPARATOR + "clickIdAuth";

        /***
         * 实名认证成功
         */
        public static final String ID_AUTH_SUCCESS = ID_AUTH_PREFIX + SEPARATOR + "idAuthSuccess";

        /***
         * 实名认证失败
         */
        public static final String ID_AUTH_FAILURE = ID_AUTH_PREFIX + SEPARATOR + "idAuthFailure";

        /***
         * 点击关闭按钮
         */
        public static final String CLOSE_ID_AUTH = ID_AUTH_PREFIX + SEPARATOR + "closeIdAuth";
    }

    /***
     * 欢迎页面模块 WELCOME
     */
    public class WELCOME {
        /**
         * The one event resolves to welcome/enterUserCenter. The action names the user center, but
         * the prefix files it under the welcome module.
         */
        private static final String WELCOME_PREFIX = "welcome";

        /***
         * 欢迎页面点击进入按钮
         */
        public static final String ENTER_USER_CENTER = WELCOME_PREFIX + SEPARATOR + "enterUserCenter";


    }

    /***
     * 支付模块 PAY
     */
    public class PAY {
        /**
         * Prefix for payment events; PAY_CUSTOM_TYPE, for example, becomes pay/payCustomType. The
         * methods do not share one set of outcomes: wxPay has only click and failure, qqPay adds
         * success, and aliPay and jdPay also have cancel. The click names capitalise the method
         * differently from the result names (pay/clickWXPay against pay/wxPayFailure), so matching
         * them by substring needs a case-insensitive compare.
         */
        private static final String PAY_PREFIX = "pay";

        /***
         * 支付回调方式
         */
        public static final String PAY_CUSTOM_TYPE = PAY_PREFIX + SEPARATOR + "payCustomType";

        /***
         * 点击微信支付按钮
         */
        public static final String CLICK_WXPAY = PAY_PREFIX + SEPARATOR + "clickWXPay";

        /***
         * 微信支付失败
         */
        public static final String WXPAY_FAILURE = PAY_PREFIX + SEPARATOR + "wxPayFailure";

        /***
         * 点击支付宝按钮
         */
        public static final String CLICK_ALIPAY = PAY_PREFIX + SEPARATOR + "clickAliPay";

        /***
         * 支付宝支付成功
         */
        public static final String ALIPAY_SUCCESS = PAY_PREFIX + SEPARATOR + "aliPaySuccess";

        /***
         * 支付宝支付失败
         */
        public static final String ALIPAY_FAILURE = PAY_PREFIX + SEPARATOR + "aliPayFailure";

        /***
         * 支付宝支付取消
         */
        public static final String ALIPAY_CANCEL = PAY_PREFIX + SEPARATOR + "aliPayCancel";

        /***
         * 点击QQ钱包支付按钮
         */
        public static final String CLICK_QQPAY = PAY_PREFIX + SEPARATOR + "clickQQPay";

        /***
         * QQ钱包支付成功
         */
        public static final String QQPAY_SUCCESS = PAY_PREFIX + SEPARATOR + "qqPaySuccess";
        /***
         * QQ钱包支付失败
         */
        public static final String QQPAY_FAILURE = PAY_PREFIX + SEPARATOR + "qqPayFailure";

        /***
         * 点击JD支付按钮
         */
        public static final String CLICK_JDPAY = PAY_PREFIX + SEPARATOR + "clickJDPay";
        /***
         * JD支付成功
         */
        public static final String JDPAY_SUCCESS = PAY_PREFIX + SEPARATOR + "jdPaySuccess";
        /***
         * JD支付失败
         */
        public static final String JDPAY_FAILURE = PAY_PREFIX + SEPARATOR + "jdPayFailure";

        /***
         * JD支付取消
         */
        public static final String JDPAY_CANCEL = PAY_PREFIX + SEPARATOR + "jdPayCancel";

        /***
         * 支付界面点击绑定账号按钮
         */
        public static final String CLICK_BIND_ACCOUNT = PAY_PREFIX + SEPARATOR + "clickBindAccount";

        /***
         * 点击继续支付按钮
         */
        public static final String CLICK_CONTINUE_PAY = PAY_PREFIX + SEPARATOR + "clickContinuePay";

        /***
         * 点击关闭按钮
         */
        public static final String CLOSE_PAY = PAY_PREFIX + SEPARATOR + "closePay";

        /***
         * 切换支付方式
         */
        public static final String BACK_PAY = PAY_PREFIX + SEPARATOR + "backPay";

    }
}
