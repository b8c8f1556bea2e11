/*
 * Singleton entry point for the game's account actions. It reads uid, passport ID and token from
 * the account-data singleton, opens the login, user-info and identity screens, and clears session
 * data on logout. Login and pay are debounced by flags: each call sets its lock and posts a
 * runnable on the async pool that clears it after 500 ms for login or 3000 ms for pay. A call made
 * while its lock is set returns at once. The class also keeps the last tourist-tip dialog it
 * created, so a later hide call can dismiss it.
 */
package com.obdetix.sdk.module.dataresult;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.obdetix.sdk.SdkApplication;
import com.obdetix.sdk.config.GameAccount;
import com.obdetix.sdk.config.KingSoftConfig;
import com.obdetix.sdk.module.view.AccountAuthenticationActivity;
import com.obdetix.sdk.module.view.PassportLoginActivity;
import com.obdetix.sdk.module.view.QuickLoginConfirmActivity;
import com.obdetix.sdk.module.view.TouristLoginTipDialog;
import com.obdetix.sdk.module.view.UserInfoActivity;
import com.obdetix.sdk.utils.AndroidUtil;
import com.obdetix.sdk.utils.CommonUtil;
import com.obdetix.sdk.utils.KsAsynThreadPool;
import com.obdetix.sdk.utils.SdkPreference;

import java.util.HashMap;

/**
 * SDK管理类
 */
public final class KingSoftAccount {
    /**
     * 类TAG
     */
    private final String TAG = KingSoftAccount.class
            .getSimpleName();

    /**
     * 单例的SDK管理类
     */
    private static KingSoftAccount ksAccount;
    /**
     * 是否已经初始化
     */
    private boolean initFlag = false;
    private boolean onGetting = false;
    private boolean isLockLogin = false;
    private boolean isLockPay = false;
    /**
     * Posted by login to reopen login calls 500 ms after the lock was set.
     */
    Runnable unlockRunnable = new Runnable() {
        public void run() {

            setLockLogin(false);

        }
    };
    /**
     * Posted by pay to lift the pay lock 3000 ms after it was set.
     */
    Runnable unLockPayRunnable = new Runnable() {
        public void run() {
            setLockPay(false);
        }
    };
    /**
     * 全局上下文Context
     */
    private Context mContext;
    private TouristLoginTipDialog touristLoginTipDialog;

    /**
     * 构造函数私有，采用单例来实例化对象
     *
     * @param context :Activity的上下文
     */
    private KingSoftAccount(Context context) {
        // Stores only the application context, so the singleton does not keep the Activity passed
        // to getInstance.
        mContext = context.getApplicationContext();
    }

    /**
     * 单例的KingSoft SDK管理类
     *
     * @param context :Activity的上下文
     * @return :单例的SDK管理类
     */
    public static KingSoftAccount getInstance(Context context) {
        // Double-checked creation. The context matters only on the first call, and later calls
        // return the existing instance whatever context they pass.
        if (ksAccount == null) {
            synchronized (KingSoftAccount.class) {
                if (ksAccount == null) {
                    ksAccount = new KingSoftAccount(context);
                }
            }
        }
        return ksAccount;
    }

    /**
     * 设置appID
     *
     * @param appID 应用ID
     */
    public final void setAppId(String appID) {
        KingSoftConfig.setAppId(appID);
    }

    /**
     * 设置appKey
     *
     * @param appKey 应用appKey
     */
    public void setAppKey(String appKey) {
        KingSoftConfig.setAppKey(appKey);
    }

    /**
     * 获取UID，用户唯一标识号
     *
     * @return UID
     */
    public String getUid() {
        return KingSoftAccountData.getInstance().getUid();
    }

    /**
     * 获取passportId
     *
     * @return passportId
     */
    public String getPassportId() {
        return KingSoftAccountData.getInstance().getPassportId();
    }

    /**
     * 获取Token
     *
     * @return Token
     */
    public String getPassportToken() {
        return KingSoftAccountData.getInstance().getPassportToken();
    }

    /**
     * The public setters below change the locks directly, apart from the timed unlock runnables.
     */
    public boolean isLockLogin() {
        return isLockLogin;
    }

    public void setLockLogin(boolean islock) {
        this.isLockLogin = islock;

    }

    public boolean isLockPay() {
        return isLockPay;
    }

    public void setLockPay(boolean islock) {
        this.isLockPay = islock;

    }

    /**
     * 判断当前是否已经登录
     */
    public boolean isLogin() {
        // Login state depends only on a non-empty stored auth token, not on the in-memory passport
        // fields.
        if (TextUtils.isEmpty(SdkPreference.getAuthToken())) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * 判断当前游戏是否已经登录KSA
     *
     * @return 是否登录KSA
     */
    public final boolean isPassportLogin() {
        // Checks the in-memory passport ID, which clearAccountSession sets to null, so the result
        // can differ from isLogin while a stored token remains.
        if (TextUtils.isEmpty(KingSoftAccountData.getInstance()
                .getPassportId())) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * 调用此函数登录Passport平台
     */
    public final void login(long delyed) {
        // Ignores the call while a login started within the last 500 ms still holds the lock.
        if (isLockLogin) {
            return;
        }
        // An existing session has its third-party and account fields cleared before the login
        // screen opens. The stored token is not cleared here.
        if (isLogin()) {
            KingSoftAccountData.getInstance().clearOAuth();
            KingSoftAccountData.getInstance().clearAccountSession();
        }
        CommonUtil.handleUncaughtException(SdkApplication.getContext());
        showLogin(mContext);
        // The lock is set after the screen is launched and is cleared 500 ms later by
        // unlockRunnable.
        isLockLogin = true;
        KsAsynThreadPool.getInstance().postDelay(unlockRunnable, 500);
    }

    public final void pay() {
        // Opens no screen and sends no request. It only sets the pay lock for 3000 ms, during
        // which repeated calls return at once.
        if (isLockPay) {
            return;
        }
        isLockPay = true;
        KsAsynThreadPool.getInstance().postDelay(unLockPayRunnable, 3000);
    }

    /**
     * 显示账号信息
     */
    public final void showUserInfomation(Context context) {
        AndroidUtil.intent(context, UserInfoActivity.class, "", "");
    }


    /**
     * 获取账号信息
     */
    public final HashMap<String, String> getUserInfo() {
        return KingSoftAccountData.getInstance().getUserInfo();
    }

    /**
     * 显示登录界面
     */
    public final void showLogin(Context context) {
        AndroidUtil.intent(context, PassportLoginActivity.class, "", "");
    }

    /**
     * 调用SDK提供的logout接口，实现帐号注销逻辑
     */
    public final void logout(long delayed) {
        // Clears the in-memory third-party and account data, then the stored token and auto-login
        // flag, then notifies the listener. Finally it drops any pending ActionCallback so that
        // outcome is not delivered after logout.
        KingSoftAccountData.getInstance().clearOAuth();
        KingSoftAccountData.getInstance().clearAccountSession();
        SdkPreference.clearToken();
        SdkPreference.setAutoLogin(false);
        GameAccount.getInstance().getEventListener().onLogoutSuccess();
        ActionCallback.clearCallBack();
    }

    /**
     * 该接口判断用户类型
     */
    public void doIdentify(Context context) {
        // Account type 3 sets the quick-login flag and opens the quick-login confirm screen. Every
        // other type sets view type 110 and opens the authentication screen with the passport ID
        // appended to a fixed prefix.
        if (GameAccount.getInstance().getAccoutType() == 3) {
            SdkPreference.setIsQuickLogin(true);
            AndroidUtil.intent(context, QuickLoginConfirmActivity.class, "account", "");
        } else {
            Log.i("account", GameAccount.getInstance().getPassportId());
            ViewType.setViewType(110);
            String passportId = GameAccount.getInstance().getPassportId();
            AndroidUtil.intent(context, AccountAuthenticationActivity.class, "account", "doidentify__9527" + passportId);
        }
    }

    /**
     * 显示游客登录提示框
     */
    public void showTouristLoginTip(Context context) {
        // Shows a toast and no dialog only when the account type is not 3 and certification is
        // non-null and not "0". For example, type 3, or a null certification, continues to the
        // dialog below.
        if (KingSoftAccountData.getInstance().getAccountType() != 3 && KingSoftAccountData.getInstance().getCertification() != null && !KingSoftAccountData.getInstance().getCertification().equals("0")) {
            Toast.makeText(context, "您已实名,无需再次认证",
                    Toast.LENGTH_LONG).show();
            return;
        }
        // A new dialog is created only when none is showing, so hindTouristLoginTip can dismiss
        // the one on screen.
        if (touristLoginTipDialog == null || !touristLoginTipDialog.isShowing()) {
            touristLoginTipDialog = new TouristLoginTipDialog(context);
            touristLoginTipDialog.show();
        }
    }

    /**
     * 隐藏游客登录提示框
     */
    public void hindTouristLoginTip() {
        // Does nothing when no dialog was created or the last one is already closed.
        if (touristLoginTipDialog != null && touristLoginTipDialog.isShowing()) {
            touristLoginTipDialog.dismiss();
        }
    }

    /**
     * Reposts itself every 200 ms while initFlag is false, and opens the login screen once it is
     * true.
     */
    private Runnable getConfigRunnable = new Runnable() {
        public void run() {
            if (!initFlag) {
                KsAsynThreadPool.getInstance().postDelay(getConfigRunnable, 200);
                return;
            }
            showLogin(mContext);
        }
    };
}
