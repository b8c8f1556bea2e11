/*
 * Single entry point the game calls for init, login, logout, payment, permissions, real-name
 * checks, user info and sharing; most methods just hand off to KingSoftAccount, PayCommander, the
 * model classes or ShareManager. A KSOptConfig must be given through setConfig before init,
 * because init throws while it is null and KSPTracking reads the same config through
 * getInstance().getConfig(). init starts tracking and share setup, then fetches remote config
 * asynchronously and reports the result through the caller's listener. pay, logout and
 * userInfoCenter run guards or clear saved credentials before delegating.
 */
package com.obdetix.sdk.config;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;

import com.obdetix.sdk.api.http.Http;
import com.obdetix.sdk.api.http.HttpMethod;
import com.obdetix.sdk.module.bean.SaveAccount;
import com.obdetix.sdk.module.dataresult.KingSoftAccount;
import com.obdetix.sdk.module.dataresult.RealNameAgeCallback;
import com.obdetix.sdk.module.dataresult.RealNameInfoCallback;
import com.obdetix.sdk.module.dataresult.UserInfoCallback;
import com.obdetix.sdk.module.model.AccountAuthenticationModel;
import com.obdetix.sdk.module.model.PassportLoginModel;
import com.obdetix.sdk.module.pay.PayCommander;
import com.obdetix.sdk.module.view.PermissionTipDialog;
import com.obdetix.sdk.report.HttpReport;
import com.obdetix.sdk.share.ShareCallback;
import com.obdetix.sdk.share.ShareManager;
import com.obdetix.sdk.share.ShareParam;
import com.obdetix.sdk.share.SharePlatForm;
import com.obdetix.sdk.utils.AndroidUtil;
import com.obdetix.sdk.utils.Hashon;
import com.obdetix.sdk.utils.PrivatePermissionUtils;
import com.syverio.client.core.utils.RUtil;
import com.obdetix.sdk.utils.ReflectUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class KSGameSdk {
    //volatile修饰是为了保证在高并发线程高效，安全的情况下做单例操作。
    private static volatile KSGameSdk ksGameSdk = null;
    /**
     * Null until setConfig is called; nothing here copies it, so later changes to the config
     * object's public fields are seen by every reader.
     */
    private KSOptConfig config = null;

    private KSGameSdk() {
    }

    public KSOptConfig getConfig() {
        return config;
    }

    public void setConfig(KSOptConfig config) {
        this.config = config;
    }

    public static KSGameSdk getInstance() {

        //这里两次 if (ksGameSdk == null)是为了提高效率，如果这里不写，那么每调用一次getInstance()方法都会执行
        // 一次synchronized同步方法，虽然保证了多线程下的安全，但会使效率变低。
        if (ksGameSdk == null) {
            synchronized (KSGameSdk.class) {
                if (ksGameSdk == null) {
                    ksGameSdk = new KSGameSdk();
                }
            }
        }

        //返回实例化成功后的对象。
        return ksGameSdk;
    }

    /**
     * 打开应用设置页
     * @param context
     */
    public void openAppSettings(Context context) {
        // Opens the system details page for this app; the "package:<name>" URI picks which app's
        // page is shown.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // Needed because context may not be an Activity, and starting an activity from a
        // non-Activity context without this flag fails.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri = Uri.fromParts("package", context.getPackageName(), null);
        intent.setData(uri);
        context.startActivity(intent);
    }

    /**
     * 登录
     * @param context
     */
    public void login(Context context){
        // The timestamp is taken here at call time and handed to KingSoftAccount with the login
        // request.
        long time = System.currentTimeMillis();
        KingSoftAccount.getInstance(context).login(time);
    }

    /**
     * 检查权限
     * @param activity
     * @param needCheckStorage 是否需要读写权限
     * @param listener
     */
    public void checkPermission(Activity activity, boolean needCheckStorage, PermissionTipDialog.OnPermissionTipListener listener) {

        // When the private-permission gate is off, no prompt is shown and the caller gets
        // onPermissionRefuseListener straight away, the same callback used when nothing is
        // missing.
        if(!PrivatePermissionUtils.isShowPrivatePermission()){
            listener.onPermissionRefuseListener();
            return;
        }

        // Runtime permission checks exist only from API 23 (M); on older versions the listener is
        // called directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> permission = new ArrayList<>();
            // Storage is checked only when the caller asks for it; phone state is checked every
            // time.
            if (needCheckStorage) {
                if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    permission.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }
            }
            if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                permission.add(Manifest.permission.READ_PHONE_STATE);
            }

            // The list only decides whether to show the dialog and is not passed to it; the style
            // depends on needCheckStorage alone, so needCheckStorage true with only phone state
            // missing still gives style 1.
            if (permission.size() > 0) {
                PermissionTipDialog dialog = new PermissionTipDialog(activity, RUtil.getStyle(activity, "dialog"));
                dialog.setStyle(needCheckStorage ? 1 : 0);
                dialog.setOnPermissionTipListener(listener);
                dialog.show();
            } else {
                // Everything already granted ends in the same callback as a refusal, so the
                // listener cannot tell the two apart.
                listener.onPermissionRefuseListener();
            }
        }else{
            listener.onPermissionRefuseListener();
        }
    }


    /**
     * 支付
     * @param context
     * @param params
     */
    public void pay(Context context, HashMap<String, Object> params) {

        // Null input is ignored with no callback to the caller.
        if (context == null || params == null) {
            return;
        }

        Bundle bundle = new Bundle();
        // The map is turned into one string by Hashon and stored under "payRequest", which
        // PayCommander receives in the bundle.
        bundle.putString("payRequest", new Hashon().fromHashMap(params));

        // A locked pay state or a fast repeat click drops the request silently, with no callback.
        boolean isLock = KingSoftAccount.getInstance(context).isLockPay();
        if (isLock) {
            return;
        }
        if (AndroidUtil.isFastClick()) {
            return;
        }

        // KingSoftAccount is told about the payment before PayCommander starts it, so its own
        // state is updated first.
        KingSoftAccount.getInstance(context).pay();
        PayCommander.getInstance().pay(context,bundle);
    }

    /**
     * 用户中心登出
     * @param context
     */

    public void logout(Context context){

        // Reports the click, then blanks the saved name and password before the account logout, so
        // the saved credentials are already cleared when logout starts.
        HttpReport.logstatDataReport("logout/clickLogout");
        long time = System.currentTimeMillis();
        //清空保存的账号和密码
        SaveAccount.setName("");
        SaveAccount.setPwd("");
        KingSoftAccount.getInstance(context).logout(time);
    }

    /**
     * 账号中心
     * @param context
     */
    public void userInfoCenter(Context context){
        // A fast repeat click is ignored so the user center is not opened twice.
        if (AndroidUtil.isFastClick()) {
            return;
        }
        KingSoftAccount.getInstance(context).showUserInfomation(context);
    }

    /**
     * 实名认证
     * @param context
     * @param callback
     */
    public void getRealNameInfo(Context context, RealNameInfoCallback callback){
        AccountAuthenticationModel.getRealNameInfo(context,callback);
    }

    /**
     * 实名认证
     * @param context
     * @param callback
     */
    public void getRealNameAge(Context context, RealNameAgeCallback callback){
        AccountAuthenticationModel.getRealNameAge(context,callback);
    }

    /**
     * 用户中心信息
     * @param context
     * @param callback
     */
    public void getUserInfo(Context context, UserInfoCallback callback){
        PassportLoginModel.getUserInfo(context,callback);
    }

    /**
     * 防沉迷认证
     * @param context
     */
    public void doIdentify(Context context){
        KingSoftAccount.getInstance(context).doIdentify(context);
    }

    /**
     * 游客登录提示
     * @param context
     */
    public void showTouristLoginTip(Context context){
        KingSoftAccount.getInstance(context).showTouristLoginTip(context);
    }

    /**
     * 初始化
     * @param activity
     * @param listener 回调
     * @throws KSCallbackListenerNullException
     */
    public void init(Activity activity, final KSCallbackListener<String> listener) throws KSCallbackListenerNullException, ReflectUtils.ReflectException {
        // Checked before anything else, so with no config no report is sent and no tracking or
        // share setup happens; the exception type is reused for this case.
        if(config == null){
            throw new KSCallbackListenerNullException("config is not init");
        }

        HttpReport.logstatDataReport("init/startInit");

        // May throw if tracking is enabled and the key is empty or the reflective calls fail; the
        // exception leaves init at once, so share setup and the config request never run.
        KSPTracking.init(activity.getApplication(), config.getTkioAppKey(), config.isDebugEnabled());
        ShareManager.getInstance().shareInit(activity,config.getShareConfig());
        // The request is asynchronous; the listener gets 1 and "success" or 0 and "get config
        // failure" before the report is sent, and neither the result string nor errCode reaches
        // the listener.
        HttpMethod.getInitConfig(activity, new Http.RequestListener() {

            @Override
            public void onSuccess(String result) {

                listener.callback(1, "success");

                HttpReport.logstatDataReport("init/initSuccess");
            }

            @Override
            public void onFailure(int errCode) {

                listener.callback(0, "get config failure");

                HttpReport.logstatDataReport("init/initFailure");
            }
        });
    }

    /**
     * 分享接口
     * @param activity
     * @param sharePlatForm 分享平台
     * @param shareParam 分享参数
     * @param listener 回调
     */
    public void share(Activity activity, SharePlatForm sharePlatForm, ShareParam shareParam, ShareCallback listener){
        ShareManager.getInstance().share(activity, sharePlatForm, shareParam, listener);
    }
}
