/*
 * Drives the analytics SDK through AnalyticsHelper's static entry points under Robolectric,
 * against the StandInServer, and checks what reaches the SDK's encrypted event store and its
 * ConstantParam statics. Before each test, the managers' static singletons and flags are cleared
 * by reflection so that init runs as in a new process. initAsLhSdk then waits on log lines rather
 * than on callbacks. Tests that read events back first call refuseUploads, so the batch upload
 * fails its checksum and the rows stay. rows() queries the store asynchronously, and waitFor polls
 * by idling the main looper so that posted work runs between checks.
 */
package com.nd.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.app.Application;

import com.lh.cn.analy.AnalyticsHelper;
import com.nd.analytics.constant.ConstantParam;
import com.nd.analytics.database.AnalyticsCipherDataHelper;
import com.nd.analytics.database.AnalyticsDataHelper;
import com.nd.analytics.model.entity.BaseSingleEntity;
import com.nd.analytics.model.entity.LoginEntity;
import com.nd.analytics.model.entity.PageViewEntity;
import com.nd.analytics.model.entity.PurchaseEntity;
import com.nd.analytics.model.entity.RegisterEntity;
import com.nd.analytics.sdk.NdAnalytics;
import com.nd.analytics.sdk.inner.AnalyticsManager;
import com.nd.analytics.sdk.inner.EventManager;
import com.nd.common.utils.SPSecuredUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * The analytics jobs, entered through com.lh.cn.analy.AnalyticsHelper as the LH SDK calls it, against the
 * stand-in server that the manifest's ND_ANALY_URL names.
 */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsJobsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void freshProcess() throws Exception {
        // The server is started before the SDK state is reset, so init's first request in every
        // test has somewhere to go.
        standin.StandInServer.start();
        app.getApplicationInfo().processName = app.getPackageName(); // as Android fills it in
        set(AnalyticsManager.class, "inited", false);
        set(AnalyticsManager.class, "check", false);
        set(EventManager.class, "instance", null);
        set(NdAnalytics.class, "internalInited", false);
        set(AnalyticsCipherDataHelper.class, "mInstance", null);
        set(AnalyticsCipherDataHelper.class, "mIsDbInited", false);
        set(AnalyticsDataHelper.class, "mInstance", null);
        // These statics are written by init, so clearing them means the first test's assertions
        // see this run's values rather than a previous test's.
        ConstantParam.sessionId = null;
        ConstantParam.identityCode = null;
        ConstantParam.channel = null;
    }

    /**
     * Only static fields can be written here, since the receiver is null. getDeclaredField finds
     * fields declared on c itself, not inherited ones, and a wrong name throws
     * NoSuchFieldException, which fails the whole setup.
     */
    private static void set(Class<?> c, String field, Object value) throws Exception {
        Field f = c.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, value);
    }

    /** As the LH SDK's OnInitResult does, in debug (env 2). */
    private void initAsLhSdk() {
        // The last two arguments come back later: "1057" as ConstantParam.channel and "ext-sid" as
        // the page view's external session id.
        AnalyticsHelper.init(app, true, "3.1", "ext-sid", "1057");
        // ShadowLog holds every tag's messages for the test, so these checks match wherever the
        // line was logged. The order matters: success first, then the post-init upload.
        waitForLog("init>>onSuccess::state=SUCCESS");
        waitForLog("无待上报数据"); // the upload after init found nothing stored
    }

    /** Later uploads are refused by the stand-in (checksum), so rows stay to be read back. */
    private void refuseUploads() {
        // The saved key has to be put back by any test that later wants uploads to succeed again,
        // as the custom/exception test does.
        ConstantParam.app_key = "not-the-key";
    }

    /**
     * Allows at most 500 rounds of idle-then-check with a 20 ms sleep, about 10 s plus idle time,
     * before failing. Idling first lets main-looper callbacks land before the condition is read.
     */
    private static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 500; i++) {
            ShadowLooper.shadowMainLooper().idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("timed out");
    }

    private static void waitForLog(String text) {
        // String.valueOf turns a null message into "null" instead of throwing inside the stream.
        waitFor(() -> ShadowLog.getLogs().stream().anyMatch(l -> String.valueOf(l.msg).contains(text)));
    }

    /** The stored rows as the batch upload reads them, by event id. */
    private Map<String, BaseSingleEntity> rows() {
        // The list carries the callback's result out of the anonymous class. Only the first answer
        // is used, and a failure yields an empty map, which also satisfies an isEmpty wait.
        List<List<BaseSingleEntity>> out = new ArrayList<>();
        AnalyticsCipherDataHelper.getInstance(app).getEvents(new AnalyticsCipherDataHelper.QueryCallback<List<BaseSingleEntity>>() {
            @Override
            public void onSuccess(List<BaseSingleEntity> result) {
                out.add(result);
            }

            @Override
            public void onFailure(int errorCode, String error) {
                out.add(new ArrayList<>());
            }
        });
        waitFor(() -> !out.isEmpty());
        // Rows sharing an event id collapse to the last one read, so size() counts distinct ids,
        // not stored rows.
        Map<String, BaseSingleEntity> byId = new HashMap<>();
        for (BaseSingleEntity e : out.get(0)) {
            byId.put(e.getEventId(), e);
        }
        return byId;
    }

    /**
     * The session and identity codes must be non-empty. The app id and channel come from the
     * manifest and the init call.
     */
    @Test
    public void initStartsASessionAtTheStandInFromTheManifestSettings() {
        initAsLhSdk();
        assertFalse(ConstantParam.sessionId.isEmpty());
        assertFalse(ConstantParam.identityCode.isEmpty());
        assertEquals("YOUR_ND_ANALY_APPID", ConstantParam.app_id);
        assertEquals("1057", ConstantParam.channel);
        assertTrue(AnalyticsManager.getUrl().startsWith(standin.StandInServer.BASE + "/")); // not env 2's address
    }

    /**
     * Both events are stored under the ids advanced_event and error. A refused batch keeps them,
     * and restoring the key lets the next 30 s batch remove them.
     */
    @Test
    public void customAndExceptionEventsLeaveTheDbOnlyWhenTheNextBatchSucceeds() {
        initAsLhSdk();
        AnalyticsHelper.customEvent(app, "OnExit", "退出应用回调", "{\"ext\":\"x\"}", "退出应用回调");
        AnalyticsHelper.exceptionEvent(app, new Exception("生成订单失败"), 2, 1, "创建订单");
        waitFor(() -> rows().size() == 2);
        // The real key is kept so it can be restored after the refused batch.
        String key = ConstantParam.app_key;
        refuseUploads();
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS); // the DEFAULT policy's batch interval
        waitForLog("CHECKSUM_ERROR");
        // TreeSets make the comparison independent of the order the store returns rows in.
        assertEquals(new TreeSet<>(List.of("advanced_event", "error")), new TreeSet<>(rows().keySet()));
        ConstantParam.app_key = key;
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
        waitFor(() -> rows().isEmpty());
    }

    /**
     * Five calls are awaited as four map keys, because the page view start and end give only the
     * one page_view key.
     */
    @Test
    public void loginRegisterPurchaseAndPageViewAreStoredWithTheirOwnFields() {
        initAsLhSdk();
        refuseUploads();
        AnalyticsHelper.loginEvent(app, "phone", "u1");
        AnalyticsHelper.registerEvent(app, "u2", 7, "ext-sid");
        AnalyticsHelper.purchaseEvent(app, "order-9", "6.00", "CNY", "gems", "u3");
        AnalyticsHelper.pageViewStart(app, "shop", "u1");
        AnalyticsHelper.pageViewEnd(app, "shop", "u1");
        waitFor(() -> rows().size() == 4);
        Map<String, BaseSingleEntity> rows = rows();
        assertEquals("u1", ((LoginEntity) rows.get("login_user")).getUserId());
        assertEquals("phone", rows.get("login_user").getCategory());
        assertEquals("u2", ((RegisterEntity) rows.get("reg_user")).getUserId());
        // The numeric source 7 passed to registerEvent is read back as the string "7".
        assertEquals("7", ((RegisterEntity) rows.get("reg_user")).getSource());
        PurchaseEntity purchase = (PurchaseEntity) rows.get("in_app_purchase");
        assertEquals(List.of("order-9", "u3", "6.00", "CNY"),
                List.of(purchase.getOrderId(), purchase.getUserId(), purchase.getAmount(), purchase.getPurchaseType()));
        PageViewEntity page = (PageViewEntity) rows.get("page_view");
        assertEquals("shop", page.getPageName());
        // The duration must equal the end timestamp minus the start timestamp, so it is derived
        // from the two times.
        assertEquals(page.getTimeStampEnd() - page.getTimestamp(), page.getDuration());
        assertEquals("ext-sid", page.getExternalSdkSessionId());
    }

    /**
     * setup() creates, starts and resumes the activity. Pausing, stopping and starting it again
     * gives the session end and start events beside first_open and page_view.
     */
    @Test
    public void firstOpenAndSessionStartEndComeFromTheActivityLifecycle() {
        initAsLhSdk();
        refuseUploads();
        ActivityController<Activity> activity = Robolectric.buildActivity(Activity.class).setup();
        activity.pause().stop();
        activity.start();
        waitFor(() -> rows().size() == 4);
        assertEquals(new TreeSet<>(List.of("first_open", "page_view", "session_end", "session_start")),
                new TreeSet<>(rows().keySet()));
        // The read defaults to true when the key is absent, so false proves the SDK wrote the
        // first_open flag.
        assertFalse(SPSecuredUtils.getBoolean(app, "nd_analytics_shared", "first_open", true, true));
    }
}
