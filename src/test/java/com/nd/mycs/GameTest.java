/*
 * Runs the whole shell under Robolectric. ShellRun.startGame publishes a current version, starts
 * MainActivity, waits for a new EgretNativeAndroid engine and marks it running. The tests then act
 * as the game's JS by sending NdJsBridge.callNative messages through ShellRun.call, and they read
 * the engine's outgoing NdJsBridge.callJS values through toGame. SDK screens are reached with
 * sdkScreen, which clicks through notices and permission requests until the wanted Activity is
 * started. After each test, sdkAnswered waits for the SDK's late first answer so it cannot show up
 * in the next test, and process exits are observed through exits, which refuses System.exit.
 */
package com.nd.mycs;

import static com.nd.mycs.ShellRun.call;
import static com.nd.mycs.ShellRun.exits;
import static com.nd.mycs.ShellRun.sdkScreen;
import static com.nd.mycs.ShellRun.settle;
import static com.nd.mycs.ShellRun.startGame;
import static com.nd.mycs.ShellRun.toGame;
import static com.nd.mycs.ShellRun.top;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.Vibrator;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.lh.cn.mvp.view.NdAlertDialog;
import com.lh.cn.mvp.view.NdShareDialog;
import com.lh.cn.r.SdkR;
import com.nd.common.ResUtil;

import com.nd.mycs.helper.BuglyHelper;
import com.nd.share.core.ShareCallback;
import com.nd.share.core.ShareError;
import com.nd.share.core.entity.Share;
import com.obdetix.sdk.module.view.PassportLoginActivity;
import com.obdetix.sdk.module.view.PayActivity;
import com.obdetix.sdk.module.view.PhoneRegisterActivity;
import com.syverio.client.api.SDKFactory;
import com.syverio.client.api.entity.RoleInfo;
import com.syverio.client.inner.XGChannel;
import com.tencent.bugly.crashreport.CrashReport;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import standin.KsPaths;
import standin.LhPaths;

/** The game in the engine stand-in, the bridge as the game calls it, Back. */
@RunWith(RobolectricTestRunner.class)
public class GameTest {
    /**
     * JUnit runs this after every test, failed ones included, so an SDK answer still pending on
     * its own thread is absorbed here.
     */
    @After
    public void sdkAnswered() throws Exception {
        ShellRun.sdkAnswered();
    }

    /**
     * Only direct children of the root are searched. Null means no WebView is attached, which the
     * tests use to prove one was closed.
     */
    private static WebView webView(FrameLayout root) {
        for (int i = 0; i < root.getChildCount(); i++) {
            if (root.getChildAt(i) instanceof WebView) {
                return (WebView) root.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * created() keeps growing across tests in the JVM, so the test counts relative to the size
     * before the start. The sleep gives a second, unwanted load time to appear before the count is
     * checked.
     */
    @Test
    public void theGameLoadsOnceWithThePlayUrlAndStartupHidesTheSplash() throws Exception {
        int before = EgretNativeAndroid.created().size();
        EgretNativeAndroid engine = startGame();
        assertEquals("https://play.example/index.html", engine.getUrl());
        Thread.sleep(300);
        settle(() -> true);
        assertEquals(before + 1, EgretNativeAndroid.created().size());

        // The first dialog shown in this test is the loading splash, which must stay up until the
        // game's startup call hides it.
        android.app.Dialog splash = org.robolectric.shadows.ShadowDialog.getShownDialogs().get(0);
        assertTrue(splash.isShowing());
        call("startup", "hideLoadingView");
        assertFalse(splash.isShowing());
    }

    /**
     * Only VIBRATE is granted, so checking VIBRATE and READ_PHONE_STATE answers [true,false]. The
     * clipboard gets "  code-42 " with its spaces trimmed.
     */
    @Test
    public void deviceModuleAsTheGameCallsIt() throws Exception {
        EgretNativeAndroid engine = startGame();
        MainActivity a = MainActivity.getMainActivity();
        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.VIBRATE);
        call("device", "checkPermissions",
                new JSONArray().put(Manifest.permission.VIBRATE).put(Manifest.permission.READ_PHONE_STATE), "cb:cb1");
        call("device", "copyToClipboard", "  code-42 ", "cb:cb2");
        // Answers reach the game in call order, so cb1 comes before cb2.
        assertEquals("[\"cb1\",[true,false]]", toGame().get(0));
        assertEquals("[\"cb2\",true]", toGame().get(1));
        assertEquals("code-42", ((ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE))
                .getPrimaryClip().getItemAt(0).getText().toString());

        call("device", "vibrate", 200);
        assertEquals(200, shadowOf((Vibrator) a.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());

        call("device", "openWebView", new JSONObject().put("x", 0).put("y", 0).put("width", 10).put("height", 10)
                .put("stageWidth", 10).put("stageHeight", 10).put("url", "127.0.0.1:18080/notice").toString());
        assertEquals("http://127.0.0.1:18080/notice", shadowOf(webView(engine.getRootFrameLayout())).getLastLoadedUrl());
        call("device", "closeWebView");
        assertNull(webView(engine.getRootFrameLayout()));

        call("device", "openUrlByBrowser", "http://127.0.0.1:18080/page");
        Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://127.0.0.1:18080/page", browser.getDataString());
        call("device", "gotoPermissionSetting");
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());

        // The message is delivered directly rather than through call, because call throws checked
        // exceptions that a Runnable cannot.
        assertTrue(exits(() -> engine.deliver("NdJsBridge.callNative",
                "{\"id\":9,\"module\":\"device\",\"method\":\"exitGame\",\"parameters\":[]}")));
        assertTrue(engine.isExited());
    }

    /**
     * The first pause/resume pushes only onResume, and pause/stop pushes onStop. Then come a
     * connectivity broadcast with the default network, one with none, and a critical trim, giving
     * five pushes in that order.
     */
    @Test
    public void appStatusPushesOnResumeStopNetworkAndLowMemory() throws Exception {
        EgretNativeAndroid engine = startGame();
        MainActivity a = MainActivity.getMainActivity();
        ShellRun.controller.pause().resume();
        ShellRun.controller.pause().stop();
        ConnectivityManager cm = (ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE);
        a.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        settle(() -> true);
        // With the active network cleared, the next broadcast must report onNetDisconnected
        // instead of a NETWORK_ type.
        shadowOf(cm).setActiveNetworkInfo(null);
        a.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        settle(() -> true);
        a.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL);
        settle(() -> toGame().size() >= 5);
        assertEquals("[\"NdJsBridge.appStatus.onResume\",'']", toGame().get(0));
        assertEquals("[\"NdJsBridge.appStatus.onStop\",'']", toGame().get(1));
        assertTrue(toGame().get(2).startsWith("[\"NdJsBridge.appStatus.onNetConnected\",'NETWORK_"));
        assertEquals("[\"NdJsBridge.appStatus.onNetDisconnected\",'']", toGame().get(3));
        assertEquals("[\"NdJsBridge.appStatus.onLowMemory\",'']", toGame().get(4));
        assertTrue(engine.isPaused());
    }

    /**
     * bugly.init hands the version to CrashReport, with the app id taken from the build. Account
     * ids pass through, and a sent report is stored by Bugly.
     */
    @Test
    public void buglyModuleHandsOnToBuglyHelper() throws Exception {
        startGame();
        call("bugly", "init", "1.0.3");
        assertTrue(BuglyHelper.init);
        assertEquals("YOUR_BUGLY_APPID", CrashReport.getAppID());
        assertEquals("1.0.3", CrashReport.getAppVer());
        call("bugly", "setUserAccountId", "acc-1");
        assertEquals("acc-1", CrashReport.getUserId());
        // Before sendReport there must be no stored exception, so the wait below sees exactly the
        // one report.
        assertEquals(0, buglyReports());
        call("bugly", "sendReport", "at game.js:1");
        settle(() -> buglyReports() == 1);
    }

    /** The exceptions Bugly keeps in its own database (table t_cr) until it has uploaded them. */
    private static int buglyReports() {
        // A RuntimeException from a missing database file or table counts as zero reports. The
        // try-with-resources closes both the cursor and the database.
        String path = RuntimeEnvironment.getApplication().getDatabasePath("bugly_db_").getPath();
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY);
             Cursor rows = db.rawQuery("select count(*) from t_cr", null)) {
            rows.moveToFirst();
            return rows.getInt(0);
        } catch (RuntimeException notYetMade) {
            return 0;
        }
    }

    /**
     * Four grid items are expected: the three Share platforms and a null item for copying the
     * link. Only the three platform clicks answer the callback.
     */
    @Test
    public void theLhSharePickerOffersTheKsPlatformsAndTheirAnswersReachTheCaller() throws Exception {
        startGame();
        sdkScreen(PassportLoginActivity.class); // the KS SDK is up, its share set up
        MainActivity a = MainActivity.getMainActivity();
        // as on a device, the KS screen covers the game and goes: the pause sets the LH share up
        ShellRun.controller.pause().resume();
        List<String> answers = new CopyOnWriteArrayList<>();
        // Only cancel and error answers are recorded, so the three expected entries are the error
        // codes and messages.
        ShareCallback callback = new ShareCallback() {
            public void onCancel() { answers.add("cancel"); }
            public void onError(int code, String msg) { answers.add(code + " " + msg); }
        };
        NdShareDialog.shareURL(a, "title", "summary", (Uri) null, "http://127.0.0.1:18080/page", callback);
        GridView grid = top().findViewById(SdkR.id.gv_share);
        ListAdapter items = grid.getAdapter();
        assertEquals(Arrays.asList(Share.WX_SESSION, Share.WX_TIMELINE, Share.WEIBO, null),
                Arrays.asList(items.getItem(0), items.getItem(1), items.getItem(2), items.getItem(3)));
        for (int i = 0; i < 4; i++) {
            assertNotNull(((ImageView) items.getView(i, null, grid)).getDrawable());
        }
        // Position 3 is the null item, and clicking it puts the shared URL on the clipboard rather
        // than answering the callback.
        grid.performItemClick(null, 3, 3);
        assertEquals("http://127.0.0.1:18080/page", ((ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE))
                .getPrimaryClip().getItemAt(0).getText().toString());

        NdShareDialog.shareText(a, "come and play", callback);
        ((GridView) top().findViewById(SdkR.id.gv_share)).performItemClick(null, 0, 0);
        NdShareDialog.shareImage(a, Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888), callback);
        ((GridView) top().findViewById(SdkR.id.gv_share)).performItemClick(null, 1, 1);
        NdShareDialog.shareText(a, "come and play", callback);
        ((GridView) top().findViewById(SdkR.id.gv_share)).performItemClick(null, 2, 2);
        settle(() -> answers.size() == 3);
        assertEquals(List.of(ShareError.WX_SHARE_FAILED + " 请先安装微信客户端", ShareError.WX_SHARE_FAILED + " 请先安装微信客户端",
                ShareError.WEIBO_SHARE_FAILED + " 请先安装微博客户端"), answers);
    }

    @Test
    public void aLoginTheChannelServerRefusesShowsTheServersMessage() throws Exception {
        // The server refuses login with this message until the limit is lifted. The finally block
        // lifts it so later tests log in normally.
        LhPaths.limit("login", "服务器维护中");
        try {
            startGame();
            // answered holds the permission request already granted, so answerNotices grants each
            // request only once across the polling rounds.
            Object[] answered = {null};
            // Keeps answering notices and permission requests until the SDK's NdAlertDialog with
            // the server's message is on top.
            settle(() -> {
                if (top() instanceof NdAlertDialog && top().isShowing()) {
                    return true;
                }
                ShellRun.answerNotices(answered);
                return false;
            });
            TextView message = top().findViewById(SdkR.id.nd_tv_alert_content);
            assertEquals("服务器维护中", message.getText().toString());
        } finally {
            LhPaths.limit("login", null);
        }
    }

    /**
     * The first Back only closes the WebView. The second shows the quit dialog, whose positive
     * button is labelled cancel and keeps the activity. The third Back's negative button, labelled
     * confirm, asks to exit.
     */
    @Test
    public void backClosesAnOpenWebViewFirstThenTheSdksExitAsksToQuit() throws Exception {
        EgretNativeAndroid engine = startGame();
        // Waiting for the login screen ensures the SDK is up before Back is tried.
        sdkScreen(PassportLoginActivity.class);
        MainActivity a = MainActivity.getMainActivity();
        call("device", "openWebView", new JSONObject().put("x", 0).put("y", 0).put("width", 10).put("height", 10)
                .put("stageWidth", 10).put("stageHeight", 10).put("url", "http://127.0.0.1:18080/notice").toString());
        back(a);
        assertNull(webView(engine.getRootFrameLayout()));

        back(a);
        AlertDialog quit = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(a.getString(R.string.quit_desc), shadowOf(quit).getMessage().toString());
        assertEquals(a.getString(R.string.cancel), quit.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        quit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(quit.isShowing());
        assertFalse(a.isFinishing());
        back(a);
        AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(a.getString(R.string.confirm), again.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        assertTrue(exits(() -> {
            again.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }));
    }

    /**
     * While login is pending, the touch layer is present, and it is removed once the SDK answers.
     * Role calls go to every registered channel, and logout clears the account and pushes
     * onLogout.
     */
    @Test
    public void loginAnswersTheGameRolesReachTheSdkAndLogoutPushesOnLogout() throws Exception {
        startGame();
        call("account", "login", "cb:login");
        assertNotNull(touchLayer());
        newPlayerLogsIn();
        // answer returns the last value sent to the login callback, parsed here as JSON.
        JSONObject login = new JSONObject(answer("login"));
        assertEquals("ok", login.getString("loginRet"));
        assertEquals(SdkModel.loginAccountId, login.getString("account"));
        assertEquals("jinshan", login.getString("xgChannelId"));
        assertNull("the game takes taps once logged in", touchLayer());

        // The recording channel is removed in finally so that later tests do not hand it role
        // calls.
        Roles roles = new Roles();
        SDKFactory.getSDKs().add(roles);
        try {
            call("account", "onCreateRole", role());
            call("account", "onRoleLevelUp", role().put("roleLevel", "4"));
            call("account", "setRoleInfo", role());
        } finally {
            SDKFactory.getSDKs().remove(roles);
        }
        // onCreateRole maps to create, onRoleLevelUp to levelup with the raised level 4, and
        // setRoleInfo to enter, each with role r-42.
        assertEquals(List.of("create r-42 3", "levelup r-42 4", "enter r-42 3"), roles.got);

        call("account", "logout", "cb:out");
        settle(() -> toGame().contains("[\"NdJsBridge.appStatus.onLogout\",'']"));
        assertTrue(SdkModel.loginAccountId.isEmpty());
    }

    /**
     * The order's Price 6 shows as "6元" on the pay screen and returns to the game as
     * rechargeAmount "600", with code 1 and the order's Serial.
     */
    @Test
    public void payReachesTheSdksChargeAndTheGameGetsItsResult() throws Exception {
        startGame();
        newPlayerLogsIn();
        call("account", "setRoleInfo", role());
        JSONObject order = new JSONObject().put("Serial", "S-1").put("ProdId", "month_card").put("ProdName", "月卡")
                .put("RechargeType", 1).put("Price", 6).put("Count", 1).put("Des", "cp-1").put("ServerID", 7).put("roleId", 42);
        call("pay", "pay", order.toString(), "cb:paid");
        // One second of idle lets the delayed start of the pay screen run before sdkScreen looks
        // for it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        PayActivity pay = sdkScreen(PayActivity.class);
        assertEquals("6元", ((TextView) pay.findViewById(ResUtil.getId("ks_price_value"))).getText().toString());
        pay.findViewById(ResUtil.getId("ks_actionbar_right")).performClick();
        settle(() -> answer("paid") != null);
        JSONObject result = new JSONObject(answer("paid"));
        assertEquals(1, result.getInt("code"));
        assertEquals("S-1", result.getString("orderNumber"));
        assertEquals("600", result.getString("rechargeAmount"));

        // The game's own word that an order is paid answers the open pay at once.
        call("pay", "pay", order.put("Serial", "S-2").toString(), "cb:paid2");
        call("pay", "notifyRechargeSuccess", "S-2");
        // The second pay is answered with code 0 right after the game's notifyRechargeSuccess,
        // with no pay screen involved.
        assertEquals(0, new JSONObject(answer("paid2")).getInt("code"));
    }

    /**
     * Only the key-down event reaches onKeyDown, and settle then runs whatever that posted.
     */
    private static void back(MainActivity a) throws Exception {
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        settle(() -> true);
    }

    /**
     * touchLayer is private, so reflection reads it. Null means the layer is gone.
     */
    private static View touchLayer() throws Exception {
        java.lang.reflect.Field f = MainActivity.class.getDeclaredField("touchLayer");
        f.setAccessible(true);
        return (View) f.get(MainActivity.getMainActivity());
    }

    /** What the game's callback of that name was given last (the bridge's second value), or null. */
    private static String answer(String callback) {
        // Every value sent so far is scanned and the last match wins. get(1).toString() returns
        // objects as JSON text.
        String got = null;
        try {
            for (String s : toGame()) {
                JSONArray sent = new JSONArray(s);
                if (sent.getString(0).equals(callback)) {
                    got = sent.get(1).toString();
                }
            }
        } catch (org.json.JSONException e) {
            throw new AssertionError(e);
        }
        return got;
    }

    /**
     * The uid is the logged-in account, so this must run after newPlayerLogsIn. The role id "r-42"
     * and level "3" appear in Roles.got.
     */
    private static JSONObject role() throws Exception {
        return new JSONObject().put("uid", SdkModel.loginAccountId).put("serverId", "7").put("roleId", "r-42")
                .put("roleName", "Hero").put("roleLevel", "3").put("roleCreateTime", "1700000000");
    }

    /** A new player registers a phone account on the KS login screen the SDK brings up. */
    private static void newPlayerLogsIn() throws Exception {
        // The test registers by phone from the KS login screen, reads the code the server noted
        // for that number, and waits until SdkModel holds an account id.
        PassportLoginActivity login = sdkScreen(PassportLoginActivity.class);
        login.findViewById(ResUtil.getId("ks_passport_quick_register")).performClick();
        PhoneRegisterActivity reg = sdkScreen(PhoneRegisterActivity.class);
        // The counter gives a new eight-digit suffix on each call, so counter 42 gives
        // "13700000042" and each registration uses a fresh number.
        String phone = "137" + String.format("%08d", PHONE.incrementAndGet());
        ((EditText) reg.findViewById(ResUtil.getId("phone_register_edit"))).setText(phone);
        reg.findViewById(ResUtil.getId("ks_register_phone_get_captcha_button")).performClick();
        settle(() -> KsPaths.sentCode(phone) != null);
        ((EditText) reg.findViewById(ResUtil.getId("ks_input_phone_register_edit"))).setText(KsPaths.sentCode(phone));
        ((EditText) reg.findViewById(ResUtil.getId("ks_input_register_phone_edit"))).setText("pass1234");
        ((CheckBox) reg.findViewById(ResUtil.getId("ks_register_phone_check"))).setChecked(true);
        reg.findViewById(ResUtil.getId("ks_register_phone_button")).performClick();
        settle(() -> !SdkModel.loginAccountId.isEmpty());
    }

    /**
     * The seed comes from nanoTime modulo 100000, so separate JVM runs are unlikely to start from
     * the same number.
     */
    private static final AtomicInteger PHONE = new AtomicInteger((int) (System.nanoTime() % 100000));

    /** A channel beside the real one that notes the role calls the facade hands it. */
    static class Roles extends XGChannel {
        /**
         * Holds one entry per role call, in arrival order, as "<call> <roleId> <roleLevel>".
         */
        final List<String> got = new ArrayList<>();

        @Override public String getChannelId() { return "roles"; }
        @Override public void onCreateRole(RoleInfo r) { note("create", r); }
        @Override public void onRoleLevelup(RoleInfo r) { note("levelup", r); }
        @Override public void onEnterGame(RoleInfo r) { note("enter", r); }

        /**
         * RoleInfo's roleId and roleLevel are read by reflection. A renamed field fails the test
         * through AssertionError.
         */
        private void note(String call, RoleInfo r) {
            try {
                java.lang.reflect.Field id = RoleInfo.class.getDeclaredField("roleId");
                java.lang.reflect.Field level = RoleInfo.class.getDeclaredField("roleLevel");
                id.setAccessible(true);
                level.setAccessible(true);
                got.add(call + " " + id.get(r) + " " + level.get(r));
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        }
    }
}
