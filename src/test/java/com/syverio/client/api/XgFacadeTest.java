/*
 * Exercises the SYVERIO facade with the jinshan channel against the local HTTP server: init and
 * permission handling, exit and bind-mobile answers, the callXGMethod extras, login, logout, user
 * centre and payment. Every callback built by users() and pays() appends a short "event code ..."
 * string to the shared list got, so each test asserts on the order and content of that list. setUp
 * and tearDown reset the KS statics through SdkStatics.freshKs. tearDown also reloads XGInfo from
 * the asset config and drops the user callback, because tests change both and Robolectric keeps
 * statics across tests. Screens started on the KS side are picked up with started, and waits go
 * through settle.
 */
package com.syverio.client.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.StandInRuns.settle;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.obdetix.sdk.module.dataresult.KingSoftAccountData;
import com.obdetix.sdk.module.pay.PayRequest;
import com.obdetix.sdk.module.view.PassportLoginActivity;
import com.obdetix.sdk.module.view.PayActivity;
import com.obdetix.sdk.module.view.TouristLoginTipDialog;
import com.obdetix.sdk.utils.SdkPreference;
import com.obdetix.sdk.module.view.UserInfoActivity;
import com.syverio.client.api.callback.ActivityCallBack;
import com.syverio.client.api.callback.ExitCallBack;
import com.syverio.client.api.callback.PayCallBack;
import com.syverio.client.api.callback.UserCallBack;
import com.syverio.client.api.callback.XGGenericCallBack;
import com.syverio.client.api.entity.BindMobileInfo;
import com.syverio.client.api.entity.PayInfo;
import com.syverio.client.api.entity.PayResult;
import com.syverio.client.api.utils.ResponseInfo;
import com.syverio.client.api.utils.XGInfo;
import com.syverio.client.core.utils.RUtil;
import com.syverio.client.impl.XGChannelImpl;
import com.syverio.client.support.PayTipDialog;
import com.syverio.client.support.TouristPayTipDialog;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.XgPaths;
import testsupport.SdkStatics;
import testsupport.StandInRuns;

/** The XG facade as the app and the LH SDK call it, with the "jinshan" channel and the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = XGApplication.class)
public class XgFacadeTest {
    /**
     * Shared event log. init clears it, so assertions see only events from after a test's own
     * init.
     */
    private final List<String> got = new ArrayList<>();
    /**
     * The same process-wide singleton in every test, so its state outlives a test; hence the
     * resets in tearDown.
     */
    private final SYVERIO xg = SYVERIO.getInstance();
    private Activity act;

    @Before
    public void setUp() throws Exception {
        standin.StandInServer.start();
        SdkStatics.freshKs();
        act = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        // Tests overwrite XGInfo through setConfigProperties, and reloading from the asset config
        // undoes that before the next test.
        XGInfo.loadFromAssertConfig(RuntimeEnvironment.getApplication());
        // Detaches this instance's callback so later init results are not appended to a discarded
        // list.
        xg.setUserCallBack(null);
        SdkStatics.freshKs();
    }

    /** The next screen started (from the application context, as KS starts them) of that type. */
    private <T extends Activity> T started(Class<T> type) throws Exception {
        // A one-element array lets the lambda passed to settle keep the intent it polled.
        Intent[] next = {null};
        // Each poll pops the next started intent, and intents for other screens are consumed and
        // dropped. The one returned is therefore the first matching screen started since the
        // earlier polls.
        settle(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                && next[0].getComponent() != null && next[0].getComponent().getClassName().equals(type.getName()));
        // Builds the screen from the exact intent it was started with, so that intent's extras
        // reach onCreate.
        return Robolectric.buildActivity(type, next[0]).setup().get();
    }

    /** A new KS phone account registered on the stand-in (which leaves it logged in); returns the phone. */
    private static String register() throws Exception {
        // settle fails with "timed out" after 10 seconds if the config is never stored.
        settle(() -> SdkPreference.getSystemConfig().length() > 0); // KS init has its config, as before a user's tap
        // The phone is "137" plus eight random digits (10000000 to 99999998), so separate runs
        // very likely register distinct accounts on the server.
        return StandInRuns.registerKsPhone("137", "xg_pass_1");
    }

    private static View view(Activity a, String id) {
        // Looks a view up by its resource name through RUtil.getId rather than an R constant.
        return a.findViewById(RUtil.getId(a, id));
    }

    private UserCallBack users() {
        return new UserCallBack() {
            // Each entry keeps only the event and its code. Login also keeps authInfo so the login
            // test can parse it as JSON.
            public void onInitSuccess(int code, String msg, String authInfo) { got.add("initSuccess " + code); }
            public void onInitFail(int code, String msg, String authInfo) { got.add("initFail " + code); }
            public void onLoginSuccess(int code, String authInfo) { got.add("login " + code + " " + authInfo); }
            public void onLoginFail(int code, String msg, String extra) { got.add("loginFail " + code); }
            public void onLoginCancel(int code, String msg) { got.add("loginCancel " + code); }
            public void onLogoutFinish(int code, String msg) { got.add("logout " + code); }
        };
    }

    private PayCallBack pays() {
        return new PayCallBack() {
            // Success and cancel keep the trade number and fail keeps the message, so tests can
            // match the exact order and reason.
            public void onPaySuccess(PayInfo p, PayResult r) { got.add("paid " + r.getCode() + " " + r.getXgTradeNo()); }
            public void onPayFail(PayInfo p, PayResult r) { got.add("fail " + r.getCode() + " " + r.getMsg()); }
            public void onPayCancel(PayInfo p, PayResult r) { got.add("cancel " + r.getCode() + " " + r.getXgTradeNo()); }
            public void onPayOthers(PayInfo p, PayResult r) { got.add("other " + r.getCode()); }
            public void onPayProgress(PayInfo p, PayResult r) { got.add("progress " + r.getCode()); }
        };
    }

    /** platformInit's order: onCreate, then setUserCallBack. */
    private void init() {
        // Clearing here discards events from any earlier init in the same test.
        got.clear();
        xg.onCreate(act, new Bundle());
        xg.setUserCallBack(users());
    }

    @Test
    public void processStartLoadsTheJinshanChannel() {
        // With no call made, the channel set up at application start must already be jinshan,
        // backed by XGChannelImpl, with the recharge URL on the local server.
        assertEquals("jinshan", xg.getChannelId());
        assertTrue(xg.getChannels().get(0) instanceof XGChannelImpl);
        assertEquals("http://127.0.0.1:18080/xg/pay", XGInfo.getXGRechargeUrl());
    }

    @Test
    public void initResultReachesTheCallbackSetAfterOnCreateOnce() {
        // With READ_PHONE_STATE already granted, init reports its result at once, without a
        // permission request.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        init();
        assertEquals(List.of("initSuccess 200"), got);
        // Setting the callback again must not replay the stored init result, so the list stays at
        // one entry.
        xg.setUserCallBack(users());
        assertEquals(1, got.size());

        // An empty appKey makes the next init fail with code 1000 instead of succeeding.
        XGInfo.setConfigProperties("{\"appKey\":\"\"}");
        init();
        assertEquals(List.of("initFail 1000"), got);
    }

    @Test
    public void initWaitsForThePermissionAnswerPassedThroughTheFacade() {
        // With the tip turned off and the permission not granted, init asks for READ_PHONE_STATE
        // directly and holds its result until the answer comes back.
        XGInfo.setConfigProperties("{\"showPermissionTip\":\"false\"}");
        init();
        assertTrue(got.isEmpty());
        String[] asked = shadowOf(act).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.READ_PHONE_STATE, asked[0]);
        // The request code is taken from the recorded request so the facade can match it. Even a
        // denial lets init finish with 200.
        xg.onRequestPermissionsResult(act, shadowOf(act).getLastRequestedPermission().requestCode, asked,
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(List.of("initSuccess 200"), got);
    }

    @Test
    public void exitWithoutChannelExiterAndBindMobileAnswerTheGame() {
        // The jinshan channel has no exiter, so only onNoChannelExiter fires and doExit is never
        // called.
        xg.exit(act, new ExitCallBack() {
            public void onNoChannelExiter() { got.add("noExiter"); }
            public void doExit() { got.add("doExit"); }
        }, "{}");
        ActivityCallBack cb = new ActivityCallBack() {
            public void onBindMobileFinish(ResponseInfo r) { got.add("bind " + "200".equals(r.getCode())); }
            public void onSendCaptchaFinish(ResponseInfo r) { got.add("captcha " + "200".equals(r.getCode())); }
            public void onExchangeGiftCodeFinish(ResponseInfo r) { got.add("gift"); }
        };
        // Bind and captcha answer before the list is checked, with no wait, and neither reports
        // code "200".
        xg.bindMobile(new BindMobileInfo(), "13800000000", cb);
        xg.sendCaptcha(new BindMobileInfo(), cb);
        assertEquals(List.of("noExiter", "bind false", "captcha false"), got);
    }

    @Test
    public void callXGMethodRunsTheChannelsExtraMethods() throws Exception {
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        init();
        // A CopyOnWriteArrayList, because the share answer below is added off the test thread
        // while settle reads the list.
        List<Object[]> res = new CopyOnWriteArrayList<>();
        XGGenericCallBack cb = (code, info, result) -> res.add(new Object[]{code, info, result});
        // Bad input is refused at once with negative codes: -1 for params that are not JSON, -2
        // when plat is missing and -3 when type is missing. The info argument comes back as the
        // second value.
        xg.callXGMethod("share", "not json", cb, "a");
        xg.callXGMethod("share", "{\"type\":\"text\"}", cb, "b");
        xg.callXGMethod("share", "{\"plat\":\"weibo\"}", cb, "c");
        assertEquals(-1, res.get(0)[0]);
        assertEquals("a", res.get(0)[1]);
        assertEquals(-2, res.get(1)[0]);
        assertEquals(-3, res.get(2)[0]);
        // a platform the facade does not know: the KS share answers on its thread
        xg.callXGMethod("share", "{\"plat\":\"qq\",\"type\":\"text\",\"description\":\"hi\"}", cb, "d");
        // Only this call reaches KSGameSdk.share, so it alone needs a wait. Its 100002 answer
        // matches the KS share test for an unknown platform.
        settle(() -> res.size() == 4);
        assertEquals(100002, res.get(3)[0]);
        assertEquals("platForm is not correct", res.get(3)[2]);

        assertNull(xg.callXGMethod("initSDK", null, null, null));

        xg.callXGMethod("openAppSettings", null, null, null);
        // openAppSettings starts the app-details settings screen from act itself, not from the
        // application context.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(act).getNextStartedActivity().getAction());

        res.clear();
        // Registration leaves the new account logged in, so the real-name and user-info queries
        // below run for it.
        String phone = register();
        // The method returns "1" at once and delivers its data later through cb. For the fresh
        // account the real-name JSON reports isRealName false.
        assertEquals("1", xg.callXGMethod("getXGRealNameInfoWithAge", null, cb, "age"));
        settle(() -> res.size() == 1);
        assertEquals(200, res.get(0)[0]);
        assertEquals(false, ((JSONObject) res.get(0)[2]).getBoolean("isRealName"));
        assertEquals("1", xg.callXGMethod("getXGUserInfo", null, cb, "user"));
        settle(() -> res.size() == 2);
        assertEquals("user", res.get(1)[1]);
        // The user-info string must contain the registered phone, tagged with the "user" info
        // passed in.
        assertTrue(((String) res.get(1)[2]).contains(phone));
        xg.callXGMethod("callNotRealNameTip", null, null, null);
        // The tip dialog is only there after the main looper has run.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog() instanceof TouristLoginTipDialog);
    }

    @Test
    public void loginLogoutAndUserCentreReachKsGameSdkAndAnswerThroughUserCallBack() throws Exception {
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        init();
        String phone = register();
        // login starts PassportLoginActivity, which started waits for and builds so its fields can
        // be filled in.
        xg.login(act, "{}");
        PassportLoginActivity login = started(PassportLoginActivity.class);
        ((EditText) view(login, "passport_name_edit")).setText(phone);
        ((EditText) view(login, "passport_pwd_edit")).setText("xg_pass_1");
        ((CheckBox) view(login, "ks_login_check")).setChecked(true);
        // The login button is clicked only after the phone, password and the ks_login_check box
        // are set.
        view(login, "ks_passport_login_button").performClick();
        // got[0] holds the init result, so a size above one means the login answer has arrived.
        settle(() -> got.size() > 1);
        // The authInfo after "login 200 " is JSON whose channelId, userId and token must match the
        // channel and the KS account's uid and passport token.
        JSONObject auth = new JSONObject(got.get(1).substring("login 200 ".length()));
        assertEquals("jinshan", auth.getString("channelId"));
        assertEquals(KingSoftAccountData.getInstance().getUid(), auth.getString("userId"));
        assertEquals(KingSoftAccountData.getInstance().getPassportToken(), auth.getString("token"));

        xg.logout(act, "{}");
        // Logout answers before the list is read, with no wait.
        assertEquals("logout 200", got.get(2));

        xg.openUserCenter(act, "");
        // Only the screen start is checked; started fails with "timed out" if UserInfoActivity
        // never starts.
        started(UserInfoActivity.class);
    }

    private static PayInfo payInfo(String uid, int amount) {
        PayInfo p = new PayInfo();
        p.setUid(uid);
        p.setProductId("p60");
        p.setProductName("60 gems");
        p.setProductQuantity(1);
        p.setPayAmount(amount);
        // nanoTime keeps game trade numbers distinct across pay calls.
        p.setGameTradeNo("g" + System.nanoTime());
        return p;
    }

    @Test
    public void payCreatesTheOrderOnTheServerAndHandsItToKsGameSdk() throws Exception {
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        init();
        register();
        got.clear();
        xg.pay(act, payInfo(KingSoftAccountData.getInstance().getUid(), 550), pays());
        PayActivity pay = started(PayActivity.class);
        // pay first creates the order on the server and then opens the KS pay screen. The server's
        // trade number travels in the KS pay request's ext field.
        String tradeNo = PayRequest.getPayRequest().getExt();
        // The order stays open on the server while the pay screen is up.
        assertEquals("open", XgPaths.orderState(tradeNo));
        assertEquals("6元", ((TextView) view(pay, "ks_price_value")).getText().toString());
        // closing the KS pay screen: the game hears "canceled" and the order is cancelled on the server
        view(pay, "ks_actionbar_right").performClick();
        // Closing the screen reports cancel code 2100 with the server's trade number before this
        // check. The server-side cancel lands later, hence the wait that follows.
        assertEquals(List.of("cancel 2100 " + tradeNo), got);
        settle(() -> "cancelled".equals(XgPaths.orderState(tradeNo)));
    }

    @Test
    public void refusedOrdersShowTheirTipBeforeFailing() throws Exception {
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        init();
        got.clear();
        // An amount of 0 is refused before any pay screen. PayTipDialog appears and nothing is
        // reported until its button is pressed.
        xg.pay(act, payInfo("u1", 0), pays());
        settle(() -> ShadowDialog.getLatestDialog() instanceof PayTipDialog);
        assertTrue(got.isEmpty());
        // Pressing btn_ok is what delivers the failure, code 2010 with the order-parameter error
        // text.
        ShadowDialog.getLatestDialog().findViewById(RUtil.getId(act, "btn_ok")).performClick();
        assertEquals(List.of("fail 2010 订单参数错误"), got);

        got.clear();
        // An empty uid gets the tourist tip instead. Closing it with iv_close also reports exactly
        // one failure with code 2010.
        xg.pay(act, payInfo("", 600), pays());
        settle(() -> ShadowDialog.getLatestDialog() instanceof TouristPayTipDialog);
        ShadowDialog.getLatestDialog().findViewById(RUtil.getId(act, "iv_close")).performClick();
        assertEquals(1, got.size());
        assertTrue(got.get(0).startsWith("fail 2010 "));
    }
}
