/*
 * A singleton front door that relays the game's calls and Activity lifecycle events to every
 * channel returned by SDKFactory.getSDKs. onApplicationAttachBaseContext comes first: its first
 * call fills XGInfo with device, package, version and screen values, then loads the channels.
 * onCreate gives each channel the forwarding UserCallBack before starting it. That callback relays
 * results to the game's callback and holds one early init result until setUserCallBack arrives.
 * callXGMethod finds extension methods on each channel by reflection and uses the Activity kept by
 * onCreate.
 */
package com.syverio.client.api;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;

import com.syverio.client.api.callback.ActivityCallBack;
import com.syverio.client.api.callback.ExitCallBack;
import com.syverio.client.api.callback.PayCallBack;
import com.syverio.client.api.callback.UserCallBack;
import com.syverio.client.api.callback.XGGenericCallBack;
import com.syverio.client.api.entity.BindMobileInfo;
import com.syverio.client.api.entity.PayInfo;
import com.syverio.client.api.entity.PushInfo;
import com.syverio.client.api.entity.RoleInfo;
import com.syverio.client.api.utils.XGInfo;
import com.syverio.client.api.utils.XGLog;
import com.syverio.client.inner.XGChannel;
import com.syverio.client.message.api.MessageHandler;

import org.json.JSONObject;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

/**
 * SDK 对游戏的唯一入口。进程启动时由 XGApplication 加载渠道，其余调用转给每个渠道。
 */
public class SYVERIO {
    /**
     * Created eagerly with the class, so getInstance needs no locking.
     */
    private static final SYVERIO INSTANCE = new SYVERIO();

    /**
     * Guarded by this object's monitor, so the XGInfo setup and SDKFactory.load run once even if
     * attachBaseContext is called again.
     */
    private boolean loaded = false;
    /**
     * Kept from the latest onCreate. callXGMethod passes it to three-argument methods whose first
     * parameter is not a String, and it is null before onCreate.
     */
    private Activity mActivity;
    /**
     * Set by setUserCallBack and null until then; meanwhile init results are held and other events
     * are dropped.
     */
    private UserCallBack mGameUserCallBack;
    /**
     * 游戏设置回调之前到达的初始化结果，setUserCallBack 时补发
     */
    private Runnable mPendingInitResult;

    /**
     * 交给渠道的用户回调：转给游戏的回调；游戏还没设回调时先记下初始化结果
     */
    private final UserCallBack mForwardUserCallBack = new UserCallBack() {
        @Override
        public void onInitSuccess(final int code, final String msg, final String authInfo) {
            // Only the latest early init result is kept: a second one before setUserCallBack
            // replaces the first.
            deliverInit(new Runnable() {
                @Override
                public void run() {
                    // Reads the field when run, which is after deliverInit or setUserCallBack has
                    // seen it set.
                    mGameUserCallBack.onInitSuccess(code, msg, authInfo);
                }
            });
        }

        @Override
        public void onInitFail(final int code, final String msg, final String authInfo) {
            deliverInit(new Runnable() {
                @Override
                public void run() {
                    mGameUserCallBack.onInitFail(code, msg, authInfo);
                }
            });
        }

        @Override
        public void onLoginSuccess(int code, String authInfo) {
            // Unlike init results, login and logout events that arrive with no game callback are
            // logged and lost, not held.
            UserCallBack cb = gameUserCallBack("onLoginSuccess");
            if (cb != null) {
                cb.onLoginSuccess(code, authInfo);
            }
        }

        @Override
        public void onLoginFail(int code, String msg, String extra) {
            UserCallBack cb = gameUserCallBack("onLoginFail");
            if (cb != null) {
                cb.onLoginFail(code, msg, extra);
            }
        }

        @Override
        public void onLoginCancel(int code, String msg) {
            UserCallBack cb = gameUserCallBack("onLoginCancel");
            if (cb != null) {
                cb.onLoginCancel(code, msg);
            }
        }

        @Override
        public void onLogoutFinish(int code, String msg) {
            UserCallBack cb = gameUserCallBack("onLogoutFinish");
            if (cb != null) {
                cb.onLogoutFinish(code, msg);
            }
        }
    };

    private SYVERIO() {
    }

    public static SYVERIO getInstance() {
        return INSTANCE;
    }

    /**
     * Synchronized so the read sees a callback set on another thread; the event name only labels
     * the warning.
     */
    private synchronized UserCallBack gameUserCallBack(String event) {
        if (mGameUserCallBack == null) {
            XGLog.w(event + " dropped: no UserCallBack set");
        }
        return mGameUserCallBack;
    }

    /**
     * Decides under the lock whether to hold the result, but runs it outside the lock, so the
     * game's callback never executes while this monitor is held.
     */
    private void deliverInit(Runnable result) {
        synchronized (this) {
            if (mGameUserCallBack == null) {
                mPendingInitResult = result;
                return;
            }
        }
        result.run();
    }

    public void setUserCallBack(UserCallBack userCallBack) {
        Runnable pending;
        synchronized (this) {
            mGameUserCallBack = userCallBack;
            // Setting null leaves any held result in place for a later non-null callback. Taking
            // the result clears the slot, so it is replayed only once.
            pending = userCallBack != null ? mPendingInitResult : null;
            if (pending != null) {
                mPendingInitResult = null;
            }
        }
        if (pending != null) {
            // Replayed outside the lock, on the thread that called setUserCallBack.
            pending.run();
        }
    }

    /**
     * Every relay method iterates this list, whose content is whatever SDKFactory loaded.
     */
    public List<XGChannel> getChannels() {
        return SDKFactory.getSDKs();
    }

    /**
     * 渠道号；未加载到渠道时为 XGInfo 的默认值，不会为 null
     */
    public String getChannelId() {
        String channelId = XGInfo.getChannelId();
        // Falls back from XGInfo's value to the first channel's id when that value is null or
        // "undefined"; if XGInfo gives null and no channel is loaded, the result is "undefined".
        if ((channelId == null || "undefined".equals(channelId)) && !getChannels().isEmpty()) {
            channelId = getChannels().get(0).getChannelId();
        }
        return channelId == null ? "undefined" : channelId;
    }

    public void onApplicationAttachBaseContext(Context context) {
        synchronized (this) {
            // Only the first call fills XGInfo and loads channels; later calls skip straight to
            // the channel loop.
            if (!loaded) {
                loaded = true;
                XGInfo.setXGDeviceId(context);
                XGInfo.setPackageName(context.getPackageName());
                try {
                    PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                    XGInfo.setAppVersion(info.versionName);
                    XGInfo.setAppVersionCode(String.valueOf(info.versionCode));
                } catch (Exception e) {
                    // Missing package info leaves the version values unset, but setup continues.
                    XGLog.e("can not read package info", e);
                }
                DisplayMetrics dm = context.getResources().getDisplayMetrics();
                // Stored as width x height in pixels, for example 1080x1920.
                XGInfo.setScreenSize(dm.widthPixels + "x" + dm.heightPixels);
                SDKFactory.load(context);
            }
        }
        // Outside the lock and on every call, so each channel sees every attachBaseContext.
        for (XGChannel channel : getChannels()) {
            channel.onApplicationAttachBaseContext(context);
        }
    }

    public void onApplicationCreate(Application application) {
        // The message handler is configured before any channel's onApplicationCreate.
        MessageHandler.getInstance().configInApplication(application);
        for (XGChannel channel : getChannels()) {
            channel.onApplicationCreate(application);
        }
    }

    public void onApplicationTerminate(Context context) {
        for (XGChannel channel : getChannels()) {
            channel.onApplicationTerminate(context);
        }
    }

    /**
     * 渠道在 onCreate 中就会取用户回调（有时当场回调初始化结果），所以先放入转发回调
     */
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        mActivity = activity;
        MessageHandler.getInstance().configInActivity(activity);
        for (XGChannel channel : getChannels()) {
            // Channels get the forwarding callback, not the game's own, so init results that
            // arrive early can be held.
            channel.setUserCallBack(mForwardUserCallBack);
            channel.onCreate(activity);
        }
    }

    public void login(Activity activity, String customParams) {
        for (XGChannel channel : getChannels()) {
            channel.login(activity, customParams);
        }
    }

    public void logout(Activity activity, String customParams) {
        for (XGChannel channel : getChannels()) {
            channel.logout(activity, customParams);
        }
    }

    public void switchAccount(Activity activity, String customParams) {
        for (XGChannel channel : getChannels()) {
            channel.switchAccount(activity, customParams);
        }
    }

    public void openUserCenter(Activity activity, String customParams) {
        for (XGChannel channel : getChannels()) {
            channel.openUserCenter(activity, customParams);
        }
    }

    public void pay(Activity activity, PayInfo payInfo, PayCallBack payCallBack) {
        // Logs the whole PayInfo.toString, including uid, role and trade number.
        XGLog.i("pay " + payInfo);
        for (XGChannel channel : getChannels()) {
            channel.pay(activity, payInfo, payCallBack);
        }
    }

    public void exit(Activity activity, ExitCallBack exitCallBack, String customParams) {
        // With no channel loaded, the game's own exit path runs at once; otherwise every channel
        // receives the same callback.
        if (getChannels().isEmpty()) {
            exitCallBack.onNoChannelExiter();
            return;
        }
        for (XGChannel channel : getChannels()) {
            channel.exit(activity, exitCallBack, customParams);
        }
    }

    public void releaseResource(Activity activity, String customParams) {
        for (XGChannel channel : getChannels()) {
            channel.releaseResource(activity, customParams);
        }
    }

    /**
     * Role events go to every channel with the same RoleInfo object.
     */
    public void onCreateRole(RoleInfo roleInfo) {
        for (XGChannel channel : getChannels()) {
            channel.onCreateRole(roleInfo);
        }
    }

    public void onEnterGame(RoleInfo roleInfo) {
        for (XGChannel channel : getChannels()) {
            channel.onEnterGame(roleInfo);
        }
    }

    public void onRoleLevelup(RoleInfo roleInfo) {
        for (XGChannel channel : getChannels()) {
            channel.onRoleLevelup(roleInfo);
        }
    }

    public void onEvent(RoleInfo roleInfo, String eventId, String eventDesc, int eventVal, JSONObject extra) {
        for (XGChannel channel : getChannels()) {
            channel.onEvent(roleInfo, eventId, eventDesc, eventVal, extra);
        }
    }

    /**
     * bindMobile and sendCaptcha hand the same callback object to each channel.
     */
    public void bindMobile(BindMobileInfo bindMobileInfo, String customParams, ActivityCallBack callBack) {
        for (XGChannel channel : getChannels()) {
            channel.bindMobile(bindMobileInfo, customParams, callBack);
        }
    }

    public void sendCaptcha(BindMobileInfo bindMobileInfo, ActivityCallBack callBack) {
        for (XGChannel channel : getChannels()) {
            channel.sendCaptcha(bindMobileInfo, callBack);
        }
    }

    public void onPushMessage(PushInfo pushInfo) {
        // Only logged; no channel receives push messages from here.
        XGLog.i("push message " + pushInfo);
    }

    /**
     * 是否有渠道支持该扩展方法
     */
    public boolean isMethodSupport(String methodName) {
        // True as soon as one channel supports the name; false when no channels are loaded.
        for (XGChannel channel : getChannels()) {
            if (channel.isMethodSupported(methodName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 调用渠道的扩展方法。按名字和参数形状找方法：
     * () ；(String param) ；(String param 或 Object activity, XGGenericCallBack, String customInfo)。
     * 不支持的名字不做任何事，返回 null。
     */
    public String callXGMethod(final String methodName, String param, XGGenericCallBack callBack, String customInfo) {
        if (callBack == null) {
            // A null callback is replaced by one that only logs, so channel methods never receive
            // null here.
            callBack = new XGGenericCallBack() {
                @Override
                public void onXGGenericCallBack(int code, String info, Object result) {
                    XGLog.d(methodName + " result: " + code + ", " + info + ", " + result);
                }
            };
        }
        String result = null;
        // Every supporting channel is called. The returned string comes from the last channel
        // whose method gave a non-null value, and is null when none did.
        for (XGChannel channel : getChannels()) {
            if (!channel.isMethodSupported(methodName)) {
                XGLog.w(channel.getChannelId() + " does not support " + methodName);
                continue;
            }
            Method method = null;
            Object[] args = null;
            // Takes the first public method with this name whose parameters match a known shape;
            // overloads of other shapes are skipped.
            for (Method m : channel.getClass().getMethods()) {
                if (!m.getName().equals(methodName)) {
                    continue;
                }
                Class<?>[] types = m.getParameterTypes();
                if (types.length == 0) {
                    args = new Object[0];
                } else if (types.length == 1 && types[0] == String.class) {
                    args = new Object[]{param};
                } else if (types.length == 3 && types[1] == XGGenericCallBack.class && types[2] == String.class) {
                    // For example, a method (Activity, XGGenericCallBack, String) gets mActivity
                    // first, while (String, XGGenericCallBack, String) gets param.
                    args = new Object[]{types[0] == String.class ? param : mActivity, callBack, customInfo};
                } else {
                    continue;
                }
                method = m;
                break;
            }
            if (method == null) {
                // A supporting channel without a usable method is logged and passed over.
                XGLog.w(channel.getChannelId() + " has no method " + methodName + " of a known shape");
                continue;
            }
            try {
                Object r = method.invoke(channel, args);
                if (r != null) {
                    result = String.valueOf(r);
                }
            } catch (InvocationTargetException e) {
                // A failure inside one channel's method is logged with its cause, and the loop
                // goes on to the next channel.
                XGLog.e("error in " + methodName, e.getCause());
            } catch (IllegalAccessException e) {
                XGLog.e("can not call " + methodName, e);
            }
        }
        return result;
    }

    /**
     * This and the lifecycle relays below only forward the game Activity's callbacks to each
     * channel, in list order.
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        for (XGChannel channel : getChannels()) {
            channel.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        for (XGChannel channel : getChannels()) {
            channel.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
        }
    }

    public void onStart(Activity activity) {
        for (XGChannel channel : getChannels()) {
            channel.onStart(activity);
        }
    }

    public void onRestart(Activity activity) {
        for (XGChannel channel : getChannels()) {
            channel.onRestart(activity);
        }
    }

    public void onResume(Activity activity) {
        for (XGChannel channel : getChannels()) {
            channel.onResume(activity);
        }
    }

    public void onPause(Activity activity) {
        for (XGChannel channel : getChannels()) {
            channel.onPause(activity);
        }
    }

    public void onStop(Activity activity) {
        for (XGChannel channel : getChannels()) {
            channel.onStop(activity);
        }
    }

    public void onDestroy(Activity activity) {
        for (XGChannel channel : getChannels()) {
            channel.onDestroy(activity);
        }
    }

    public void onNewIntent(Activity activity, Intent intent) {
        for (XGChannel channel : getChannels()) {
            channel.onNewIntent(activity, intent);
        }
    }

    public void onSaveInstanceState(Activity activity, Bundle outState) {
        for (XGChannel channel : getChannels()) {
            channel.onSaveInstanceState(activity, outState);
        }
    }

    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        for (XGChannel channel : getChannels()) {
            channel.onConfigurationChanged(activity, newConfig);
        }
    }
}
