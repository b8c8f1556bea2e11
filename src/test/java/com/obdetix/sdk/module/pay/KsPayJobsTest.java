/*
 * Robolectric tests of the pay screens, each entered through KSGameSdk.pay as a game would call
 * it. setUp starts StandInServer, resets the SDK's static state and session, builds a bare game
 * Activity, binds a listener that records pay outcomes as strings in got, configures the SDK, and
 * waits for init to answer 1. A test first logs in, either through registerKsPhone or as a
 * tourist, or stays logged out. It then calls pay(), which takes the next started Intent and
 * builds that screen. After clicking views looked up by resource name, it compares got with the
 * expected outcome lines.
 */
package com.obdetix.sdk.module.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.StandInRuns.registerKsPhone;
import static testsupport.StandInRuns.settle;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdetix.sdk.SdkApplication;
import com.obdetix.sdk.api.http.Http;
import com.obdetix.sdk.api.http.HttpMethod;
import com.obdetix.sdk.config.GameAccount;
import com.obdetix.sdk.config.KSGameSdk;
import com.obdetix.sdk.config.KSOptConfig;
import com.obdetix.sdk.config.KSShareConfig;
import com.obdetix.sdk.config.KingSoftConfig;
import com.obdetix.sdk.module.dataresult.KingSoftAccountData;
import com.obdetix.sdk.module.view.PassportLoginActivity;
import com.obdetix.sdk.module.view.PayActivity;
import com.obdetix.sdk.module.view.QuickPayConfirmActivity;
import com.syverio.client.jinshan.CallbackActivity;
import com.tencent.mobileqq.openpay.data.pay.PayResponse;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.KsPayPaths;
import standin.StandInServer;
import testsupport.SdkStatics;

/**
 * The pay jobs, entered through KSGameSdk.pay with the map XGChannelImpl.pay builds, logged in
 * against the stand-in server, the game told through GameAccount's event listener.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = SdkApplication.class)
public class KsPayJobsTest {
    /**
     * Pay outcomes in arrival order, as "paid|fail id orderId tradeNo" or "closed id"; the list
     * allows appends while settle reads it from the polling loop.
     */
    private final List<String> got = new CopyOnWriteArrayList<>();
    private Application app;
    private Activity game;

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
        app = RuntimeEnvironment.getApplication();
        // a fresh process: the SDK's account singleton (its pay lock), pay request and click guard as at start
        SdkStatics.freshKs();
        // Tests start logged out; the logged-out chooser test depends on this, and the others log
        // in before paying.
        KingSoftAccountData.getInstance().clearAccountSession();
        game = Robolectric.buildActivity(Activity.class).setup().get();
        // Only the three pay callbacks record anything; ext is dropped, so assertions compare only
        // id, orderId and tradeNo.
        GameAccount.getInstance().bindEventListener(new GameAccount.EventListener() {
            public void onQuickLoginSuccess(String uid) { }
            public void onQuickLoginFail(String errmsg) { }
            public void onLoginToPassportSuccess(String uid) { }
            public void onLoginToPassportFail(String errno, String errmsg) { }
            public void onRegistToPassportSuccess(String uid) { }
            public void onRegistToPassportFail(String errno, String errmsg) { }
            public void onAutoLoginSuccess() { }
            public void onAutoLoginFail() { }
            public void onLogoutSuccess() { }
            public void onModifyPassportInformationSuccess() { }
            public void onPaySuccess(int id, String orderId, String tradeNo, String ext) { got.add("paid " + id + " " + orderId + " " + tradeNo); }
            public void onPayFail(int id, String orderId, String tradeNo, String ext) { got.add("fail " + id + " " + orderId + " " + tradeNo); }
            public void onPayClosed(int id, String ext) { got.add("closed " + id); }
            public void onShareSuccess(String platform) { }
            public void onShareFail(String errno, String errmsg) { }
        });
        KSShareConfig share = new KSShareConfig();
        share.setWxAppId("YOUR_WX_APP_ID");
        share.setWeiboAppKey("YOUR_WEIBO_APP_KEY");
        KSGameSdk.getInstance().setConfig(new KSOptConfig.Builder("10001", "YOUR_APP_KEY")
                .setTKIOEnabled(true).setTKIOAppKey("YOUR_TKIO_KEY").setTKIOPayType(1)
                .setPayUseGameAccount(false).setShareConfig(share).build());
        // A one-slot array lets the lambda store the code, since a lambda can only capture
        // effectively final locals; -1 means no answer yet, and settle waits for code 1.
        int[] init = {-1};
        KSGameSdk.getInstance().init(game, (code, msg) -> init[0] = code);
        settle(() -> init[0] == 1);
    }

    // ---- jobs

    @Test
    public void chooserShowsTheProductAndBackAndCloseReportClosed() throws Exception {
        // Logging in first makes pay open the product chooser rather than the login that the
        // logged-out test expects.
        registerKsPhone("139", "pay_test_9");
        PayActivity pay = pay(PayActivity.class);
        // These values come from the map built in pay(): productName, Price with its unit, and
        // productDec.
        assertEquals("月卡", text(pay, "ks_qulity_value"));
        assertEquals("6元", text(pay, "ks_price_value"));
        assertEquals("30天每日领取元宝", text(pay, "ks_content_value"));
        // The back image and the close button each report closed, with different ids, 5002 and
        // 5003, so the order in got shows which control sent which.
        pay.findViewById(id("ks_actionbar_left_img")).performClick();
        pay.findViewById(id("ks_actionbar_right")).performClick();
        assertEquals(List.of("closed 5002", "closed 5003"), got);
    }

    @Test
    public void chooserWhenLoggedOutShowsTheToastAndTheLogin() throws Exception {
        PayActivity pay = pay(PayActivity.class);
        // Running the main looper lets the posted toast and the login start happen before they are
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowToast.showedToast("请先登录"));
        assertEquals(PassportLoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(pay.isFinishing());
    }

    @Test
    public void alipayShowsTheStandInQrCodeAndClosingReportsUnpaid() throws Exception {
        registerKsPhone("139", "pay_test_9");
        PayActivity pay = pay(PayActivity.class);
        // The button with this id starts WXScanPayCall with orderId and tradeNo extras, which the
        // later assertions match against the reported outcome.
        pay.findViewById(id("ks_image_alipay")).performClick();
        Intent qr = nextStarted();
        assertEquals(WXScanPayCall.class.getName(), qr.getComponent().getClassName());
        WXScanPayCall scan = Robolectric.buildActivity(WXScanPayCall.class, qr).setup().get();
        String orderId = qr.getStringExtra("orderId");
        assertTrue(text(scan, "qrcode_orderText").contains(orderId));
        assertNotNull(((ImageView) scan.findViewById(id("qrcode_imageView"))).getDrawable());
        // Closing the code screen without paying reports a fail with id 100007 and the order's
        // ids, and finishes the screen.
        scan.findViewById(id("qrcode_actionbar_close")).performClick();
        settle(() -> !got.isEmpty());
        assertEquals(List.of("fail 100007 " + orderId + " " + qr.getStringExtra("tradeNo")), got);
        assertTrue(scan.isFinishing());
    }

    @Test
    public void wechatOpensTheH5PageAndFinishingReportsUnpaid() throws Exception {
        // The flag, together with the package installed in the shadow package manager, lets the
        // button below open the H5 page; the flag is a static setting, so the test clears it again
        // at the end.
        KingSoftConfig.setEnableWXPayment(true);
        PackageInfo wx = new PackageInfo();
        wx.packageName = "com.tencent.mm";
        shadowOf(app.getPackageManager()).installPackage(wx);
        registerKsPhone("139", "pay_test_9");
        PayActivity pay = pay(PayActivity.class);
        pay.findViewById(id("ks_image_wxpay")).performClick();
        Intent h5 = nextStarted();
        assertEquals(WXPayCall.class.getName(), h5.getComponent().getClassName());
        WXPayCall call = Robolectric.buildActivity(WXPayCall.class, h5).setup().get();
        WebView web = call.findViewById(id("ks_wx_web"));
        String tradeNo = h5.getStringExtra("tradeNo");
        // The page loads BASE plus /v3/wxH5Pay with the order's tradeNo, sending BASE as the
        // Referer header.
        assertEquals(StandInServer.BASE + "/v3/wxH5Pay?tradeNo=" + tradeNo, shadowOf(web).getLastLoadedUrl());
        assertEquals(StandInServer.BASE, shadowOf(web).getLastAdditionalHttpHeaders().get("Referer"));
        // Finishing the page without payment reports a fail with id 100004.
        call.onPayFinish();
        settle(() -> !got.isEmpty());
        assertEquals(List.of("fail 100004 " + h5.getStringExtra("orderId") + " " + tradeNo), got);
        KingSoftConfig.setEnableWXPayment(false);
    }

    @Test
    public void qqWalletNotInstalledFailsAndItsAnswerIsNoticedToTheServer() throws Exception {
        registerKsPhone("139", "pay_test_9");
        PayActivity pay = pay(PayActivity.class);
        // With no matching app installed in the shadow package manager, the click fails at once
        // with id 4000 and a toast, and the order still records channel id 405.
        pay.findViewById(id("ks_image_qqpay")).performClick();
        settle(() -> !got.isEmpty());
        PayRequest order = PayRequest.getPayRequest();
        assertEquals(List.of("fail 4000 " + order.getOrderId() + " " + order.getTradeNo()), got);
        assertEquals("未安装手机QQ", ShadowToast.getTextOfLatestToast());
        assertEquals("405", order.getChannelId());
        // the wallet answers on the order's callback scheme; the stand-in wallet never pays
        Intent answer = new Intent(Intent.ACTION_VIEW, Uri.parse("qwalletYOUR_QQ_APP_ID://pay"))
                .addCategory(Intent.CATEGORY_BROWSABLE);
        // The answer Intent must resolve, through the manifest, to CallbackActivity, so the scheme
        // matches what the order registers.
        assertEquals(CallbackActivity.class.getName(), app.getPackageManager().resolveActivity(answer, 0).activityInfo.name);
        // Clearing got keeps only what the callback screen reports.
        got.clear();
        CallbackActivity callback = Robolectric.buildActivity(CallbackActivity.class, answer).setup().get();
        assertEquals(List.of("fail 4000 " + order.getOrderId() + " " + order.getTradeNo()), got);
        // a paid answer, built here, is noticed to the server and reported paid
        PayResponse paid = new PayResponse();
        paid.retMsg = "ok";
        // retCode is left at its default, which the recorded notice shows as 0.
        callback.onOpenResponse(paid);
        // noticeOf returns the body the server received for this tradeNo, and null until it
        // arrives.
        settle(() -> KsPayPaths.noticeOf(order.getTradeNo()) != null);
        assertEquals("{\"retCode\":0,\"retMsg\":\"ok\"}", KsPayPaths.noticeOf(order.getTradeNo()));
        // Index 0 is the fail reported when the screen was built; index 1 is the paid outcome,
        // which carries id 0.
        assertEquals("paid 0 " + order.getOrderId() + " " + order.getTradeNo(), got.get(1));
    }

    @Test
    public void touristPayAsksToBindAndClosingReportsClosed() throws Exception {
        String[] answer = {null};
        // Registers a tourist account; the listener fills the slot on success or failure, so
        // settle waits for either answer.
        HttpMethod.registerExpPlayerCall(app, listener(answer));
        settle(() -> answer[0] != null);
        // Account type 3 is what makes pay open the bind prompt, QuickPayConfirmActivity, instead
        // of the chooser.
        assertEquals(3, KingSoftAccountData.getInstance().getAccountType());
        QuickPayConfirmActivity confirm = pay(QuickPayConfirmActivity.class);
        // Closing the prompt reports closed with id 5001 and finishes it.
        confirm.findViewById(id("ks_actionbar_right")).performClick();
        assertEquals(List.of("closed 5001"), got);
        assertTrue(confirm.isFinishing());
    }

    // ---- helpers

    /** KSGameSdk.pay with the map XGChannelImpl.pay builds; the screen it opens, started. */
    private <T extends Activity> T pay(Class<T> screen) throws Exception {
        HashMap<String, Object> payMsg = new HashMap<>();
        // The uid is the logged-in account's uid with the jinshan_ prefix.
        payMsg.put("uid", "jinshan_" + KingSoftAccountData.getInstance().getUid());
        payMsg.put("productId", "month_card");
        payMsg.put("productName", "月卡");
        payMsg.put("productDec", "30天每日领取元宝");
        // 600 / 100.0F is 6.0, and ceil with the int cast gives 6, so Price is "6", shown as 6元;
        // 650 would round up to 7.
        payMsg.put("Price", String.valueOf((int) Math.ceil(600 / 100.0F)));
        payMsg.put("amount", "1");
        payMsg.put("priceTitle", "元宝");
        payMsg.put("serverId", "s1");
        payMsg.put("serverName", "s1");
        payMsg.put("roleId", "r1");
        payMsg.put("roleName", "勇者");
        payMsg.put("ext", "GAME-TRADE-1");
        KSGameSdk.getInstance().pay(game, payMsg);
        // The SDK starts its screen as a new Activity, so the test takes that Intent and builds
        // the screen from it, with all its extras, through the full lifecycle.
        Intent intent = nextStarted();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static Http.RequestListener listener(String[] into) {
        return new Http.RequestListener() {
            public void onSuccess(String response) { into[0] = response; }
            public void onFailure(int errorId) { into[0] = "failure " + errorId; }
        };
    }

    private Intent nextStarted() throws Exception {
        Intent[] next = {null};
        // getNextStartedActivity removes the Intent it returns, so each call yields the next
        // start; the assignment inside the condition keeps the Intent that ends the wait.
        settle(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        return next[0];
    }

    private int id(String name) {
        // Ids are looked up by name at run time; an unknown name gives 0.
        return app.getResources().getIdentifier(name, "id", app.getPackageName());
    }

    private String text(Activity a, String name) {
        return ((TextView) a.findViewById(id(name))).getText().toString();
    }
}
