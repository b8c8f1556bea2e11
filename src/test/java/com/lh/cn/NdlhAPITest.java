/*
 * Drives the SDK end to end through NdlhAPI under Robolectric. Each test starts the server that
 * answers the SDK's requests, gets through init's permission-statement dialog, and logs in by
 * clicking through the channel's screens. Game records every NdlhAPI callback as text, so tests
 * wait with idleUntil for a prefix and compare strings. An Observer added to SDKFactory's channel
 * list shows what the facade hands each channel. setUp saves that list and tearDown restores it,
 * and both end the LH session, so channels and logins do not leak between tests.
 */
package com.lh.cn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.StandInRuns.idleUntil;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.TextView;

import com.nd.common.utils.SPSecuredUtils;
import com.nd.mycs.R;
import com.obdetix.sdk.config.GameAccount;
import com.obdetix.sdk.module.pay.PayRequest;
import com.obdetix.sdk.module.view.PassportLoginActivity;
import com.obdetix.sdk.module.view.QuickLoginConfirmActivity;
import com.obdetix.sdk.utils.SdkPreference;
import com.syverio.client.api.SDKFactory;
import com.syverio.client.api.entity.RoleInfo;
import com.syverio.client.core.utils.RUtil;
import com.syverio.client.inner.XGChannel;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import testsupport.SdkStatics;

/**
 * The LH SDK's jobs through NdlhAPI as the app calls it, over the real "jinshan" channel (KSGameSdk)
 * that XGApplication loads, the stand-in server up.
 */
@RunWith(RobolectricTestRunner.class)
public class NdlhAPITest {

    /** A second channel beside the real one that only records what the facade hands every channel. */
    static class Observer extends XGChannel {
        /**
         * Lifecycle hooks append their names in call order; onActivityResult also keeps the
         * request code, so the test can check it came through.
         */
        final List<String> calls = new ArrayList<>();
        final List<RoleInfo> roles = new ArrayList<>();

        @Override public String getChannelId() { return "lhtest"; }
        /**
         * All three role hooks share one list, so three role messages give three entries in the
         * order they were sent.
         */
        @Override public void onCreateRole(RoleInfo r) { roles.add(r); }
        @Override public void onEnterGame(RoleInfo r) { roles.add(r); }
        @Override public void onRoleLevelup(RoleInfo r) { roles.add(r); }
        @Override public void onStart(Activity a) { calls.add("onStart"); }
        @Override public void onResume(Activity a) { calls.add("onResume"); }
        @Override public void onPause(Activity a) { calls.add("onPause"); }
        @Override public void onStop(Activity a) { calls.add("onStop"); }
        @Override public void onDestroy(Activity a) { calls.add("onDestroy"); }
        @Override public void onNewIntent(Activity a, Intent i) { calls.add("onNewIntent"); }
        @Override public void onActivityResult(Activity a, int req, int res, Intent d) { calls.add("onActivityResult " + req); }
    }

    /** What the game's NdlhAPI.CallBack received, "name code msg [accountId token secret]". */
    static class Game implements NdlhAPI.CallBack {
        final List<String> got = new ArrayList<>();
        /**
         * accountId, token and secret from the latest OnLogin; the name argument is not kept.
         */
        String[] login;

        public void OnInitResult(int c, String m) { got.add("init " + c + " " + m); }
        public void OnLogin(int c, String m, String id, String name, String token, String secret) {
            got.add("login " + c + " " + m);
            login = new String[]{id, token, secret};
        }
        public void OnLogout(int c, String m) { got.add("logout " + c + " " + m); }
        public void OnRecharge(int c, String m) { got.add("recharge " + c + " " + m); }
        public void OnExit(int c, String m) { got.add("exit " + c + " " + m); }
        public void OnExtraData(int c, String m) { got.add("extra " + c + " " + m); }

        /**
         * Returns the first entry with the prefix, so later callbacks of the same kind are not
         * seen: after two logins it still returns the first.
         */
        String find(String prefix) {
            for (String s : got) {
                if (s.startsWith(prefix)) {
                    return s;
                }
            }
            return null;
        }
    }

    private final Game game = new Game();
    private final List<XGChannel> loaded = new ArrayList<>();
    private Application app;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        standin.StandInServer.start();
        app = RuntimeEnvironment.getApplication();
        // Copies the factory's channels so tearDown can remove any Observer a test adds.
        loaded.addAll(SDKFactory.getSDKs());
        SdkStatics.endLhSession();
        // KS singletons that hold the previous test's Application
        SdkStatics.dropKsSingletons();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // setup() takes the activity through create, start and resume, so it is live before
        // InitAPI runs.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        // Passing null lifts the login refusal that aRefusedLoginAnswersWithTheServersMessage
        // sets, so later tests log in normally.
        standin.LhPaths.limit("login", null);
        // Clearing and refilling removes an added Observer while keeping the same list instance
        // that getSDKs returns.
        SDKFactory.getSDKs().clear();
        SDKFactory.getSDKs().addAll(loaded);
        SdkStatics.endLhSession();
    }

    /**
     * getDeclaredField looks only at the object's own class, which is enough for RoleInfo; it
     * reads fields that have no getter.
     */
    private static Object get(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    private Observer observe() {
        Observer o = new Observer();
        SDKFactory.getSDKs().add(o);
        return o;
    }

    /** Waits for the permission-statement dialog, returns its text and confirms it. */
    private String confirmStatements() throws InterruptedException {
        // Waits for a dialog that is showing, not just the latest one, so a dismissed earlier
        // dialog does not count.
        idleUntil(10000, () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog d = ShadowDialog.getLatestDialog();
        String text = ((TextView) d.findViewById(R.id.nd_tv_confirm_content)).getText().toString();
        d.findViewById(R.id.nd_btn_confirm).performClick();
        return text;
    }

    /** The next activity started of this type, or null when none is. */
    private Intent started(Class<?> type) {
        Intent i;
        // Each getNextStartedActivity call removes an intent, so intents of other types are
        // dropped and a later call will not see them.
        do {
            i = shadowOf(app).getNextStartedActivity();
        } while (i != null && !i.getComponent().getClassName().equals(type.getName()));
        // null once the queue is drained without a match.
        return i;
    }

    private void init() throws InterruptedException {
        NdlhAPI.InitAPI(activity, game);
        confirmStatements();
        idleUntil(10000, () -> game.find("init") != null);
    }

    private <T extends Activity> T screen(Class<T> type) throws InterruptedException {
        // A one-element array lets the lambda store the intent it found; a plain local could not
        // be assigned inside the lambda.
        Intent[] i = {null};
        idleUntil(10000, () -> (i[0] = started(type)) != null);
        // Builds the screen with the intent the SDK started, so the screen gets the extras the SDK
        // put there.
        return Robolectric.buildActivity(type, i[0]).setup().get();
    }

    /** Login through the facade; on the KS login screen the player takes quick login and goes on as a tourist. */
    private void login() throws InterruptedException {
        NdlhAPI.Login();
        confirmStatements();
        // Quick login crosses two screens: on the login screen the check box is ticked and quick
        // login clicked, then the confirmation screen's text is clicked to continue.
        PassportLoginActivity ks = screen(PassportLoginActivity.class);
        ((CheckBox) ks.findViewById(RUtil.getId(ks, "ks_login_check"))).setChecked(true);
        ks.findViewById(RUtil.getId(ks, "ks_passport_quick_login")).performClick();
        QuickLoginConfirmActivity confirm = screen(QuickLoginConfirmActivity.class);
        confirm.findViewById(RUtil.getId(confirm, "ks_quick_login_text")).performClick();
        // Done once Game sees any OnLogin, whatever its code; the callers check the code.
        idleUntil(10000, () -> game.find("login") != null);
    }

    @Test
    public void initShowsTheServersStatementsOnceAndInitialisesTheChannel() throws Exception {
        NdlhAPI.InitAPI(activity, game);
        String text = confirmStatements();
        // The \n requires the phone permission entry to start on its own line after the storage
        // entry.
        assertTrue(text, text.contains("存储权限：") && text.contains("\n电话权限："));
        idleUntil(10000, () -> game.find("init") != null);
        // get(0) makes init the very first callback the game receives, and the whole text must
        // match exactly.
        assertEquals("init 1 1057 111111621 jinshan", game.got.get(0));
        // Accepting the statements leaves the "init" flag true in the secured preferences.
        assertTrue(SPSecuredUtils.getBoolean(activity, "sp_permission_list", "init", false, false));
        idleUntil(10000, () -> SdkPreference.getSystemConfig().length() > 0); // KS init's /v3/config
    }

    @Test
    public void initWithAConfigThatDoesNotLoadCallsBackFailure() throws Exception {
        // Goes in the external files directory under this file name. Its content is Base64 of
        // plain text, not a config the SDK can load.
        File f = new File(activity.getExternalFilesDir(""), "ChannelConfigEncrypt.xml");
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(Base64.getEncoder().encode("no config".getBytes(StandardCharsets.UTF_8)));
        }
        NdlhAPI.InitAPI(activity, game);
        idleUntil(10000, () -> game.find("init") != null);
        // Only the leading code 0 is checked; any message is accepted.
        assertTrue(game.find("init"), game.find("init").startsWith("init 0"));
        // Asserting the delete also shows the file was still there; removing it keeps later tests
        // from reading it.
        assertTrue(f.delete());
    }

    @Test
    public void loginGetsTheAccountFromTheChannelServerAndASecondLoginSwitches() throws Exception {
        init();
        login();
        assertEquals("login 1 1057 111111621", game.find("login"));
        // The account id must be digits only.
        assertTrue(game.login[0].matches("\\d+"));
        // The token is the JSON that AuthService.authInfo builds, so it parses and carries the
        // channel id and the account's uid.
        JSONObject auth = new JSONObject(game.login[1]);
        assertEquals("jinshan", auth.getString("channelId"));
        assertEquals(GameAccount.getInstance().getUid(), auth.getString("uid"));
        assertFalse(game.login[2].isEmpty());
        // A successful login also produces an extra callback with code 1000 and message 1.
        assertEquals("extra 1000 1", game.find("extra 1000"));

        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600)); // KS ignores a login within 500 ms
        // LoginType is static and is set through the class; with SWITCH_ACCOUNT, the next Login
        // takes the switching path.
        NdlhAPI.LoginType = NdlhAPI.SWITCH_ACCOUNT;
        NdlhAPI.Login();
        // Switching ends with the login screen opened again.
        idleUntil(10000, () -> started(PassportLoginActivity.class) != null);
    }

    @Test
    public void aRefusedLoginAnswersWithTheServersMessage() throws Exception {
        init();
        // The server refuses login with this message until tearDown clears it.
        standin.LhPaths.limit("login", "服务器维护中");
        NdlhAPI.Login();
        confirmStatements();
        // The refusal arrives through OnExtraData with 3001 and the server's text, not through
        // OnLogin.
        idleUntil(10000, () -> game.find("extra 3001") != null);
        assertEquals("extra 3001 服务器维护中", game.find("extra 3001"));
        assertNull(game.find("login"));
        // started drains the queue and finds no login screen, so the refusal happens before any
        // screen opens.
        assertNull(started(PassportLoginActivity.class));
    }

    @Test
    public void logoutEndsInOnLogoutAndExitInNoChannelExiter() throws Exception {
        init();
        login();
        NdlhAPI.Logout();
        idleUntil(10000, () -> game.find("logout") != null);
        // Logout reports code 2. Exit must end in the no-channel-exiter result, code -3, rather
        // than a channel dialog.
        assertEquals("logout 2 logout success", game.find("logout"));
        NdlhAPI.Exit();
        idleUntil(10000, () -> game.find("exit") != null);
        assertEquals("exit -3 NO_CHANNEL_EXITER", game.find("exit"));
    }

    @Test
    public void roleMessagesReachTheFacadeAndMalformedJsonIsRefused() throws Exception {
        init();
        login();
        // Added after login, so it sees only the role messages below.
        Observer channel = observe();
        XGConstant.myRoleInfo role = new XGConstant.myRoleInfo();
        role.serverId = "7";
        role.roleId = "r-42";
        role.roleName = "Hero";
        role.roleLevel = "3";
        // A seconds value: the channel receives 1700000000 × 1000 = 1700000000000 ms as a Date.
        role.roleCreateTime = "1700000000";
        NdlhAPI.SendMessage("MSG_ID_CREATE_ROLE", role.genString());
        NdlhAPI.SendMessage("MSG_ID_ENTER_GAME", role.genString());
        NdlhAPI.SendMessage("MSG_ID_ROLE_UPGRADE", role.genString());
        // The malformed message must not reach any channel; the count below stays at three.
        NdlhAPI.SendMessage("MSG_ID_CREATE_ROLE", "{not json");
        // Runs whatever the facade posted to the main looper before the count is taken.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, channel.roles.size());
        RoleInfo r = channel.roles.get(0);
        // The role message sets no uid, so the facade fills it with the logged-in account id.
        assertEquals(game.login[0], r.getUid());
        assertEquals("r-42", get(r, "roleId"));
        assertEquals("Hero", get(r, "roleName"));
        assertEquals(1700000000000L, ((java.util.Date) get(r, "roleCreateTime")).getTime());
    }

    /**
     * Sends the pay details the facade needs before Charge. Amounts are in cents, so 600 later
     * shows as price 6 on the order.
     */
    private void payInfo(int cents) {
        XGConstant.myPayInfo pay = new XGConstant.myPayInfo();
        pay.serverId = "7";
        pay.roleId = "r-42";
        pay.productId = "gem6";
        pay.productName = "Gems";
        pay.productUnitPrice = "1";
        pay.productQuantity = "60";
        pay.totalAmount = String.valueOf(cents);
        pay.payAmount = String.valueOf(cents);
        NdlhAPI.SendMessage("MSG_ID_PAY_INFO", pay.genString());
    }

    @Test
    public void chargeCreatesTheOrderAndPaysThroughTheFacade() throws Exception {
        init();
        login();
        payInfo(600);
        // Kept to detect the new order by reference, since getPayRequest returns the current one.
        PayRequest before = PayRequest.getPayRequest();
        NdlhAPI.Charge(600, "魔石", 60, "gem6", "Gems", "Gems", 7, "r-42", "cp-data");
        NdlhAPI.Charge(600, "魔石", 60, "gem6", "Gems", "Gems", 7, "r-42", "cp-data");
        idleUntil(10000, () -> PayRequest.getPayRequest() != before); // the KS pay screen has the order
        assertNull(game.find("recharge")); // the repeat tap is refused with a toast, and the live charge goes on
        PayRequest order = PayRequest.getPayRequest();
        // Price 6 comes from 600 cents, 600 / 100, because the order is priced in whole units.
        assertEquals(List.of("gem6", "r-42", 6), List.of(order.getProductId(), order.getRoleId(), order.getPrice()));
        // what the KS SDK reports when the player has paid on its screen
        GameAccount.getInstance().getEventListener().onPaySuccess(0, "", "", order.getExt());
        // order.getExt() ties the report to this order, and the facade then answers OnRecharge
        // with 1.
        idleUntil(10000, () -> game.find("recharge 1") != null);

        // an order the channel server refuses: its message is shown and no pay starts
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        // Counted before the charge, so the wait below needs a new toast.
        int toasts = ShadowToast.shownToastCount();
        // The server refuses an amount of 0 and sends the message checked below.
        NdlhAPI.Charge(0, "魔石", 60, "gem6", "Gems", "Gems", 7, "r-42", "cp-data");
        idleUntil(10000, () -> ShadowToast.shownToastCount() > toasts);
        TextView msg = ShadowToast.getLatestToast().getView().findViewById(R.id.nd_tv_toast_message);
        assertEquals("订单金额或商品无效", msg.getText().toString());
        idleUntil(10000, () -> game.find("recharge 0") != null);
        assertEquals("recharge 0 订单金额或商品无效", game.find("recharge 0"));
        // The PayRequest is the same object as before, so the refused charge started no new pay.
        assertEquals(order, PayRequest.getPayRequest());
    }

    @Test
    public void productListAndUnionTokenAnswerThroughOnExtraData() throws Exception {
        init();
        login();
        // Charging gem12 first gives the server an order of that product for the product list
        // below.
        payInfo(1200);
        PayRequest before = PayRequest.getPayRequest();
        NdlhAPI.Charge(1200, "魔石", 120, "gem12", "Gems", "Gems", 7, "r-42", "cp-data");
        idleUntil(10000, () -> PayRequest.getPayRequest() != before); // the channel server has the order
        NdlhAPI.GetProductList();
        idleUntil(10000, () -> game.find("extra 6000") != null);
        // substring(11) drops the "extra 6000 " prefix, 5 + 1 + 4 + 1 characters, leaving the JSON
        // message.
        JSONObject list = new JSONObject(game.find("extra 6000").substring(11));
        assertTrue(list.getJSONArray("data").toString().contains("{\"productId\":\"gem12\""));

        NdlhAPI.SendMessage("MSG_ID_GET_UNION_TOKEN", "");
        idleUntil(10000, () -> game.find("extra 1137") != null);
        // The same 11-character cut applies to "extra 1137 ".
        JSONObject token = new JSONObject(game.find("extra 1137").substring(11));
        assertEquals(1, token.getInt("code"));
        assertFalse(token.getString("unionToken").isEmpty());
    }

    @Test
    public void lifecycleCallsReachTheFacade() throws Exception {
        init();
        Observer channel = observe();
        NdlhAPI.onStart();
        NdlhAPI.onResume();
        NdlhAPI.onPause();
        NdlhAPI.onStop();
        NdlhAPI.onRestart();
        NdlhAPI.onNewIntent(new Intent());
        // onActivityResult is forwarded with its request code 1001.
        NdlhAPI.onActivityResult(1001, 0, null);
        NdlhAPI.onDestroy();
        // onRestart is called but is absent from the list, because Observer does not override it
        // and the base class's empty hook runs.
        assertEquals("[onStart, onResume, onPause, onStop, onNewIntent, onActivityResult 1001, onDestroy]",
                channel.calls.toString());
    }
}
