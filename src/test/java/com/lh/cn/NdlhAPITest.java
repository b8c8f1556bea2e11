package com.lh.cn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.lh.cn.mvp.view.NdAlertDialog;
import com.nd.common.utils.SPSecuredUtils;
import com.nd.mycs.R;
import com.syverio.client.api.SDKFactory;
import com.syverio.client.api.SYVERIO;
import com.syverio.client.api.callback.PayCallBack;
import com.syverio.client.api.entity.PayInfo;
import com.syverio.client.api.entity.PayResult;
import com.syverio.client.api.entity.RoleInfo;
import com.syverio.client.inner.XGChannel;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Issue 9: the LH SDK's jobs through NdlhAPI as the app calls it, the stand-in server up. */
@RunWith(RobolectricTestRunner.class)
public class NdlhAPITest {

    /** The XG channel under the facade, as the test drives it (the player's side of the channel UI). */
    static class Channel extends XGChannel {
        final List<String> calls = new ArrayList<>();
        final List<RoleInfo> roles = new ArrayList<>();
        PayInfo paid;
        boolean payOk;

        @Override public String getChannelId() { return "lhtest"; }
        void playerLogsIn(String auth) { mUserCallBack.onLoginSuccess(200, auth); }
        @Override public void onCreate(Activity a) { mUserCallBack.onInitSuccess(1, "ok", ""); }
        @Override public void login(Activity a, String p) { calls.add("login " + p); }
        @Override public void switchAccount(Activity a, String p) { calls.add("switch"); }
        @Override public void logout(Activity a, String p) { mUserCallBack.onLogoutFinish(1, "ok"); }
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

        @Override public void pay(Activity a, PayInfo info, PayCallBack cb) {
            paid = info;
            PayResult r = new PayResult(payOk ? 0 : 1, payOk ? "paid" : "unpaid", info.getGameTradeNo());
            if (payOk) {
                cb.onPaySuccess(info, r);
            } else {
                cb.onPayFail(info, r);
            }
        }
    }

    /** What the game's NdlhAPI.CallBack received, "name code msg [accountId token secret]". */
    static class Game implements NdlhAPI.CallBack {
        final List<String> got = new ArrayList<>();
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

        String find(String prefix) {
            for (String s : got) {
                if (s.startsWith(prefix)) {
                    return s;
                }
            }
            return null;
        }
    }

    private final Channel channel = new Channel();
    private final Game game = new Game();
    private final List<XGChannel> loaded = new ArrayList<>();
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        standin.StandInServer.start();
        // One SDK session per process: clear what an earlier test left in the statics.
        set(NdlhAPICreatorbase.class, "s_NdlhAPIXML", null);
        set(NdlhAPICreatorbase.class, "s_login", false);
        set(NdlhAPICreatorbase.class, "paying", false);
        set(NdlhAPICreatorbase.class, "s_accountid", "");
        set(NdlhAPICreator.class, "s_init", false);
        set(NdlhAPI.class, "s_channelSdk", null);
        NdlhAPI.LoginType = NdlhAPI.LOGIN_NORMAL;
        loaded.addAll(SDKFactory.getSDKs());
        SDKFactory.getSDKs().clear();
        SDKFactory.getSDKs().add(channel);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        standin.LhPaths.limit("login", null);
        SDKFactory.getSDKs().clear();
        SDKFactory.getSDKs().addAll(loaded);
    }

    private static void set(Class<?> c, String name, Object v) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, v);
    }

    private static Object get(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    private static void settle(BooleanSupplier until) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (until.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    /** Waits for the permission-statement dialog, returns its text and confirms it. */
    private String confirmStatements() throws InterruptedException {
        settle(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog d = ShadowDialog.getLatestDialog();
        String text = ((TextView) d.findViewById(R.id.nd_tv_confirm_content)).getText().toString();
        d.findViewById(R.id.nd_btn_confirm).performClick();
        return text;
    }

    private void init() throws InterruptedException {
        NdlhAPI.InitAPI(activity, game);
        confirmStatements();
        settle(() -> game.find("init") != null);
    }

    private void login(String auth) throws InterruptedException {
        NdlhAPI.Login();
        confirmStatements();
        settle(() -> !channel.calls.isEmpty());
        channel.playerLogsIn(auth);
        settle(() -> game.find("login") != null);
    }

    @Test
    public void initShowsTheServersStatementsOnceAndInitialisesTheChannel() throws Exception {
        NdlhAPI.InitAPI(activity, game);
        String text = confirmStatements();
        assertTrue(text, text.contains("存储权限：") && text.contains("\n电话权限："));
        settle(() -> game.find("init") != null);
        assertEquals("init 1 1057 111111621 " + SYVERIO.getInstance().getChannelId(), game.got.get(0));
        assertTrue(SPSecuredUtils.getBoolean(activity, "sp_permission_list", "init", false, false));
    }

    @Test
    public void initWithAConfigThatDoesNotLoadCallsBackFailure() throws Exception {
        File f = new File(activity.getExternalFilesDir(""), "ChannelConfigEncrypt.xml");
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(Base64.getEncoder().encode("no config".getBytes(StandardCharsets.UTF_8)));
        }
        NdlhAPI.InitAPI(activity, game);
        settle(() -> game.find("init") != null);
        assertTrue(game.find("init"), game.find("init").startsWith("init 0"));
        assertTrue(f.delete());
    }

    @Test
    public void loginGetsTheAccountFromTheChannelServerAndASecondLoginSwitches() throws Exception {
        init();
        login("xg-auth-1");
        assertEquals("login {}", channel.calls.get(0));
        assertEquals("login 1 1057 111111621", game.find("login"));
        assertTrue(game.login[0].matches("\\d+"));
        assertEquals("xg-auth-1", game.login[1]);
        assertFalse(game.login[2].isEmpty());
        assertEquals("extra 1000 1", game.find("extra 1000"));

        NdlhAPI.LoginType = NdlhAPI.SWITCH_ACCOUNT;
        NdlhAPI.Login();
        settle(() -> channel.calls.contains("switch"));
    }

    @Test
    public void aRefusedLoginRaisesTheServersAlert() throws Exception {
        init();
        standin.LhPaths.limit("login", "服务器维护中");
        NdlhAPI.Login();
        confirmStatements();
        settle(() -> game.find("extra 3001") != null);
        assertEquals("extra 3001 服务器维护中", game.find("extra 3001"));
        assertNull(game.find("login"));
        assertTrue(channel.calls.isEmpty());

        // the app shows the alert as SdkLoginState does
        NdAlertDialog.instance(activity, "服务器维护中").show();
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("服务器维护中", ((TextView) d.findViewById(R.id.nd_tv_alert_content)).getText().toString());
        d.findViewById(R.id.nd_btn_confirm).performClick();
        assertFalse(d.isShowing());
    }

    @Test
    public void logoutEndsInOnLogoutAndExitInNoChannelExiter() throws Exception {
        init();
        login("xg-auth-2");
        NdlhAPI.Logout();
        settle(() -> game.find("logout") != null);
        assertEquals("logout 2 logout success", game.find("logout"));
        NdlhAPI.Exit();
        settle(() -> game.find("exit") != null);
        assertEquals("exit -3 NO_CHANNEL_EXITER", game.find("exit"));
    }

    @Test
    public void roleMessagesReachTheFacadeAndMalformedJsonIsRefused() throws Exception {
        init();
        login("xg-auth-3");
        XGConstant.myRoleInfo role = new XGConstant.myRoleInfo();
        role.serverId = "7";
        role.roleId = "r-42";
        role.roleName = "Hero";
        role.roleLevel = "3";
        role.roleCreateTime = "1700000000";
        NdlhAPI.SendMessage("MSG_ID_CREATE_ROLE", role.genString());
        NdlhAPI.SendMessage("MSG_ID_ENTER_GAME", role.genString());
        NdlhAPI.SendMessage("MSG_ID_ROLE_UPGRADE", role.genString());
        NdlhAPI.SendMessage("MSG_ID_CREATE_ROLE", "{not json");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, channel.roles.size());
        RoleInfo r = channel.roles.get(0);
        assertEquals(game.login[0], r.getUid());
        assertEquals("r-42", get(r, "roleId"));
        assertEquals("Hero", get(r, "roleName"));
        assertEquals(1700000000000L, ((java.util.Date) get(r, "roleCreateTime")).getTime());
    }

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
        login("xg-auth-4");
        payInfo(600);
        channel.payOk = true;
        NdlhAPI.Charge(600, "魔石", 60, "gem6", "Gems", "Gems", 7, "r-42", "cp-data");
        NdlhAPI.Charge(600, "魔石", 60, "gem6", "Gems", "Gems", 7, "r-42", "cp-data");
        settle(() -> game.find("recharge 1") != null);
        assertEquals("recharge 0 操作太频繁，请稍候", game.got.get(game.got.size() - 2));
        assertTrue(channel.paid.getGameTradeNo().startsWith("LH"));
        assertEquals(600, channel.paid.getPayAmount());

        // an order the channel server refuses: its message is shown and no pay starts
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        channel.paid = null;
        int toasts = ShadowToast.shownToastCount();
        NdlhAPI.Charge(0, "魔石", 60, "gem6", "Gems", "Gems", 7, "r-42", "cp-data");
        settle(() -> ShadowToast.shownToastCount() > toasts);
        TextView msg = ShadowToast.getLatestToast().getView().findViewById(R.id.nd_tv_toast_message);
        assertEquals("订单金额或商品无效", msg.getText().toString());
        assertNull(channel.paid);
    }

    @Test
    public void productListAndUnionTokenAnswerThroughOnExtraData() throws Exception {
        init();
        login("xg-auth-5");
        payInfo(600);
        NdlhAPI.Charge(600, "魔石", 60, "gem6", "Gems", "Gems", 7, "r-42", "cp-data");
        settle(() -> game.find("recharge") != null);
        assertTrue(game.find("recharge").startsWith("recharge 0 "));

        NdlhAPI.GetProductList();
        settle(() -> game.find("extra 6000") != null);
        JSONObject list = new JSONObject(game.find("extra 6000").substring(11));
        assertEquals("gem6", list.getJSONArray("data").getJSONObject(0).getString("productId"));

        NdlhAPI.SendMessage("MSG_ID_GET_UNION_TOKEN", "");
        settle(() -> game.find("extra 1137") != null);
        JSONObject token = new JSONObject(game.find("extra 1137").substring(11));
        assertEquals(1, token.getInt("code"));
        assertFalse(token.getString("unionToken").isEmpty());
    }

    @Test
    public void lifecycleCallsReachTheFacade() throws Exception {
        init();
        NdlhAPI.onStart();
        NdlhAPI.onResume();
        NdlhAPI.onPause();
        NdlhAPI.onStop();
        NdlhAPI.onRestart();
        NdlhAPI.onNewIntent(new Intent());
        NdlhAPI.onActivityResult(1001, 0, null);
        NdlhAPI.onDestroy();
        assertEquals("[onStart, onResume, onPause, onStop, onNewIntent, onActivityResult 1001, onDestroy]",
                channel.calls.toString());
    }
}
