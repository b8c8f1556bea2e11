package com.obdetix.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;

import com.obdetix.sdk.config.GameAccount;
import com.obdetix.sdk.config.KSGameSdk;
import com.obdetix.sdk.config.KSOptConfig;
import com.obdetix.sdk.module.bean.UserInfo;
import com.obdetix.sdk.module.database.DBManager;
import com.obdetix.sdk.module.database.HistoryAccountManager;
import com.obdetix.sdk.module.dataresult.KingSoftAccount;
import com.obdetix.sdk.module.dataresult.KingSoftAccountData;
import com.obdetix.sdk.module.dataresult.RealNameAgeCallback;
import com.obdetix.sdk.module.dataresult.UserInfoCallback;
import com.obdetix.sdk.module.view.PassportLoginActivity;
import com.obdetix.sdk.module.view.PhoneRegisterActivity;
import com.obdetix.sdk.utils.SdkPreference;
import com.syverio.client.core.utils.RUtil;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import standin.KsPaths;
import standin.StandInServer;

/** The account jobs, driven through KSGameSdk the way the channel (XGChannelImpl) drives it. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = SdkApplication.class)
public class KsAccountJobsTest {
    private static final AtomicInteger SEQ = new AtomicInteger((int) (System.nanoTime() % 100000));
    private final List<String> events = new ArrayList<>();
    private Activity game;

    @BeforeClass
    public static void server() throws Exception {
        StandInServer.start();
    }

    @Before
    public void setUp() throws Exception {
        // singletons that hold the previous test's Application, database or preferences
        for (String[] f : new String[][]{{"com.obdetix.sdk.utils.SdkPreference", "_sdkPref"},
                {"com.obdetix.sdk.module.dataresult.KingSoftAccount", "ksAccount"},
                {"com.obdetix.sdk.module.dataresult.KingSoftAccountData", "ksAccountData"}}) {
            Field field = Class.forName(f[0]).getDeclaredField(f[1]);
            field.setAccessible(true);
            field.set(null, null);
        }
        DBManager.dbManager = null;
        HistoryAccountManager.dbManager = null;
        GameAccount.getInstance().bindEventListener(new Recorder());
        KSGameSdk.getInstance().setConfig(new KSOptConfig.Builder("10001", "YOUR_APP_KEY")
                .setTKIOEnabled(false).setShowSmsLogin(true).build());
        game = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private void init() throws Exception {
        final int[] code = {-1};
        KSGameSdk.getInstance().init(game, (c, r) -> code[0] = c);
        await(() -> code[0] != -1);
        assertEquals(1, code[0]);
    }

    /** login() ignores calls within 500 ms of the last one. */
    private void login() {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));
        KSGameSdk.getInstance().login(game);
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private <T extends Activity> T started(Class<T> type) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        while (intent != null && !intent.getComponent().getClassName().equals(type.getName())) {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertNotNull("not started: " + type.getSimpleName(), intent);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static <V extends android.view.View> V view(Activity a, String id) {
        return a.findViewById(RUtil.getId(a, id));
    }

    private static void type(Activity a, String id, String text) {
        ((EditText) view(a, id)).setText(text);
    }

    /** Registers a phone account through the registration screen; returns the phone number. */
    private String registerPhone(String password) throws Exception {
        String phone = "139" + String.format("%08d", SEQ.incrementAndGet());
        login();
        PassportLoginActivity login = started(PassportLoginActivity.class);
        view(login, "ks_passport_quick_register").performClick();
        PhoneRegisterActivity reg = started(PhoneRegisterActivity.class);
        type(reg, "phone_register_edit", phone);
        view(reg, "ks_register_phone_get_captcha_button").performClick();
        await(() -> KsPaths.sentCode(phone) != null);
        type(reg, "ks_input_phone_register_edit", KsPaths.sentCode(phone));
        type(reg, "ks_input_register_phone_edit", password);
        ((CheckBox) view(reg, "ks_register_phone_check")).setChecked(true);
        view(reg, "ks_register_phone_button").performClick();
        await(() -> events.contains("register"));
        return phone;
    }

    @Test
    public void initFetchesConfigAndCallsBack() throws Exception {
        init();
        assertTrue(SdkPreference.getSystemConfig().length() > 0);
    }

    @Test
    public void passwordLoginTellsTheGameAndFillsHistory() throws Exception {
        init();
        String phone = registerPhone("pass1234");
        KSGameSdk.getInstance().logout(game);
        events.clear();
        login();
        PassportLoginActivity login = started(PassportLoginActivity.class);
        type(login, "passport_name_edit", "");
        view(login, "ks_passport_login_button").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("账号或密码不能为空", ShadowToast.getTextOfLatestToast());

        type(login, "passport_name_edit", phone);
        type(login, "passport_pwd_edit", "wrong999");
        ((CheckBox) view(login, "ks_login_check")).setChecked(true);
        view(login, "ks_passport_login_button").performClick();
        await(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(events.isEmpty());

        type(login, "passport_pwd_edit", "pass1234");
        view(login, "ks_passport_login_button").performClick();
        await(() -> events.contains("login"));
        assertNotNull(KingSoftAccount.getInstance(game).getUid());
        assertNotNull(KingSoftAccount.getInstance(game).getPassportToken());
        assertEquals(phone, GameAccount.getInstance().getPassportId());

        login();
        SdkPreference.setAutoLogin(false);
        PassportLoginActivity again = started(PassportLoginActivity.class);
        ((CheckBox) view(again, "ks_cb_history")).setChecked(true);
        android.widget.ListView list = (android.widget.ListView) shadowOf(RuntimeEnvironment.getApplication())
                .getLatestPopupWindow().getContentView().findViewById(RUtil.getId(again, "ks_lv_history_account"));
        assertEquals(phone, ((com.obdetix.sdk.module.bean.HistoryInfo) list.getAdapter().getItem(0)).getAccount());
    }

    @Test
    public void autoLoginByStoredTokenOnNextLogin() throws Exception {
        init();
        registerPhone("pass1234");
        String uid = KingSoftAccount.getInstance(game).getUid();
        SdkPreference.setAutoLogin(true);
        events.clear();
        login();
        started(PassportLoginActivity.class);
        await(() -> events.contains("autoLogin"));
        assertEquals(uid, KingSoftAccount.getInstance(game).getUid());
    }

    @Test
    public void realNameAgeUserInfoAndLogout() throws Exception {
        init();
        String phone = registerPhone("pass1234");
        final int[] age = {0};
        KSGameSdk.getInstance().getRealNameAge(game, new RealNameAgeCallback() {
            public void onGetRealNameAgeSucc(boolean result, int a) {
                age[0] = result ? a : -1;
            }

            public void onGetRealNameAgeFailed() {
                age[0] = -2;
            }
        });
        final UserInfo[] info = {null};
        KSGameSdk.getInstance().getUserInfo(game, new UserInfoCallback() {
            public void onGetUserInfoSucc(UserInfo u) {
                info[0] = u;
            }

            public void onGetUserInfoFailed() {
            }
        });
        await(() -> age[0] != 0 && info[0] != null);
        assertEquals(-1, age[0]);
        assertEquals(phone, info[0].passportId);

        KSGameSdk.getInstance().logout(game);
        assertTrue(events.contains("logout"));
        assertNull(KingSoftAccountData.getInstance().getUid());
        assertEquals("", SdkPreference.getAuthToken());
    }

    private class Recorder extends GameAccount.EventListener {
        public void onQuickLoginSuccess(String uid) { events.add("quickLogin"); }
        public void onQuickLoginFail(String errmsg) { events.add("quickLoginFail"); }
        public void onLoginToPassportSuccess(String uid) { events.add("login"); }
        public void onLoginToPassportFail(String errno, String errmsg) { events.add("loginFail"); }
        public void onRegistToPassportSuccess(String uid) { events.add("register"); }
        public void onRegistToPassportFail(String errno, String errmsg) { events.add("registerFail"); }
        public void onAutoLoginSuccess() { events.add("autoLogin"); }
        public void onAutoLoginFail() { events.add("autoLoginFail"); }
        public void onLogoutSuccess() { events.add("logout"); }
        public void onModifyPassportInformationSuccess() { }
        public void onPaySuccess(int customId, String goodsId, String goodsName, String extendInfo) { }
        public void onPayFail(int customId, String goodsId, String goodsName, String extendInfo) { }
        public void onPayClosed(int customId, String extendInfo) { }
        public void onShareSuccess(String platform) { }
        public void onShareFail(String errno, String errmsg) { }
    }
}
