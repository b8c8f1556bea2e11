package com.lh.cn.mvp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lh.cn.NdlhUi;
import com.lh.cn.mvp.model.INdProtocolCallback;
import com.lh.cn.mvp.view.NdJavaScriptInterface;
import com.lh.cn.mvp.view.NdProcotolDialog;
import com.lh.cn.mvp.view.NdWebViewDialog;
import com.lh.cn.net.ConstantParam;
import com.lh.cn.r.SdkR;
import com.nd.common.utils.SPSecuredUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.LhDialogPaths;
import standin.StandInServer;

/** The LH SDK's dialogs, each opened from NdlhUi's public calls, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LhDialogsTest {
    private Activity activity;
    private final List<String> results = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        NdlhUi.init(activity, "");
        NdlhUi.setServerApiHost(StandInServer.BASE);
    }

    private void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    private String toast() {
        Toast t = ShadowToast.getLatestToast();
        return t == null ? null : ((TextView) t.getView().findViewById(SdkR.id.nd_tv_toast_message)).getText().toString();
    }

    private void waitToast(String text) throws InterruptedException {
        waitFor(() -> text.equals(toast()));
    }

    private static void type(Dialog d, int id, String text) {
        ((EditText) d.findViewById(id)).setText(text);
    }

    private Handler recorder() {
        return new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                results.add(msg.getData().getInt(NdlhUi.ND_LH_API_CALLBACK_PARAM_CODE) + " "
                        + msg.getData().getString(NdlhUi.ND_LH_API_CALLBACK_PARAM_MESSAGE));
            }
        };
    }

    /** Opens the bind dialog for the account, sends a code to the phone and confirms it. */
    private Dialog sendCode(String account, String mobile) throws InterruptedException {
        NdlhUi.openBindMobileThirdPlatform(activity, recorder(), "1057", account, "app1", "sess", "name");
        Dialog d = ShadowDialog.getLatestDialog();
        type(d, SdkR.id.nd_et_mobile_no, mobile);
        d.findViewById(SdkR.id.nd_btn_send).performClick();
        waitFor(() -> LhDialogPaths.smsCode(mobile) != null);
        waitToast(activity.getString(SdkR.string.nd_send_success));
        assertFalse(d.findViewById(SdkR.id.nd_btn_send).isEnabled());
        return d;
    }

    @Test
    public void bindPhone_refusesWrongCode_bindsWithRightCode_reportsClose() throws Exception {
        Dialog d = sendCode("acc1", "13800138000");
        String code = LhDialogPaths.smsCode("13800138000");
        type(d, SdkR.id.nd_et_verify_code, code.equals("000000") ? "111111" : "000000");
        d.findViewById(SdkR.id.nd_btn_confirm).performClick();
        waitToast("wrong code");
        assertTrue(results.isEmpty());

        type(d, SdkR.id.nd_et_verify_code, code);
        d.findViewById(SdkR.id.nd_btn_confirm).performClick();
        waitFor(() -> !results.isEmpty());
        JSONObject bound = new JSONObject(results.get(0).substring(4));
        assertEquals("111", results.get(0).substring(0, 3));
        assertEquals("138******00", bound.getString("number"));
        assertEquals("1", bound.getString("isbind"));

        NdlhUi.openBindMobileThirdPlatform(activity, recorder(), "1057", "acc1", "app1", "sess", "name");
        ShadowDialog.getLatestDialog().findViewById(SdkR.id.nd_btn_dialog_title_back).performClick();
        waitFor(() -> results.size() == 2);
        assertEquals("112 ", results.get(1));
    }

    @Test
    public void boundPhone_query_verify_unbind() throws Exception {
        Dialog d = sendCode("acc2", "13900139000");
        type(d, SdkR.id.nd_et_verify_code, LhDialogPaths.smsCode("13900139000"));
        d.findViewById(SdkR.id.nd_btn_confirm).performClick();
        waitFor(() -> results.size() == 1);

        NdlhUi.checkBindMobileThirdPlatform(activity, (t, data) -> results.add(t + " " + data), null, "1057", "acc2", "app1", "sess", "name", 1);
        waitFor(() -> results.size() == 2);
        assertEquals("13900139000", new JSONObject(results.get(1).substring(2)).getString("number"));

        for (int button : new int[]{SdkR.id.nd_ui_tv_confirm_no, SdkR.id.nd_ui_tv_confirm_yes}) {
            int before = results.size();
            NdlhUi.openMobileThirdPlatformInfo(activity, "13900139000", 0, false, "1057", "acc2", "app1", "sess", "name", "", "",
                    (t, data) -> results.add(t + " " + data));
            Dialog info = ShadowDialog.getLatestDialog();
            assertEquals("13900139000", ((TextView) info.findViewById(SdkR.id.nd_et_mobile_no)).getText().toString());
            info.findViewById(button).performClick();
            Dialog code = ShadowDialog.getLatestDialog();
            assertEquals("13900139000", ((EditText) code.findViewById(SdkR.id.nd_et_mobile_no)).getText().toString());
            code.findViewById(SdkR.id.nd_btn_send).performClick();
            waitFor(() -> LhDialogPaths.smsCode("13900139000") != null);
            type(code, SdkR.id.nd_et_verify_code, LhDialogPaths.smsCode("13900139000"));
            code.findViewById(SdkR.id.nd_btn_confirm).performClick();
            waitFor(() -> results.size() == before + 1);
            assertTrue(results.get(before), results.get(before).startsWith(button == SdkR.id.nd_ui_tv_confirm_no ? "2 " : "3 "));
        }
        NdlhUi.checkBindMobileThirdPlatform(activity, (t, data) -> results.add(t + " " + data), null, "1057", "acc2", "app1", "sess", "name", 1);
        waitFor(() -> results.size() == 5);
        assertEquals("0", new JSONObject(results.get(4).substring(2)).getString("isbind"));
    }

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
    public void bindXgAccount_signedPageAndBridge() throws Exception {
        NdlhUi.showBindXGDialog(activity, "reg", "app1", "acc3", "ch", (account, accountId) -> results.add(account + " " + accountId));
        WebView web = ShadowDialog.getLatestDialog().findViewById(SdkR.id.nd_dialog_webview);
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url.startsWith(StandInServer.BASE + "/account/index.html?regChannel=reg&appId=app1&accountId=acc3&channel=ch"));
        assertTrue(http(url, null).contains("xgsjmyNative.onRegister"));
        assertEquals("HTTP 403", http(url.replace("&sign=", "&sign=0"), null));

        NdJavaScriptInterface bridge = (NdJavaScriptInterface) shadowOf(web).getJavascriptInterface("xgsjmyNative");
        String reply = http(StandInServer.BASE + "/account/register", "accountName=player3&password=secret3");
        bridge.onRegister(reply.replace("\"sign\":\"", "\"sign\":\"0"));
        assertEquals(activity.getString(SdkR.string.nd_bind_xg_account_account_sign_error), ShadowToast.getTextOfLatestToast());

        bridge.onRegister(reply);
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals("player3 " + new JSONObject(reply).getJSONObject("data").getString("accountId"), results.get(0));
    }

    @Test
    public void bindAccountForm_checksFields_registersOverPackets() throws Exception {
        NdlhUi.showBindDialog(activity, (account, accountId) -> results.add(account + " " + accountId));
        Dialog d = ShadowDialog.getLatestDialog();
        View image = d.findViewById(SdkR.id.nd_my_iv_bind_account_verify_code);
        waitFor(() -> image.getVisibility() == View.VISIBLE);
        assertNotNull(LhDialogPaths.checkCode(ConstantParam.session_id));

        View action = d.findViewById(SdkR.id.nd_my_btn_bind_account_action);
        action.performClick();
        assertEquals(activity.getString(SdkR.string.nd_my_str_bind_91acount_check), ShadowToast.getTextOfLatestToast());
        type(d, SdkR.id.nd_my_et_bind_account_input_account, "player4");
        type(d, SdkR.id.nd_my_et_bind_account_input_password, "secret4");
        type(d, SdkR.id.nd_my_et_bind_account_input_confirm_password, "secret5");
        action.performClick();
        assertEquals(activity.getString(SdkR.string.nd_my_str_bind_confirm_password_check), ShadowToast.getTextOfLatestToast());

        type(d, SdkR.id.nd_my_et_bind_account_input_confirm_password, "secret4");
        type(d, SdkR.id.nd_my_et_bind_account_input_name, "张三");
        type(d, SdkR.id.nd_my_et_bind_account_input_id_no, "11010119900101123X");
        String code = LhDialogPaths.checkCode(ConstantParam.session_id);
        type(d, SdkR.id.nd_my_et_bind_account_input_verify_code, code.equals("0000") ? "1111" : "0000");
        action.performClick();
        String wrong = activity.getString(SdkR.string.nd_my_str_inner_req_error_20095);
        waitFor(() -> wrong.equals(ShadowToast.getTextOfLatestToast()));

        type(d, SdkR.id.nd_my_et_bind_account_input_verify_code, LhDialogPaths.checkCode(ConstantParam.session_id));
        action.performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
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
        NdProcotolDialog dialog = NdProcotolDialog.getInstance(activity, callback);
        dialog.show();
        TextView content = dialog.findViewById(SdkR.id.nd_tv_confirm_content);
        Spanned text = (Spanned) content.getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(2, links.length);
        assertEquals("User Agreement", text.subSequence(text.getSpanStart(links[0]), text.getSpanEnd(links[0])).toString());
        links[0].onClick(content);
        Dialog web = ShadowDialog.getLatestDialog();
        assertTrue(web instanceof NdWebViewDialog);
        assertEquals("User Agreement", ((TextView) web.findViewById(SdkR.id.nd_tv_dialog_title)).getText().toString());
        web.dismiss();

        dialog.findViewById(SdkR.id.nd_btn_confirm_no).performClick();
        assertFalse(SPSecuredUtils.getBoolean(activity, "uni_protocol_selector", "flag", false, false));
        dialog.show();
        dialog.findViewById(SdkR.id.nd_btn_confirm_yes).performClick();
        assertEquals("[no, yes]", results.toString());
        assertTrue(SPSecuredUtils.getBoolean(activity, "uni_protocol_selector", "flag", false, false));
    }
}
