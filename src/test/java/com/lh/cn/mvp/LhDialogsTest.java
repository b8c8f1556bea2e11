/*
 * Robolectric tests that drive the LH SDK's dialogs from the game's side and check what reaches
 * the game. setUp starts StandInServer, clears static SDK state, and swaps the SDKFactory channel
 * list for a Channel that reports init and login success at once. Most tests log in through
 * NdlhAPI, open a dialog by message id or ExtraMethod, type into its fields, click its buttons,
 * and read the outcome from toasts or from the shared results list. Network replies arrive off the
 * main thread, so waitFor polls while idling the paused main looper. tearDown clears dialogs and
 * puts back the SDK list that was registered before the test.
 */
package com.lh.cn.mvp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.SdkStatics.set;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lh.cn.NdlhAPI;
import com.lh.cn.NdlhAPICreatorbase;
import com.lh.cn.NdlhUi;
import com.lh.cn.mvp.model.INdProtocolCallback;
import com.lh.cn.mvp.view.DialogManager;
import com.lh.cn.mvp.view.NdBindPhoneDialog;
import com.lh.cn.mvp.view.NdJavaScriptInterface;
import com.lh.cn.mvp.view.NdNormalEditText;
import com.lh.cn.mvp.view.NdProcotolDialog;
import com.lh.cn.mvp.view.NdWebViewDialog;
import com.lh.cn.net.Constant;
import com.lh.cn.net.ConstantParam;
import com.lh.cn.permission.NdPermission;
import com.lh.cn.permission.PermissionActivity;
import com.lh.cn.r.SdkR;
import com.nd.common.utils.SPSecuredUtils;
import com.syverio.client.api.SDKFactory;
import com.syverio.client.api.SYVERIO;
import com.syverio.client.inner.XGChannel;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.LhDialogPaths;
import standin.StandInServer;
import testsupport.SdkStatics;

/** The LH SDK's dialogs, opened from NdlhAPI's message ids where the SDK offers them, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class LhDialogsTest {
    /** The XG channel under the facade: init succeeds and the player logs in as asked. */
    static class Channel extends XGChannel {
        /**
         * Token handed to onLoginSuccess; login() sets it before NdlhAPI.Login so each test logs
         * in with its own value.
         */
        String auth;

        @Override public String getChannelId() { return "lhui"; }
        /**
         * Init success is reported synchronously when the facade creates the channel, so InitAPI
         * never waits on a real channel.
         */
        @Override public void onCreate(Activity a) { mUserCallBack.onInitSuccess(1, "ok", ""); }
        /**
         * Ignores both arguments and reports success with whatever auth holds at call time.
         */
        @Override public void login(Activity a, String p) { mUserCallBack.onLoginSuccess(200, auth); }
    }

    /** The game's callback: OnExtraData as "code msg", the rest by name. */
    class Game implements NdlhAPI.CallBack {
        /**
         * Each callback appends a tagged string; find() matches these by prefix, which is how
         * waitFor learns that init or login finished.
         */
        public void OnInitResult(int c, String m) { results.add("init " + c); }
        public void OnLogin(int c, String m, String id, String name, String token, String secret) { results.add("login " + c); }
        public void OnLogout(int c, String m) { }
        public void OnRecharge(int c, String m) { }
        public void OnExit(int c, String m) { }
        /**
         * Entries look like "111 {json}"; tests split them at fixed offsets, substring(4) after a
         * three-digit code and substring(5) after a four-digit one.
         */
        public void OnExtraData(int c, String m) { results.add(c + " " + m); }
    }

    private final Channel channel = new Channel();
    /**
     * Channels registered before the test, copied out so tearDown can restore the shared static
     * list as it was found.
     */
    private final List<XGChannel> loaded = new ArrayList<>();
    /**
     * Written from SDK callbacks and read by the waitFor lambdas; login() empties it so each
     * test's own results start at index 0.
     */
    private final List<String> results = new ArrayList<>();
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        // Started before anything else, so the requests made by init and login have a server to
        // answer them.
        StandInServer.start();
        // Runs before the channel swap, dropping dialogs and the session left by an earlier test
        // in the same process.
        resetStatics();
        // Copy first, then clear; in the other order the original channels would be lost.
        loaded.addAll(SDKFactory.getSDKs());
        SDKFactory.getSDKs().clear();
        SDKFactory.getSDKs().add(channel);
        // setup() takes the activity through create, start and resume, so dialogs shown on it have
        // a window.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        NdlhUi.init(activity, "");
    }

    @After
    public void tearDown() throws Exception {
        // Dismissals are posted to the main looper, so it is idled before statics are reset.
        DialogManager.clear();
        shadowOf(Looper.getMainLooper()).idle();
        resetStatics();
        SDKFactory.getSDKs().clear();
        SDKFactory.getSDKs().addAll(loaded);
        set(PermissionActivity.class, "callback", null);
    }

    /** One SDK session and one dialog pool per process: clear what a test left (dialogs of a finished test are only dropped). */
    private static void resetStatics() throws Exception {
        // Each remove drops the current dialog so the next one becomes current; the loop ends when
        // getCurrent returns null.
        while (DialogManager.getCurrent() != null) {
            DialogManager.remove(DialogManager.getCurrent());
        }
        // Ends the SDK login session so the next test's login starts from nothing.
        SdkStatics.endLhSession();
        // Resets the host so a value written during one test does not carry over to the next.
        Constant.API_HOST = "";
    }

    private static void idle() {
        // Runs every task queued on Robolectric's paused main looper; UI updates posted from
        // network threads only run here.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void waitFor(BooleanSupplier done) throws InterruptedException {
        // Up to 250 rounds of 20 ms, about 5 seconds in all; each round idles the looper so
        // results posted from background threads get delivered.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            idle();
        }
        // Checked once more after the loop so a timeout fails here with "timed out" instead of
        // letting the test go on.
        assertTrue("timed out", done.getAsBoolean());
    }

    /**
     * Returns the first entry with the prefix, or null when none matches.
     */
    private String find(String prefix) {
        for (String s : results) {
            if (s.startsWith(prefix)) {
                return s;
            }
        }
        return null;
    }

    /** Initialises the SDK and logs the player in (statements already agreed), as the app does. */
    private String login(String auth) throws Exception {
        for (String action : new String[]{"init", "login"}) {
            // Written before InitAPI so both flags are already stored when init and login run.
            SPSecuredUtils.putBoolean(activity, "sp_permission_list", action, true);
        }
        channel.auth = auth;
        NdlhAPI.InitAPI(activity, new Game());
        waitFor(() -> find("init") != null);
        NdlhAPI.Login();
        waitFor(() -> find("login") != null);
        // Login must report code 1 for the tests that follow to be valid.
        assertEquals("login 1", find("login"));
        results.clear();
        // The account id sits in a static field, so it is read by reflection with get(null).
        Field id = NdlhAPICreatorbase.class.getDeclaredField("s_accountid");
        id.setAccessible(true);
        return (String) id.get(null);
    }

    private String toast() {
        // SDK toasts carry a custom view, so the text comes from its nd_tv_toast_message TextView;
        // returns null when no toast has been shown.
        Toast t = ShadowToast.getLatestToast();
        return t == null ? null : ((TextView) t.getView().findViewById(SdkR.id.nd_tv_toast_message)).getText().toString();
    }

    private void waitToast(String text) throws InterruptedException {
        waitFor(() -> text.equals(toast()));
    }

    private static void type(Dialog d, int id, String text) {
        ((EditText) d.findViewById(id)).setText(text);
    }

    private Dialog waitDialog(Class<?> type) throws InterruptedException {
        // Both conditions are needed: a dialog of another class, or one already dismissed, must
        // not end the wait.
        waitFor(() -> type.isInstance(ShadowDialog.getLatestDialog()) && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    /** Opens the bind dialog through the SDK's message and sends a code to the phone. */
    private Dialog sendCode(String mobile) throws InterruptedException {
        // Sent with an empty payload; the bind-phone dialog opens on the main looper, hence
        // waitDialog.
        NdlhAPI.SendMessage("MSG_ID_OPEN_BIND_MOBILE_THIRD_PLATFORM", "");
        Dialog d = waitDialog(NdBindPhoneDialog.class);
        type(d, SdkR.id.nd_et_mobile_no, mobile);
        d.findViewById(SdkR.id.nd_btn_send).performClick();
        // The server records the code per mobile number, so a non-null code proves the request
        // reached it.
        waitFor(() -> LhDialogPaths.smsCode(mobile) != null);
        waitToast(activity.getString(SdkR.string.nd_send_success));
        // After a successful send the test requires the send button to be disabled.
        assertFalse(d.findViewById(SdkR.id.nd_btn_send).isEnabled());
        return d;
    }

    @Test
    public void bindPhone_refusesWrongCode_bindsWithRightCode_reportsClose() throws Exception {
        login("lhui-auth-1");
        Dialog d = sendCode("13800138000");
        String code = LhDialogPaths.smsCode("13800138000");
        // Chooses a code sure to differ from the real one: a real "123456" gives "000000", and a
        // real "000000" gives "111111".
        type(d, SdkR.id.nd_et_verify_code, code.equals("000000") ? "111111" : "000000");
        d.findViewById(SdkR.id.nd_btn_confirm).performClick();
        waitToast("wrong code");
        // A wrong code shows a toast but must not produce any game callback.
        assertTrue(results.isEmpty());

        type(d, SdkR.id.nd_et_verify_code, code);
        d.findViewById(SdkR.id.nd_btn_confirm).performClick();
        waitFor(() -> !results.isEmpty());
        // The entry is "111 {json}"; the JSON's number masks all but the first three and last two
        // digits, so 13800138000 becomes 138******00.
        JSONObject bound = new JSONObject(results.get(0).substring(4));
        assertEquals("111", results.get(0).substring(0, 3));
        assertEquals("138******00", bound.getString("number"));
        assertEquals("1", bound.getString("isbind"));

        // Opening the info view and pressing its back button must report code 112 with an empty
        // message, giving the "112 " entry.
        NdlhAPI.SendMessage("MSG_ID_OPEN_BIND_MOBILE_THIRD_INFO", "");
        waitDialog(NdBindPhoneDialog.class).findViewById(SdkR.id.nd_btn_dialog_title_back).performClick();
        waitFor(() -> results.size() == 2);
        assertEquals("112 ", results.get(1));
    }

    @Test
    public void boundPhone_query_verify_unbind() throws Exception {
        login("lhui-auth-2");
        Dialog d = sendCode("13900139000");
        type(d, SdkR.id.nd_et_verify_code, LhDialogPaths.smsCode("13900139000"));
        d.findViewById(SdkR.id.nd_btn_confirm).performClick();
        waitFor(() -> results.size() == 1);

        // Unlike the masked number in the bind result, this query returns the full number as data.
        NdlhAPI.ExtraMethod("GET_HAS_BIND_THIRD_PHONE_INFO", new ArrayList<>(), this::onResult);
        waitFor(() -> results.size() == 2);
        assertEquals("1 13900139000", results.get(1));

        // "no" verifies the bound phone with a code, "yes" changes (unbinds) it
        for (int button : new int[]{SdkR.id.nd_ui_tv_confirm_no, SdkR.id.nd_ui_tv_confirm_yes}) {
            int before = results.size();
            // Two empty strings are passed as the method's arguments.
            NdlhAPI.ExtraMethod("OPEN_HAS_BIND_THIRD_PHONE_INFO", new ArrayList<>(Arrays.asList("", "")), this::onResult);
            // The info dialog is recognised by its nd_ui_tv_confirm_yes view rather than by class,
            // and must be showing.
            waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(SdkR.id.nd_ui_tv_confirm_yes) != null
                    && ShadowDialog.getLatestDialog().isShowing());
            Dialog info = ShadowDialog.getLatestDialog();
            assertEquals("13900139000", ((TextView) info.findViewById(SdkR.id.nd_et_mobile_no)).getText().toString());
            info.findViewById(button).performClick();
            // The code dialog opens synchronously on click, so it is taken without waiting.
            Dialog code = ShadowDialog.getLatestDialog();
            assertEquals("13900139000", ((EditText) code.findViewById(SdkR.id.nd_et_mobile_no)).getText().toString());
            code.findViewById(SdkR.id.nd_btn_send).performClick();
            waitFor(() -> LhDialogPaths.smsCode("13900139000") != null);
            type(code, SdkR.id.nd_et_verify_code, LhDialogPaths.smsCode("13900139000"));
            code.findViewById(SdkR.id.nd_btn_confirm).performClick();
            // before is captured per round, so each round must add exactly one result: "1 null"
            // after verifying, "3 null" after unbinding.
            waitFor(() -> results.size() == before + 1);
            assertEquals(button == SdkR.id.nd_ui_tv_confirm_no ? "1 null" : "3 null", results.get(before));
        }
        NdlhAPI.ExtraMethod("GET_HAS_BIND_THIRD_PHONE_INFO", new ArrayList<>(), this::onResult);
        waitFor(() -> results.size() == 5);
        // After the unbind round the query reports an empty number, giving "1 ".
        assertEquals("1 ", results.get(4));
    }

    private void onResult(Bundle b) {
        // Bundle.getString returns null for an absent key, and concatenation turns that into the
        // text "null" seen in the expected results.
        results.add(b.getInt("code") + " " + b.getString("data"));
    }

    /**
     * A GET when form is null; setDoOutput with a body turns the request into a POST. A non-200
     * status comes back as "HTTP n" so assertions print it.
     */
    private static String http(String url, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        if (form != null) {
            c.setDoOutput(true);
            c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        }
        if (c.getResponseCode() != 200) {
            return "HTTP " + c.getResponseCode();
        }
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void bindXgAccount_signedPageAndBridge_reachTheGame() throws Exception {
        String accountId = login("lhui-auth-3");
        // The "reg" payload shows up as regChannel=reg in the loaded page's URL.
        NdlhAPI.SendMessage("MSG_ID_CHECK_NEED_BIND", "reg");
        // Waits for whichever dialog holds the nd_dialog_webview view, whatever its class.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(SdkR.id.nd_dialog_webview) != null);
        WebView web = ShadowDialog.getLatestDialog().findViewById(SdkR.id.nd_dialog_webview);
        String url = shadowOf(web).getLastLoadedUrl();
        // Prefix built from the server base, regChannel, appId, the account id returned by login()
        // and the facade's channel id; other query parameters may follow.
        assertTrue(url, url.startsWith(StandInServer.BASE + "/account/index.html?regChannel=reg&appId=111111621&accountId=" + accountId + "&channel=" + SYVERIO.getInstance().getChannelId()));
        // The page served at that URL must call the bridge by the same name the WebView registers.
        assertTrue(http(url, null).contains("xgsjmyNative.onRegister"));

        NdJavaScriptInterface bridge = (NdJavaScriptInterface) shadowOf(web).getJavascriptInterface("xgsjmyNative");
        // Registration goes straight to the server; its JSON reply carries a sign field and
        // data.accountId.
        String reply = http(StandInServer.BASE + "/account/register", "accountName=player3&password=secret3");
        // Putting a '0' at the front of the sign value breaks the signature, so the bridge must
        // show the sign error toast and open no alert.
        bridge.onRegister(reply.replace("\"sign\":\"", "\"sign\":\"0"));
        assertEquals(activity.getString(SdkR.string.nd_bind_xg_account_account_sign_error), ShadowToast.getTextOfLatestToast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // With the reply unchanged an alert opens; its negative button leads to the "2000 {json}"
        // game result.
        bridge.onRegister(reply);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor(() -> !results.isEmpty());
        JSONObject bound = new JSONObject(results.get(0).substring(5));
        assertEquals("2000", results.get(0).substring(0, 4));
        assertEquals("player3", bound.getString("account"));
        // The account id reported to the game must equal the one in the server's register reply.
        assertEquals(new JSONObject(reply).getJSONObject("data").getString("accountId"), bound.getString("accountId"));

        // a page whose certificate fails is not loaded, even when the player taps continue
        List<String> ssl = new ArrayList<>();
        // Records which of proceed or cancel the WebView client calls.
        SslErrorHandler handler = new SslErrorHandler() {
            @Override public void proceed() { ssl.add("proceed"); }
            @Override public void cancel() { ssl.add("cancel"); }
        };
        // Raised directly on the WebView's client with a null certificate; the positive button is
        // then pressed.
        shadowOf(web).getWebViewClient().onReceivedSslError(web, handler, new SslError(SslError.SSL_UNTRUSTED, (SslCertificate) null, url));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Only "cancel" may be recorded, proving proceed was never called.
        assertEquals(Arrays.asList("cancel"), ssl);
    }

    @Test
    public void normalEditText_pasteKeepsTypedTextAndFiltersToDigits() {
        // Text "138" with the cursor at its end; pasting "0013 8000" drops the space and keeps the
        // zeros, so "138" + "00138000" gives "13800138000".
        NdNormalEditText field = new NdNormalEditText(activity);
        field.setText("138");
        field.setSelection(3);
        ((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("", "0013 8000"));
        field.onTextContextMenuItem(android.R.id.paste);
        assertEquals("13800138000", field.getText().toString());
    }

    @Test
    public void bindAccountForm_checksFields_registersOverPackets() throws Exception {
        // The callback records "account accountId", checked at the end of the test.
        NdlhUi.showBindDialog(activity, (account, accountId) -> results.add(account + " " + accountId));
        Dialog d = ShadowDialog.getLatestDialog();
        View image = d.findViewById(SdkR.id.nd_my_iv_bind_account_verify_code);
        // The verify-code image turns visible once loaded; by then the server holds a check code
        // for ConstantParam.session_id.
        waitFor(() -> image.getVisibility() == View.VISIBLE);
        assertNotNull(LhDialogPaths.checkCode(ConstantParam.session_id));

        View action = d.findViewById(SdkR.id.nd_my_btn_bind_account_action);
        // With every field empty the click is refused at once with the account-check toast,
        // without any request.
        action.performClick();
        assertEquals(activity.getString(SdkR.string.nd_my_str_bind_91acount_check), ShadowToast.getTextOfLatestToast());
        type(d, SdkR.id.nd_my_et_bind_account_input_account, "player4");
        type(d, SdkR.id.nd_my_et_bind_account_input_password, "secret4");
        type(d, SdkR.id.nd_my_et_bind_account_input_confirm_password, "secret5");
        // Password and confirmation differ ("secret4" and "secret5"), so the confirmation toast
        // appears.
        action.performClick();
        assertEquals(activity.getString(SdkR.string.nd_my_str_bind_confirm_password_check), ShadowToast.getTextOfLatestToast());

        type(d, SdkR.id.nd_my_et_bind_account_input_confirm_password, "secret4");
        type(d, SdkR.id.nd_my_et_bind_account_input_name, "张三");
        type(d, SdkR.id.nd_my_et_bind_account_input_id_no, "11010119900101123X");
        String code = LhDialogPaths.checkCode(ConstantParam.session_id);
        // Picks a four-digit code sure to be wrong, in the same way as the phone test.
        type(d, SdkR.id.nd_my_et_bind_account_input_verify_code, code.equals("0000") ? "1111" : "0000");
        action.performClick();
        String wrong = activity.getString(SdkR.string.nd_my_str_inner_req_error_20095);
        // The wrong code is refused by the server, so the test waits for the toast rather than
        // checking it at once.
        waitFor(() -> wrong.equals(ShadowToast.getTextOfLatestToast()));

        type(d, SdkR.id.nd_my_et_bind_account_input_verify_code, LhDialogPaths.checkCode(ConstantParam.session_id));
        action.performClick();
        // A correct code ends with an AlertDialog; its negative button passes the new account to
        // the callback.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        // The account id must be all digits after "player4 ".
        assertTrue(results.get(0), results.get(0).matches("player4 \\d+"));
    }

    @Test
    public void protocol_linksOpenWebDialog_answersReported() throws Exception {
        INdProtocolCallback callback = new INdProtocolCallback() {
            public void yes() {
                results.add("yes");
            }

            public void no() {
                results.add("no");
            }
        };
        // The callback only records which answer was given, in order.
        NdProcotolDialog dialog = NdProcotolDialog.getInstance(activity, callback);
        dialog.show();
        TextView content = dialog.findViewById(SdkR.id.nd_tv_confirm_content);
        Spanned text = (Spanned) content.getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        // Exactly two clickable links are expected; the first must cover the text "User
        // Agreement".
        assertEquals(2, links.length);
        assertEquals("User Agreement", text.subSequence(text.getSpanStart(links[0]), text.getSpanEnd(links[0])).toString());
        // Clicking the link opens an NdWebViewDialog with the same title; its page is the first
        // child of nd_webview_container.
        links[0].onClick(content);
        Dialog web = ShadowDialog.getLatestDialog();
        assertTrue(web instanceof NdWebViewDialog);
        assertEquals("User Agreement", ((TextView) web.findViewById(SdkR.id.nd_tv_dialog_title)).getText().toString());
        WebView page = (WebView) ((android.view.ViewGroup) web.findViewById(SdkR.id.nd_webview_container)).getChildAt(0);
        assertEquals("https://protocol.example/user.html", shadowOf(page).getLastLoadedUrl());
        // Dismissed so the protocol dialog's buttons are used next.
        web.dismiss();

        dialog.findViewById(SdkR.id.nd_btn_confirm_no).performClick();
        // Declining leaves the "flag" value under "uni_protocol_selector" false.
        assertFalse(SPSecuredUtils.getBoolean(activity, "uni_protocol_selector", "flag", false, false));
        dialog.show();
        // Shown again after "no", then accepted: the callback sees no then yes, and the flag
        // becomes true.
        dialog.findViewById(SdkR.id.nd_btn_confirm_yes).performClick();
        assertEquals("[no, yes]", results.toString());
        assertTrue(SPSecuredUtils.getBoolean(activity, "uni_protocol_selector", "flag", false, false));
    }

    private static NdPermission permission(String name, boolean necessary, String description, String group) {
        // Fills the four fields PermissionActivity reads from each requested permission.
        NdPermission p = new NdPermission();
        p.permission = name;
        p.necessary = necessary;
        p.description = description;
        p.group = group;
        return p;
    }

    /** The system's answer to the activity's latest permission request, delivered as the framework does. */
    private static String[] answer(Activity p, int... grants) {
        // Robolectric records the permission request as a started-for-result intent; the grants
        // are delivered in the same order as the names it asked for.
        Intent request = shadowOf(p).getNextStartedActivityForResult().intent;
        String[] names = request.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        shadowOf(p).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names).putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, grants));
        return names;
    }

    @Test
    public void permissionActivity_asks_reasks_sendsToSettings_thenRunsCallback() {
        String camera = Manifest.permission.CAMERA;
        int denied = PackageManager.PERMISSION_DENIED;
        PermissionActivity.launch(activity, new ArrayList<>(Arrays.asList(permission(camera, true, "to scan codes", "camera"),
                permission(Manifest.permission.RECORD_AUDIO, false, "to talk", "microphone"))), () -> results.add("done"));
        // The activity is built from the intent launch() started; the callback is held in a static
        // field, which tearDown sets back to null.
        PermissionActivity p = Robolectric.buildActivity(PermissionActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();

        // both refused: only the necessary one is asked again, with its reason
        shadowOf(p.getPackageManager()).setShouldShowRequestPermissionRationale(camera, true);
        // Both permissions are asked first; with the rationale flag set for camera, its
        // description is shown and the positive button asks again.
        assertEquals(2, answer(p, denied, denied).length);
        assertEquals("to scan codes", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        // refused for good: the player is sent to the app's settings, and comes back with it granted
        shadowOf(p.getPackageManager()).setShouldShowRequestPermissionRationale(camera, false);
        // With no rationale left only camera is asked; its refusal names the "camera" group and
        // leads to the app details settings screen.
        assertEquals(Arrays.asList(camera), Arrays.asList(answer(p, denied)));
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("camera"));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        ShadowActivity.IntentForResult settings = shadowOf(p).getNextStartedActivityForResult();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.intent.getAction());
        // The callback must not run while a necessary permission is still refused.
        assertTrue(results.isEmpty());
        shadowOf(p.getApplication()).grantPermissions(camera);
        // Camera is granted before returning from settings, as if the player had switched it on
        // there.
        shadowOf(p).receiveResult(settings.intent, Activity.RESULT_OK, null);
        // back from settings the whole list is checked again; the optional one may stay refused
        assertEquals(Arrays.asList(Manifest.permission.RECORD_AUDIO), Arrays.asList(answer(p, denied)));
        idle();
        assertEquals(Arrays.asList("done"), results);
        // With the necessary permission granted, the callback has run once and the activity is
        // finishing.
        assertTrue(p.isFinishing());
    }
}
