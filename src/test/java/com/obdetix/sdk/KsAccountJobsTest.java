/*
 * Drives the KS account SDK end to end under Robolectric against StandInServer, calling KSGameSdk
 * as the channel does and then operating its activities through views found by resource-id name
 * with RUtil. Most tests init the SDK, register a fresh phone account through the registration
 * screens using the code KsPaths saw sent, and then exercise one job: password, SMS, captcha or
 * auto login, password changes, real-name checks, the user centre, tourist binding or the
 * permission tip. Outcomes are read from the Recorder's events list, from toasts, and from
 * activities the application was asked to start, which started() consumes in order. SDK singletons
 * and statics are dropped before and after each test.
 */
package com.obdetix.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.obdetix.sdk.api.http.Http;
import com.obdetix.sdk.api.http.HttpMethod;
import com.obdetix.sdk.config.GameAccount;
import com.obdetix.sdk.config.KSGameSdk;
import com.obdetix.sdk.config.KSOptConfig;
import com.obdetix.sdk.module.bean.UserInfo;
import com.obdetix.sdk.module.bean.SaveAccount;
import com.obdetix.sdk.module.bean.SwitchOtherAccount;
import com.obdetix.sdk.module.dataresult.ActionCallback;
import com.obdetix.sdk.module.dataresult.KingSoftAccount;
import com.obdetix.sdk.module.dataresult.KingSoftAccountData;
import com.obdetix.sdk.module.dataresult.RealNameAgeCallback;
import com.obdetix.sdk.module.dataresult.UserInfoCallback;
import com.obdetix.sdk.module.dataresult.ViewType;
import com.obdetix.sdk.module.view.*;
import com.obdetix.sdk.utils.SdkPreference;
import com.syverio.client.api.XGApplication;
import com.syverio.client.api.utils.XGInfo;
import com.syverio.client.core.utils.RUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import standin.KsPaths;
import standin.StandInServer;
import testsupport.SdkStatics;

/** The account jobs, driven through KSGameSdk the way the channel (XGChannelImpl) drives it. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = XGApplication.class)
public class KsAccountJobsTest {
    /**
     * Static and incremented on each use, so every phone number, address and name within a run is
     * distinct; the nanoTime seed varies the starting point between runs.
     */
    private static final AtomicInteger SEQ = new AtomicInteger((int) (System.nanoTime() % 100000));
    /**
     * Filled by Recorder callbacks; tests clear it before an action and then wait for the expected
     * name.
     */
    private final List<String> events = new ArrayList<>();
    private Activity game;

    @BeforeClass
    public static void server() throws Exception {
        // Started once for the class, before any test runs.
        StandInServer.start();
    }

    @Before
    public void setUp() throws Exception {
        // Singletons are dropped before the listener is bound and the config is set, so both land
        // on fresh instances. showSmsLogin is on only for the exact string "true".
        SdkStatics.dropKsSingletons();
        GameAccount.getInstance().bindEventListener(new Recorder());
        KSGameSdk.getInstance().setConfig(new KSOptConfig.Builder(XGInfo.getValue("appId"), XGInfo.getValue("appKey"))
                .setTKIOEnabled(true).setTKIOAppKey(XGInfo.getValue("trackingAppKey"))
                .setShowSmsLogin("true".equals(XGInfo.getValue("showSmsLogin"))).build());
        // Set up so it is resumed; this activity is the host handed to every SDK call.
        game = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private void init() throws Exception {
        // -1 marks that the callback has not run yet; the init result code must then be 1.
        final int[] code = {-1};
        KSGameSdk.getInstance().init(game, (c, r) -> code[0] = c);
        await(() -> code[0] != -1);
        assertEquals(1, code[0]);
    }

    /** login() ignores calls within 500 ms of the last one. */
    private void login() {
        // Advancing the main looper clock by 600 ms moves past the guard, so back-to-back login()
        // calls in one test all count.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));
        KSGameSdk.getInstance().login(game);
    }

    /**
     * Polls for up to 10 s, idling the main looper each pass so posted callbacks run and sleeping
     * 20 ms for the HTTP threads. A last idle runs whatever the satisfying callback posted.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the latest start of the screen, drops the other starts and brings it up. */
    private <T extends Activity> T started(Class<T> type) throws InterruptedException {
        final Intent[] found = {null};
        await(() -> {
            Intent i;
            // Consumes queued starts until one is for the wanted class, and non-matching starts
            // are discarded. Because this runs on every await pass, starts queued later are also
            // seen.
            while (found[0] == null && (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                found[0] = i.getComponent().getClassName().equals(type.getName()) ? i : null;
            }
            return found[0] != null;
        });
        // Starts still queued after the match are drained, so the next started() call sees only
        // starts made after this point.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // older starts were left behind by the screens already on top
        }
        // setup runs the created, started and resumed steps, so the screen's views exist for the
        // caller.
        return Robolectric.buildActivity(type, found[0]).setup().get();
    }

    private static String text(Activity a, String id) {
        return ((android.widget.TextView) view(a, id)).getText().toString();
    }

    private static String str(String name, Object... args) {
        android.content.Context c = RuntimeEnvironment.getApplication();
        // Formats a string resource looked up by name, so expected texts follow the SDK's own
        // resources and arguments.
        return c.getString(RUtil.getString(c, name), args);
    }

    private static <V extends android.view.View> V view(Activity a, String id) {
        // The generic return type lets callers assign without casting; a wrong target type fails
        // with ClassCastException at the assignment.
        return a.findViewById(RUtil.getId(a, id));
    }

    private static void type(Activity a, String id, String text) {
        ((EditText) view(a, id)).setText(text);
    }

    private PhoneRegisterActivity openRegister() throws Exception {
        login();
        view(started(PassportLoginActivity.class), "ks_passport_quick_register").performClick();
        return started(PhoneRegisterActivity.class);
    }

    private static String newPhone() {
        // "139" plus the counter padded to 8 digits: a counter of 4243 gives 13900004243, an
        // 11-digit number.
        return "139" + String.format("%08d", SEQ.incrementAndGet());
    }

    /** Registers a phone account from the login screen's link; returns the phone number. */
    private String registerPhone(String password) throws Exception {
        return registerPhone(openRegister(), password);
    }

    private String registerPhone(PhoneRegisterActivity reg, String password) throws Exception {
        String phone = newPhone();
        // events is cleared first so the wait below is satisfied only by this registration.
        events.clear();
        type(reg, "phone_register_edit", phone);
        view(reg, "ks_register_phone_get_captcha_button").performClick();
        // The captcha is taken from what the server recorded as sent to this phone. The agreement
        // box must be ticked before pressing register.
        await(() -> KsPaths.sentCode(phone) != null);
        type(reg, "ks_input_phone_register_edit", KsPaths.sentCode(phone));
        type(reg, "ks_input_register_phone_edit", password);
        ((CheckBox) view(reg, "ks_register_phone_check")).setChecked(true);
        view(reg, "ks_register_phone_button").performClick();
        await(() -> events.contains("register"));
        return phone;
    }

    /** Registers an e-mail account from the phone registration screen's link; returns the address. */
    private String registerEmail(PhoneRegisterActivity reg) throws Exception {
        String mail = "p" + SEQ.incrementAndGet() + "@example.com";
        events.clear();
        view(reg, "ks_email_register__text").performClick();
        EmailRegisterActivity em = started(EmailRegisterActivity.class);
        type(em, "email_register_edit", mail);
        view(em, "ks_register_email_get_captcha_button").performClick();
        await(() -> KsPaths.sentCode(mail) != null);
        type(em, "ks_input_email_register_edit", KsPaths.sentCode(mail));
        type(em, "ks_input_register_email_edit", "pass1234");
        ((CheckBox) view(em, "ks_register_email_check")).setChecked(true);
        view(em, "ks_register_email_button").performClick();
        await(() -> events.contains("register"));
        return mail;
    }

    /**
     * Fills both fields, ticks the agreement box and presses login without waiting; callers wait
     * for the outcome.
     */
    private static void passwordLogin(PassportLoginActivity a, String name, String pwd) {
        type(a, "passport_name_edit", name);
        type(a, "passport_pwd_edit", pwd);
        ((CheckBox) view(a, "ks_login_check")).setChecked(true);
        view(a, "ks_passport_login_button").performClick();
    }

    /** A quick-login (tourist) session as the SDK keeps it (the login screen hides that button). */
    private String tourist() throws Exception {
        final boolean[] done = {false};
        // Calls the tourist registration request directly instead of through a screen. A failure
        // leaves done false, so await fails by timing out.
        HttpMethod.registerExpPlayerCall(game, new Http.RequestListener() {
            public void onSuccess(String response) {
                done[0] = true;
            }

            public void onFailure(int errorId) {
            }
        });
        await(() -> done[0]);
        return KingSoftAccountData.getInstance().getExpId();
    }

    @After
    public void restoreStatics() throws Exception {
        // Besides the singletons, the SDK keeps switch-account, view-type, quick-login,
        // saved-account and callback state in statics, all reset here.
        SdkStatics.dropKsSingletons();
        SwitchOtherAccount.setIsSwitchOtherAccount(false);
        ViewType.setViewType(0);
        ViewType.setBind(0);
        SdkPreference.setIsQuickLogin(false);
        SaveAccount.setName(null);
        SaveAccount.setPwd(null);
        SdkPreference.setQuickLoginAccount(null);
        ActionCallback.clearCallBack();
    }

    @Test
    public void initFetchesConfigAndCallsBack() throws Exception {
        init();
        // A successful init leaves a non-empty system config in SdkPreference.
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
        // An empty name is refused with a toast before any request, so one idle is enough to see
        // it.
        type(login, "passport_name_edit", "");
        view(login, "ks_passport_login_button").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("账号或密码不能为空", ShadowToast.getTextOfLatestToast());

        type(login, "passport_name_edit", phone);
        type(login, "passport_pwd_edit", "wrong999");
        ((CheckBox) view(login, "ks_login_check")).setChecked(true);
        view(login, "ks_passport_login_button").performClick();
        await(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A wrong password gives only a toast; no listener event fires.
        assertTrue(events.isEmpty());

        type(login, "passport_pwd_edit", "pass1234");
        view(login, "ks_passport_login_button").performClick();
        await(() -> events.contains("login"));
        assertNotNull(KingSoftAccount.getInstance(game).getUid());
        assertNotNull(KingSoftAccount.getInstance(game).getPassportToken());
        // A successful login stores a uid and passport token and reports the phone as the passport
        // id.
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
        // With auto login on and a stored token, the login screen logs in by itself, reports
        // autoLogin, and keeps the same uid.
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
                // Not-verified maps to -1 and failure to -2; the zero start value marks the
                // callback as still pending.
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
        // A freshly registered account has no real-name age, so the callback's result is false.
        assertEquals(-1, age[0]);
        assertEquals(phone, info[0].passportId);

        KSGameSdk.getInstance().logout(game);
        assertTrue(events.contains("logout"));
        // Logout clears the uid and leaves the stored auth token as an empty string.
        assertNull(KingSoftAccountData.getInstance().getUid());
        assertEquals("", SdkPreference.getAuthToken());
    }

    @Test
    public void smsLoginAndCaptchaLoginAfterServerAsks() throws Exception {
        init();
        String phone = registerPhone("pass1234");
        KSGameSdk.getInstance().logout(game);
        events.clear();
        login();
        view(started(PassportLoginActivity.class), "ks_passport_sms_login").performClick();
        SmsCaptchaLoginActivity sms = started(SmsCaptchaLoginActivity.class);
        type(sms, "ks_passport_edit", phone);
        view(sms, "ks_passport_get_captcha").performClick();
        await(() -> KsPaths.sentCode(phone) != null);
        // The SMS code comes from what the server recorded for this phone, and the agreement box
        // is ticked before logging in.
        type(sms, "ks_passport_captcha_edit", KsPaths.sentCode(phone));
        ((CheckBox) view(sms, "ks_phone_sms_check")).setChecked(true);
        view(sms, "ks_passport_login_button").performClick();
        await(() -> events.contains("login"));
        assertEquals(phone, GameAccount.getInstance().getPassportId());

        KSGameSdk.getInstance().logout(game);
        events.clear();
        login();
        PassportLoginActivity login = started(PassportLoginActivity.class);
        for (int i = 0; i < 3; i++) {   // the third wrong password makes the server ask for a captcha
            ShadowToast.reset();
            passwordLogin(login, phone, "wrong999");
            await(() -> ShadowToast.getLatestToast() != null);
        }
        // The captcha screen opens after the third refusal and takes the captcha the server issued
        // for this phone along with the right password.
        CaptchaLoginActivity captcha = started(CaptchaLoginActivity.class);
        type(captcha, "passport_pwd_edit", "pass1234");
        type(captcha, "passport_captcha_edit", KsPaths.captchaOf(phone));
        view(captcha, "ks_passport_login_button").performClick();
        await(() -> events.contains("login"));
        // After the captcha login the welcome screen greets the phone number.
        assertEquals(str("ks_welcome", phone), text(started(SwitchAccountActivity.class), "ks_account_text"));
    }

    @Test
    public void emailRegistrationAndExistingAccountRefused() throws Exception {
        init();
        String phone = registerPhone("pass1234");
        KSGameSdk.getInstance().logout(game);
        PhoneRegisterActivity reg = openRegister();
        type(reg, "phone_register_edit", phone);
        view(reg, "ks_register_phone_get_captcha_button").performClick();
        // A phone that already has an account is refused when a code is requested, and no code is
        // recorded for it.
        await(() -> "账号已存在".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(KsPaths.sentCode(phone));

        // The e-mail link on the same registration screen still works, and the new address is both
        // the passport id and logged in.
        String mail = registerEmail(reg);
        assertEquals(mail, GameAccount.getInstance().getPassportId());
        assertTrue(KingSoftAccount.getInstance(game).isLogin());
    }

    @Test
    public void weakPasswordChangeAndForgotPasswordEachLetTheNewOneLogIn() throws Exception {
        init();
        String phone = registerPhone("12345678");
        // Masks digits 4 to 7: 13900004243 becomes 139****4243, which is the form the code-sent
        // explanation must show.
        String masked = phone.substring(0, 3) + "****" + phone.substring(7);
        KSGameSdk.getInstance().logout(game);
        login();
        passwordLogin(started(PassportLoginActivity.class), phone, "12345678");
        // The weak password logs in but opens the password-change prompt instead of finishing.
        NeedUpdatePwdActivity weak = started(NeedUpdatePwdActivity.class);
        assertEquals("您的密码过于简单，建议修改", text(weak, "tv_msg"));
        view(weak, "bt_changePwd").performClick();
        UpdatePwdActivity update = started(UpdatePwdActivity.class);
        assertEquals(str("ks_captcha_send", masked), text(update, "ks_text_explain_result"));
        type(update, "ks_input_fogetpwd_edit", KsPaths.sentCode(phone));
        type(update, "ks_input_refogetpwd_edit", "pass5678");
        view(update, "ks_passport_forget_pwd_button_positive").performClick();
        // After the change the login screen comes back with the name filled in, which is read back
        // from the name field for the next login.
        PassportLoginActivity again = started(PassportLoginActivity.class);
        events.clear();
        passwordLogin(again, text(again, "passport_name_edit"), "pass5678");
        await(() -> events.contains("login"));
        // A login with the new password leaves no pending password-change flag.
        assertFalse(KingSoftAccountData.getInstance().isNeedUpPsw());

        KSGameSdk.getInstance().logout(game);
        login();
        PassportLoginActivity login = started(PassportLoginActivity.class);
        type(login, "passport_name_edit", phone);
        view(login, "ks_passport_forget_pwd").performClick();
        ForgetPasswordActivity forget = started(ForgetPasswordActivity.class);
        view(forget, "ks_passport_forget_pwd_button").performClick();
        // Waits both for the server to record the code and for the form's second step to become
        // visible, since the code fields live there.
        await(() -> KsPaths.sentCode(phone) != null && view(forget, "ks_relative_forget2").getVisibility() == View.VISIBLE);
        assertEquals(str("ks_captcha_send", masked), text(forget, "ks_text_explain_result"));
        type(forget, "ks_input_fogetpwd_edit", KsPaths.sentCode(phone));
        type(forget, "ks_input_refogetpwd_edit", "newpass99");
        view(forget, "ks_passport_forget_pwd_button_positive").performClick();
        PassportLoginActivity after = started(PassportLoginActivity.class);
        events.clear();
        // The name carried into the forgot-password screen is filled back into the login screen,
        // and the new password logs in.
        passwordLogin(after, text(after, "passport_name_edit"), "newpass99");
        await(() -> events.contains("login"));
    }

    @Test
    public void realNameRefusesABadIdBeforeAskingAndMarksAGoodOneVerified() throws Exception {
        init();
        registerPhone("pass1234");
        // Registration alone opens the real-name screen.
        AccountAuthenticationActivity auth = started(AccountAuthenticationActivity.class);
        type(auth, "ks_input_name_edit", "张三");
        type(auth, "ks_input_id_number_edit", "110105194912310021");
        view(auth, "ks_account_confirm_positive_button").performClick();
        // The two ID numbers differ only in their final check character. The first is refused
        // without a request, so one idle shows the toast, and the result area stays hidden.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(str("ks_ID_number_failure"), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, view(auth, "ks_account_confirm_result_relative").getVisibility());

        type(auth, "ks_input_id_number_edit", "11010519491231002X");
        view(auth, "ks_account_confirm_positive_button").performClick();
        await(() -> view(auth, "ks_account_confirm_result_relative").getVisibility() == View.VISIBLE);
        assertFalse(KingSoftAccountData.getInstance().isNeedVerifyIdCard());
        final int[] age = {0};
        KSGameSdk.getInstance().getRealNameAge(game, new RealNameAgeCallback() {
            public void onGetRealNameAgeSucc(boolean result, int a) {
                age[0] = result ? a : -1;
            }

            public void onGetRealNameAgeFailed() {
            }
        });
        await(() -> age[0] != 0);
        // The accepted number's birth date digits, 19491231, give an age of at least 75.
        assertTrue(age[0] >= 75);
    }

    @Test
    public void userCentreBindsPhoneOpensRealNameAndSwitchesAccounts() throws Exception {
        init();
        String phone = registerPhone("pass1234");
        KSGameSdk.getInstance().logout(game);
        // Two accounts exist at this point: the phone registered first and the address now logged
        // in, which the user centre shows.
        String mail = registerEmail(openRegister());
        KSGameSdk.getInstance().userInfoCenter(game);
        UserInfoActivity centre = started(UserInfoActivity.class);
        assertEquals(mail, text(centre, "ks_passport_text"));

        view(centre, "ks_passport_manage_textview").performClick();
        SecurityInfoActivity security = started(SecurityInfoActivity.class);
        // The first security row is visible for this account, and its binding button leads to
        // phone binding.
        assertEquals(View.VISIBLE, view(security, "security_relative1").getVisibility());
        view(security, "ks_binding_phone_button").performClick();
        PhoneBindingActivity bind = started(PhoneBindingActivity.class);
        String newPhone = newPhone();
        type(bind, "ks_input_phone_edit", newPhone);
        view(bind, "ks_text_resend").performClick();
        await(() -> KsPaths.sentCode(newPhone) != null);
        type(bind, "ks_input_captcha_edit", KsPaths.sentCode(newPhone));
        view(bind, "ks_positive_button").performClick();
        await(() -> KingSoftAccountData.getInstance().isBindPhone());
        // After binding, the real-name screen opens again because the account is still not
        // verified.
        started(AccountAuthenticationActivity.class);   // still not verified

        view(security, "ks_name_account_button").performClick();
        AccountAuthenticationActivity auth = started(AccountAuthenticationActivity.class);
        view(auth, "ks_actionbar_left_img").performClick();   // back leads to the security centre
        // Back on the real-name screen finishes it without starting another screen.
        assertTrue(auth.isFinishing());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        view(centre, "ks_account_pull_image").performClick();
        android.widget.ListView list = view(centre, "wheelView");
        int pos = 0;
        // Finds the phone's row in the account list; the list must hold it, or the scan runs past
        // the end and throws.
        while (!phone.equals(list.getAdapter().getItem(pos))) {
            pos++;
        }
        list.performItemClick(null, pos, pos);
        ((CheckBox) view(centre, "ks_login_check")).setChecked(true);
        events.clear();
        view(centre, "ks_userinfo_positive_button").performClick();
        // Switching to the phone account opens the real-name screen and makes the phone the
        // passport id. Cancelling there leads to the welcome screen, and the switch is reported as
        // autoLogin.
        AccountAuthenticationActivity next = started(AccountAuthenticationActivity.class);
        assertEquals(phone, GameAccount.getInstance().getPassportId());
        view(next, "ks_account_confirm_cancel_button").performClick();
        SwitchAccountActivity welcome = started(SwitchAccountActivity.class);
        assertEquals(str("ks_welcome", phone), text(welcome, "ks_account_text"));
        assertTrue(events.contains("autoLogin"));
        view(welcome, "ks_switch_account_text").performClick();
        assertEquals(phone, text(started(UserInfoActivity.class), "ks_passport_text"));
    }

    @Test
    public void touristBindsWithCaptchaOrRegistersAndSeesTheRealNameTip() throws Exception {
        init();
        String phone = registerPhone("pass1234");
        KSGameSdk.getInstance().logout(game);
        // The tourist session comes from the direct request, and auto login then greets it by its
        // expId on the welcome screen.
        String expId = tourist();
        SdkPreference.setAutoLogin(true);
        login();
        started(PassportLoginActivity.class);
        assertEquals(str("ks_try_welcome", expId), text(started(SwitchAccountActivity.class), "ks_account_text"));

        KSGameSdk.getInstance().showTouristLoginTip(game);
        // The tip dialog shows the tourist's name inside its account text, and its real-name
        // button opens the quick-login confirm screen with its quick-login text hidden.
        Dialog tip = ShadowDialog.getLatestDialog();
        assertEquals(str("ks_tourist_login_tip_account_text", str("ks_try_login", expId)),
                ((android.widget.TextView) tip.findViewById(RUtil.getId(game, "ks_tourist_login_tip_account_text"))).getText().toString());
        tip.findViewById(RUtil.getId(game, "ks_tourist_login_tip_go_real_name")).performClick();
        QuickLoginConfirmActivity confirm = started(QuickLoginConfirmActivity.class);
        assertEquals(View.GONE, view(confirm, "ks_quick_login_text").getVisibility());
        view(confirm, "ks_quick_bind_login_button").performClick();
        AccountBindingActivity bind = started(AccountBindingActivity.class);
        type(bind, "ks_input_account_edit", phone);
        type(bind, "ks_input_password_edit", "pass1234");
        for (int i = 0; i < 2; i++) {   // a taken passport is refused, then the server asks for a captcha
            ShadowToast.reset();
            view(bind, "ks_account_binding_button").performClick();
            await(() -> ShadowToast.getLatestToast() != null);
        }
        CaptchaBindingActivity captcha = started(CaptchaBindingActivity.class);
        String name = "guest" + SEQ.incrementAndGet();
        type(captcha, "ks_passport_edit", name);
        type(captcha, "passport_pwd_edit", "pass1234");
        // The bind captcha is keyed as "bind:" plus the refused phone, and a fresh name is bound
        // instead.
        type(captcha, "passport_captcha_edit", KsPaths.captchaOf("bind:" + phone));
        view(captcha, "ks_passport_login_button").performClick();
        await(() -> view(captcha, "ks_binding_success_relative").getVisibility() == View.VISIBLE);
        assertEquals(name, GameAccount.getInstance().getPassportId());
        // After binding, the tourist's passport id is the new name and its account type is 1.
        assertEquals(1, GameAccount.getInstance().getAccoutType());

        tourist();
        String uid = KingSoftAccountData.getInstance().getUid();
        KSGameSdk.getInstance().doIdentify(game);
        view(started(QuickLoginConfirmActivity.class), "ks_register_bind_text").performClick();
        String bound = registerPhone(started(PhoneRegisterActivity.class), "pass1234");
        assertEquals(bound, GameAccount.getInstance().getPassportId());
        // A new tourist session goes through doIdentify, the register link and a phone
        // registration, and it keeps the tourist's uid while taking the phone as its passport id.
        assertEquals(uid, KingSoftAccountData.getInstance().getUid());
    }

    @Test
    public void permissionTipAsksUntilRefusedThenStaysQuiet() {
        List<String> answers = new ArrayList<>();
        PermissionTipDialog.OnPermissionTipListener listener = new PermissionTipDialog.OnPermissionTipListener() {
            public void onPermissionRefuseListener() {
                answers.add("refused");
            }

            public void onPermissionGrantedListener() {
                answers.add("granted");
            }
        };
        KSGameSdk.getInstance().checkPermission(game, true, listener);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(str("xg_permission_title1"),
                ((android.widget.TextView) dialog.findViewById(RUtil.getId(game, "text_title"))).getText().toString());
        dialog.findViewById(RUtil.getId(game, "btn_permission_ok")).performClick();
        // The first call, with true, showed the tip and OK reported granted. This call, with
        // false, shows it again and No reports refused. The third call then reports refused
        // without a dialog, so only two dialogs were ever shown.
        KSGameSdk.getInstance().checkPermission(game, false, listener);
        ShadowDialog.getLatestDialog().findViewById(RUtil.getId(game, "btn_permission_no")).performClick();
        KSGameSdk.getInstance().checkPermission(game, false, listener);
        assertEquals(Arrays.asList("granted", "refused", "refused"), answers);
        assertEquals(2, ShadowDialog.getShownDialogs().size());
    }

    /**
     * Maps the listener's login, registration, auto-login and logout callbacks to event names; the
     * modify, pay and share callbacks record nothing.
     */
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
