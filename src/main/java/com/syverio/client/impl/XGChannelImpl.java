/*
 * Connects the game-facing channel interface to KSGameSdk for login, payment, user info, real-name
 * age checks, sharing and tracking. onCreate must run first: it stores the activity used by most
 * other methods and binds the shared GlobalCallback for account events. It then goes through an
 * optional permission tip and a ZbPermission request. Every outcome (granted, denied or refused)
 * ends in initSDK, which reports init success or failure through mUserCallBack. pay first creates
 * an order through OrderService. Only when that order exists does it build the channel's payment
 * map, install a ChannelPayCallback on the same GlobalCallback and start the SDK payment.
 */
package com.syverio.client.impl;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.Gson;
import com.obdetix.sdk.config.GameAccount;
import com.obdetix.sdk.config.KSCallbackListenerNullException;
import com.obdetix.sdk.config.KSGameSdk;
import com.obdetix.sdk.config.KSOptConfig;
import com.obdetix.sdk.config.KSPTracking;
import com.obdetix.sdk.config.KSShareConfig;
import com.obdetix.sdk.module.bean.UserInfo;
import com.obdetix.sdk.module.dataresult.RealNameAgeCallback;
import com.obdetix.sdk.module.dataresult.UserInfoCallback;
import com.obdetix.sdk.module.view.PermissionTipDialog;
import com.obdetix.sdk.share.ShareManager;
import com.obdetix.sdk.utils.ReflectUtils;
import com.unistrong.yang.zb_permission.ZbPermission;
import com.syverio.client.api.callback.PayCallBack;
import com.syverio.client.api.callback.XGGenericCallBack;
import com.syverio.client.api.entity.PayInfo;
import com.syverio.client.api.entity.PayResult;
import com.syverio.client.api.entity.RoleInfo;
import com.syverio.client.api.utils.XGInfo;
import com.syverio.client.api.utils.XGLog;
import com.syverio.client.core.entity.CreateOrderResponse;
import com.syverio.client.core.service.OrderCallBack;
import com.syverio.client.core.service.OrderService;
import com.syverio.client.impl.callback.AccountCallback;
import com.syverio.client.impl.callback.ChannelPayCallback;
import com.syverio.client.impl.callback.GlobalCallback;
import com.syverio.client.impl.callback.LoginCallbacl;
import com.syverio.client.impl.callback.OrderPayCallBack;
import com.syverio.client.inner.XGChannel;
import com.syverio.client.support.ShareUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class XGChannelImpl extends XGChannel {
    /**
     * Shared between account events bound in onCreate and the payment callback that pay replaces
     * on each call, so only the most recent payment is routed through it.
     */
    private GlobalCallback globCallback = new GlobalCallback();
    private Activity mActivity;
    /**
     * Request code handed to ZbPermission in requestPermissions.
     */
    private final int REQUEST_ALL = 300;

    /**
     * 初始化sdk，包括跟踪SDK
     *
     * @param activity
     */
    private void initSDK(Activity activity) {
        try {
            KSShareConfig ksShareConfig = new KSShareConfig();
            ksShareConfig.setWxAppId(XGInfo.getValue("shareWXAppID"));        //微信分享的appid
            ksShareConfig.setWeiboAppKey(XGInfo.getValue("shareSinaAppKey"));   //新浪微博分享的appkey
            // Several options are switched by exact appId value: pay type is 0 for two specific
            // IDs and 1 otherwise, paying with the game account is enabled for one ID, and the
            // private URL type is 1 for one ID. appId must be configured, because equals is called
            // on it directly.
            KSOptConfig ksOptConfig = new KSOptConfig.Builder(XGInfo.getValue("appId"), XGInfo.getValue("appKey"))
                    .setTKIOEnabled(true)
                    .setTKIOAppKey(XGInfo.getValue("trackingAppKey"))
                    .setDebugEnabled("true".equals(XGInfo.getValue("testDebug")))
                    .setTKIOPayType(XGInfo.getValue("appId").equals("10128") || XGInfo.getValue("appId").equals("10151") ? 0 : 1)
                    .setPayUseGameAccount(XGInfo.getValue("appId").equals("10110"))
                    .setShowSmsLogin("true".equals(XGInfo.getValue("showSmsLogin")))
                    .setPrivateUrlType(XGInfo.getValue("appId").equals("10037") ? 1 : 0)
                    .setIsExtend(false)
                    .setShareConfig(ksShareConfig)//设置分享
                    .build();
            KSGameSdk.getInstance().setConfig(ksOptConfig);
            KSGameSdk.getInstance().init(activity, new LoginCallbacl());

            // Success is reported as soon as init returns without one of the two caught
            // exceptions. It does not wait for any later SDK callback.
            this.mUserCallBack.onInitSuccess(200, "Succes.", null);
        } catch (KSCallbackListenerNullException e) {
            XGLog.e("初始化失败" + e.getMessage());
            this.mUserCallBack.onInitFail(1000, e.getMessage(), null);
        } catch (ReflectUtils.ReflectException e) {
            XGLog.e("初始化失败" + e.getMessage());
            this.mUserCallBack.onInitFail(1000, e.getMessage(), null);
        }
    }

    private void requestPermissions(final Activity activity, final boolean hasSina) {
        // Write-storage permission is requested only when Weibo sharing is configured. Otherwise
        // the only request is for phone-state permission.
        ZbPermission.needPermission(activity, REQUEST_ALL,
                hasSina ? new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE}
                        : new String[]{Manifest.permission.READ_PHONE_STATE},
                new ZbPermission.ZbPermissionCallback() {
                    @Override
                    public void permissionSuccess(int requestCode) {
                        XGLog.d("XGChannelImpl--->permissionSuccess--->授权成功");
                        initSDK(activity);
                    }

                    @Override
                    public void permissionFail(int requestCode) {
                        Toast.makeText(activity, "有权限未授予成功，请前往设置界面授予相关权限", Toast.LENGTH_SHORT).show();
                        // Denial still initializes the SDK; the user only gets a toast asking them
                        // to grant the permissions in settings.
                        initSDK(activity);
                    }
                });

    }

    /**
     * 唤起未实名提示
     */
    public void callNotRealNameTip() {
        // Uses the activity stored by onCreate, so calling this before onCreate throws. The SDK
        // tip is shown on the UI thread because callers may be on another thread.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                KSGameSdk.getInstance().showTouristLoginTip(mActivity);
            }
        });
    }

    public String getChannelId() {
        // The same token pay checks for inside uids for one appId.
        return "jinshan";
    }

    /**
     * The activity argument is ignored in favour of mActivity. The method returns "1" at once, and
     * the real answer arrives later through callback with code 200 or -1, together with param
     * echoed back unchanged.
     */
    public String getXGRealNameInfoWithAge(Object activity, final XGGenericCallBack callback, final String param) {
        KSGameSdk.getInstance().getRealNameAge(mActivity, new RealNameAgeCallback() {
            @Override
            public void onGetRealNameAgeSucc(boolean isRealNameAge, int age) {
                JSONObject mJsonObject = new JSONObject();
                try {
                    if (isRealNameAge) {
                        /*查询成功且提供了年龄*/
                        mJsonObject.put("age", age);
                    } else {
                        /*查询成功，但是不提供年龄*/
                        mJsonObject.put("age", 0);
                    }
                    // Adulthood is read from the raw age argument, not from the value stored
                    // above: age 18 gives isAdult true, age 17 gives false.
                    if (age > 17) {
                        /*成年*/
                        mJsonObject.put("isAdult", true);
                    } else {
                        /*未成年*/
                        mJsonObject.put("isAdult", false);
                    }
                    mJsonObject.put("isRealName", isRealNameAge);
                } catch (JSONException e) {
                    XGLog.e("onloginSuccess--->", e);
                }
                callback.onXGGenericCallBack(200, param, mJsonObject);
            }

            @Override
            public void onGetRealNameAgeFailed() {
                /*查询超时或者失败*/
                JSONObject mJsonObject = new JSONObject();
                try {
                    /*查询失败*/
                    mJsonObject.put("isRealName", false);
                    /*查询失败，年龄给0*/
                    mJsonObject.put("age", 0);
                    /*认为是未成年*/
                    mJsonObject.put("isAdult", false);
                } catch (JSONException e) {
                    XGLog.e("onloginSuccess--->", e);
                }
                // On failure the JSON still has all three keys, set to not real-name, age 0 and
                // not adult, so the caller can read the same fields in both cases.
                callback.onXGGenericCallBack(-1, param, mJsonObject);
            }
        });

        return "1";
    }

    public String getXGUserInfo(Object activity, final XGGenericCallBack callback, final String param) {
        KSGameSdk.getInstance().getUserInfo(mActivity, new UserInfoCallback() {
            @Override
            public void onGetUserInfoSucc(UserInfo userInfo) {
                // The whole UserInfo object is serialized by Gson, so the JSON keys follow its
                // field names.
                String json = new Gson().toJson(userInfo);
                XGLog.i("getXGUserInfo is:" + json);
                callback.onXGGenericCallBack(200, param, json);
            }

            @Override
            public void onGetUserInfoFailed() {
                // On failure the payload is an empty string, not JSON, with code -1.
                callback.onXGGenericCallBack(-1, param, "");
            }
        });

        return "1";
    }

    public boolean isMethodSupported(String paramString) {
        // Lists the six optional method names this channel implements. Each one matches a public
        // method of this class.
        return ("getXGRealNameInfoWithAge".equals(paramString)) ||
                ("getXGUserInfo".equals(paramString)) ||
                ("callNotRealNameTip".equals(paramString)) ||
                ("uploadEvent".equals(paramString)) ||
                ("share".equals(paramString)) ||
                ("openAppSettings".equals(paramString));
    }

    public void login(Activity activity, String paramString) {
        // paramString is not used by login or logout.
        KSGameSdk.getInstance().login(activity);
    }

    public void logout(Activity activity, String paramString) {
        KSGameSdk.getInstance().logout(activity);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Passes activity results to ShareManager so that share flows started through ShareUtils
        // get their results back.
        ShareManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    public void onCreate(final Activity activity) {
        mActivity = activity;
        AccountCallback acc = new AccountCallback(mUserCallBack, activity);
        globCallback.setAccountCallBack(acc);
        GameAccount.getInstance().bindEventListener(globCallback);
        // Weibo counts as configured only when its app key is non-empty and not "0". For example,
        // a key of "0" makes hasSina false, so only phone-state permission is requested.
        final boolean hasSina = !TextUtils.isEmpty(XGInfo.getValue("shareSinaAppKey"))
                && !"0".equals(XGInfo.getValue("shareSinaAppKey"));
        // When showPermissionTip is "true", the SDK's tip dialog runs first. Accepting it leads to
        // the real permission request, and refusing it skips straight to initSDK.
        if ("true".equals(XGInfo.getValue("showPermissionTip"))) {
            KSGameSdk.getInstance().checkPermission(activity, hasSina, new PermissionTipDialog.OnPermissionTipListener() {
                @Override
                public void onPermissionGrantedListener() {
                    XGLog.d("onPermissionGrantedListener--requestPermissions");
                    requestPermissions(activity, hasSina);
                }

                @Override
                public void onPermissionRefuseListener() {
                    XGLog.d("onPermissionRefuseListener--init");
                    initSDK(activity);
                }
            });
        } else {
            requestPermissions(activity, hasSina);
        }
    }

    /*角色创建数据上报*/
    public void onCreateRole(RoleInfo roleInfo) {
        // Reports the role's uid to tracking as a register event.
        KSPTracking.onRegisterEvent(roleInfo.getUid());
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // Passes system permission results on to ZbPermission, which issued the request in
        // requestPermissions.
        ZbPermission.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    public void openAppSettings() {
        KSGameSdk.getInstance().openAppSettings(mActivity);
    }

    /**
     * 进入用户中心
     */
    public void openUserCenter(final Activity activity, String paramString) {
        // Uses the activity passed in, not mActivity, and opens the SDK user center on the UI
        // thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                KSGameSdk.getInstance().userInfoCenter(activity);
            }
        });
    }

    public void pay(Activity activity, final PayInfo payInfo, final PayCallBack payCallBack) {
        OrderPayCallBack payCallBackInside = new OrderPayCallBack(activity, payCallBack);
        /**
         * 下单，下单成功后，才能进行支付
         */
        OrderCallBack orderCallBack = new OrderCallBack() {
            @SuppressWarnings("unchecked")
            @Override
            public void onOrderCreated(PayInfo payInfo1, CreateOrderResponse orderResponse) {
                try {
                    HashMap payMsg = new HashMap();
                    payMsg.put("uid", payInfo1.getUid());
                    // For appId 10110 only, a uid containing "jinshan" in any letter case has its
                    // first nine characters dropped before it goes to the SDK. Every other uid is
                    // sent unchanged.
                    if (XGInfo.getValue("appId").equals("10110") && payInfo1.getUid().toLowerCase().contains("jinshan")) { //去除uid 中的jinshan 前缀
                        payMsg.put("uid", payInfo1.getUid().substring(9));
                    } else {
                        XGLog.d("Normal--->pay");
                    }
                    payMsg.put("productId", payInfo1.getProductId());
                    payMsg.put("productName", payInfo1.getProductName());
                    payMsg.put("productDec", payInfo1.getProductDesc());

                    // 单位：元，向上取整
                    payMsg.put("Price", String.valueOf((int) Math.ceil(payInfo1.getPayAmount() / 100.0F)));

                    payMsg.put("amount", String.valueOf(payInfo1.getProductQuantity()));
                    payMsg.put("priceTitle", payInfo1.getCurrencyName());
                    payMsg.put("serverId", payInfo1.getServerId());
                    payMsg.put("serverName", payInfo1.getServerId());
                    payMsg.put("roleId", payInfo1.getRoleId());
                    payMsg.put("roleName", payInfo1.getRoleName());
                    payMsg.put("ext", orderResponse.getData().getTradeNo());//透传内容，用在支付完成后，以便于核实

                    // Installed before KSGameSdk.pay, so the shared GlobalCallback already holds
                    // this order's details when the SDK reports the payment result.
                    globCallback.setChannelPayCallback(new ChannelPayCallback(payCallBack, payInfo1, orderResponse));

                    KSGameSdk.getInstance().pay(mActivity, payMsg);
                } catch (Exception e) {
                    XGLog.e("error in jinshan's pay", e);
                    // Any exception while building the payment map or starting the payment is
                    // reported to the game as a failed payment with code 2000 and its game trade
                    // number.
                    PayResult errorResult = new PayResult(2000, "pay failed:" + e.getMessage(), payInfo1.getGameTradeNo());
                    payCallBack.onPayFail(payInfo1, errorResult);
                }


            }
        };


        // payInfo is only handed to the SDK inside onOrderCreated, so no channel payment starts
        // unless OrderService first creates the order.
        OrderService.createOrder(activity, XGInfo.getValue("appId"), payInfo, orderCallBack, payCallBackInside);
    }

    public void share(String paramString, final XGGenericCallBack xgGenericCallBack, final String param) {
        // Uses mActivity, so share depends on onCreate having run.
        ShareUtils.doShare(mActivity, paramString, xgGenericCallBack, param);
    }

    /**
     * 上传游戏事件，仅 appId 10128 支持
     *
     * @param paramString 事件编号
     */
    public void uploadEvent(String paramString) {
        XGLog.d("XGChannelImpl--->uploadEvent--->" + paramString);
        if (!XGInfo.getValue("appId").equals("10128")) {
            XGLog.d("game not support uploadEvent");
            return;
        }
        // parseInt is outside the try, so a non-numeric paramString throws NumberFormatException
        // to the caller. Inside the try, the parsed event is only logged.
        int event = Integer.parseInt(paramString);
        try {
            XGLog.d("XGChannelImpl--->reportMoshi--->" + event);
        } catch (Exception e) {
            XGLog.e("XGChannelImpl--->reportMoshi--->", e);
            e.printStackTrace();
        }
    }
}
