/*
 * Drives the platform SDK through initialisation and login as one state of the app's state
 * machine. Entering the state calls mainActivity.initReyunSDK and then InitAPI; a successful init
 * result sets isInitialized and calls loginSDK. The SDK's later callbacks for login, logout,
 * recharge, exit and extra data are forwarded to whichever listeners were set. Later login
 * requests arrive as EVENT_REQ_SDK_LOGIN and are acted on only while state 3 is current.
 */
package com.nd.states;

import com.lh.cn.NdlhAPI;
import com.lh.cn.mvp.view.NdAlertDialog;
import com.nd.common.StatisticsInventory;
import com.nd.mycs.MainActivity;
import com.nd.mycs.SdkModel;
import com.nd.sdkstuff.ILoginListener;
import com.nd.sdkstuff.ILogoutListener;
import com.nd.sdkstuff.IOnSdkExitListener;
import com.nd.sdkstuff.IRechargeListener;
import com.orhanobut.logger.Logger;

public class SdkLoginState extends BaseState {
    /**
     * Set once InitAPI reports success and never reset here, so later requests skip init and go
     * straight to login.
     */
    private boolean isInitialized = false;
    /**
     * True from the moment Login is called until OnLogin fires; it keeps a second Login call from
     * overlapping a pending one.
     */
    private boolean isLoggingIn = false;

    // 监听
    private IRechargeListener mRechargeListener = null;
    /**
     * Listeners may stay null; each callback logs and carries on when its listener is missing.
     */
    private ILoginListener mLoginListener = null;
    private ILogoutListener mLogoutListener = null;
    private IOnSdkExitListener mOnSdkExitListener = null;

    // 设置监听器
    public void setRechargeListener(IRechargeListener listener) {
        mRechargeListener = listener;
    }

    public void setLoginListener(ILoginListener listener) {
        mLoginListener = listener;
    }

    public void setLogoutListener(ILogoutListener listener) {
        mLogoutListener = listener;
    }

    public void setOnSdkExitListener(IOnSdkExitListener listener) {
        mOnSdkExitListener = listener;
    }

    public SdkLoginState(MainActivity activity) {
        super(activity);
        this.isInitialized = false;
    }

    private void initSdk() {
        // Already initialised: InitAPI is not called again, and the request becomes a login.
        if (this.isInitialized) {
            loginSDK();
            return;
        }
        // 这步只是初始化SDK，没有强制登陆
        NdlhAPI.InitAPI(mainActivity, new NdlhAPI.CallBack() {
            @Override
            public void OnInitResult(int code, String message) {
                Logger.d("SDK OnInitResult! code" + code + " msg=" + message);
                // Only codes 1 and 999 count as success; any other code leaves isInitialized
                // false, so the next EVENT_REQ_SDK_LOGIN runs InitAPI again.
                if (code == 1 || code == 999) {
                    // SDK初始化成功
                    isInitialized = true;
                    // 初始化成功后登录
                    loginSDK();
                    return;
                }
            }

            /**
             * 游戏内支付结果回调
             */
            @Override
            public void OnRecharge(int code, String msg) {
                Logger.d("Demo OnRecharge!");
                Logger.d("OnRecharge code:" + code + " msg:" + msg);
                if (mRechargeListener != null) {
                    mRechargeListener.onRecharge(code, msg);
                } else {
                    Logger.d("[OnRecharge] can not found PayModule.");
                }
            }

            /*
             * SDK登陆结果回调
             */
            @Override
            public void OnLogin(int code, String message, String accountId, String accountName, String accessToken,
                                String extraData) {
                Logger.d("SDK OnLogin!");
                Logger.d("code:" + code);
                Logger.d("accountId:" + accountId);
                Logger.d("accountName:" + accountName);
                // Cleared first, whatever the code, so a later request can call Login again.
                isLoggingIn = false;
                // The result is kept in SdkModel as well as passed to the listener; loginSDK
                // clears it before each new attempt.
                SdkModel.setLoginRet(code, message, accountId, accessToken);
                if (mLoginListener != null) {
                    mLoginListener.onLogin(code, message, accountId, accessToken);
                } else {
                    Logger.d("[OnLogin] can not found mLoginListener.");
                }
                // The touch layer is removed after every login result, success or failure.
                mainActivity.removeTouchLayer();
            }

            @Override
            public void OnLogout(int code, String message) {
                Logger.d("SDK OnLogout!");
                if (mLogoutListener != null) {
                    mLogoutListener.onLogout("");
                } else {
                    Logger.d("[OnLogout] can not found mLogoutListener.");
                }
            }

            /**
             * 定义游戏退出时通知
             */
            @Override
            public void OnExit(int code, String message) {
                Logger.d("Ndlhapi OnExit!code " + code);
                if (mOnSdkExitListener != null) {
                    mOnSdkExitListener.onNdSdkExit(code, message);
                }
            }

            @Override
            public void OnExtraData(int code, String message) {
                Logger.d("Demo OnExtraData! code=" + code + "msg=" + message);
                onExtraData(code, message);
            }
        });
    }

    private void loginSDK() {
        // A call while a login is pending does nothing, so there is no StatisticsInventory log and
        // no second Login.
        if (!isLoggingIn) {
            isLoggingIn = true;
            StatisticsInventory.addLog("20004");
            SdkModel.clearLoginRet();
            NdlhAPI.Login();
        }
    }

    private void onExtraData(int event, String msg) {
        if (event == 3001) {
            // 弹窗显示SDK返回的信息
            NdAlertDialog.instance(mainActivity, msg).show();
        }
    }

    @Override
    public void onEntry() {
        mainActivity.initReyunSDK();
        this.initSdk();
    }

    @Override
    public void onEvent(String event) {
        // StateMachineMgr sends each event to every registered state, so this check keeps the
        // login request from acting unless state 3 is current.
        if (StateMachineMgr.getInstance().getCurrentState() == 3) {
            if ("EVENT_REQ_SDK_LOGIN".equals(event)) {
                if (this.isInitialized) {
                    loginSDK();
                } else  {
                    this.initSdk();
                }
            }
        }
    }

    @Override
    public void onExit() {
    }
}
