package com.nd.mycs;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;

import com.nd.common.AppPreferences;
import com.nd.common.ResUtil;
import com.nd.states.StateMachineMgr;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.function.BooleanSupplier;

import testsupport.SdkStatics;
import testsupport.StandInRuns;

/** Start-up helpers shared by the shell tests and the start command (StartApp). */
final class ShellRun {
    /** The last started MainActivity's controller (pause, resume, stop). */
    static org.robolectric.android.controller.ActivityController<MainActivity> controller;

    /** The channel the build loaded at process start, put back after a run that changed it. */
    static String packagedChannel;

    private ShellRun() {
    }

    /** Clears what a previous run in this JVM left in the app's singletons, then starts MainActivity. */
    static MainActivity start(boolean agreed) throws Exception {
        return start(agreed, null);
    }

    /** channel: the XG channel this build runs as (null: the packaged one). */
    static MainActivity start(boolean agreed, String channel) throws Exception {
        standin.StandInServer.start();
        for (String f : new String[]{"com.nd.states.StateMachineMgr", "com.nd.common.LoadingSplash",
                "com.nd.common.QuitGameDialog", "com.nd.common.DownloadProgressDialog"}) {
            java.lang.reflect.Field field = Class.forName(f).getDeclaredField("instance");
            field.setAccessible(true);
            field.set(null, null);
        }
        // The SDKs' process state (LH session, KS account, pay request and click guard), as at a fresh start.
        SdkStatics.endLhSession();
        SdkStatics.set(com.lh.cn.NdlhAPI.class, "mSdkCallBack", null);
        SdkStatics.set(com.lh.cn.NdlhAPI.class, "s_parentActivity", null);
        SdkStatics.freshKs();
        // the file providers' roots, cached per process, would name a previous test's folders
        java.lang.reflect.Field roots = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
        AppPreferences.destroy();
        SdkModel.clearLoginRet();
        AppDbBean.setAppBinVer("0.0.0.0");
        AppDbBean.setForceUpgrade(false);
        AppDbBean.setDownloadUrl("");
        MainActivity.sGameReviewMode = false;
        if (agreed) {
            AppPreferences.getInstance(org.robolectric.RuntimeEnvironment.getApplication()).setAgreeUserAgreement(true);
            AppPreferences.destroy();
        }
        if (packagedChannel == null) {
            packagedChannel = com.syverio.client.api.utils.XGInfo.getChannelId();
        }
        com.syverio.client.api.utils.XGInfo.setChannelId(channel != null ? channel : packagedChannel);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        return controller.get();
    }

    /** Runs the UI thread until the condition holds (the start-up uses worker threads). */
    static void settle(BooleanSupplier until) throws InterruptedException {
        StandInRuns.idleUntil(15000, until);
    }

    static void settleState(int state) throws InterruptedException {
        settle(() -> StateMachineMgr.getInstance().getCurrentState() == state);
    }

    static Dialog top() {
        return ShadowDialog.getLatestDialog();
    }

    static View view(Dialog d, String id) {
        return d.findViewById(ResUtil.getId(id));
    }

    /** POSTs a form to the stand-in server's shell paths (see ShellPaths). */
    static void publish(String form) throws Exception {
        standin.StandInServer.start();
        HttpURLConnection c = (HttpURLConnection) new URL(standin.StandInServer.BASE + "/az/publish").openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        assertTrue(c.getResponseCode() == 200);
        c.disconnect();
    }

    static EgretNativeAndroid engine() {
        List<EgretNativeAndroid> all = EgretNativeAndroid.created();
        return all.isEmpty() ? null : all.get(all.size() - 1);
    }

    /** Starts an agreed install whose version is current, up to the game with its JS running. */
    static EgretNativeAndroid startGame() throws Exception {
        publish("channel=default&appbin=1.0.0");
        int engines = EgretNativeAndroid.created().size();
        start(true);
        settle(() -> EgretNativeAndroid.created().size() == engines + 1 && engine().getRootFrameLayout() != null);
        engine().deliver("@onState", "{\"state\":\"running\"}");
        return engine();
    }

    /**
     * Once a run has asked the SDK to start, waits for its first answer (its statements notice, or
     * init done): it comes on the SDK's own thread and would otherwise show in the next test.
     */
    static void sdkAnswered() throws Exception {
        java.lang.reflect.Field asked = com.lh.cn.NdlhAPI.class.getDeclaredField("s_parentActivity");
        asked.setAccessible(true);
        if (asked.get(null) != null) {
            settle(() -> com.lh.cn.NdlhAPI.mSdkCallBack != null || top() != null && top().isShowing()
                    && top().findViewById(ResUtil.getId("nd_btn_confirm")) != null);
        }
    }

    /** Goes on through the SDKs' notices (their OK) until an SDK starts this screen; returns it, set up. */
    static <T extends android.app.Activity> T sdkScreen(Class<T> screen) throws Exception {
        android.content.Intent[] next = {null};
        Object[] answered = {null};
        settle(() -> {
            answerNotices(answered);
            android.content.Intent i = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (i != null && i.getComponent() != null && i.getComponent().getClassName().equals(screen.getName())) {
                next[0] = i;
            }
            return next[0] != null;
        });
        return Robolectric.buildActivity(screen, next[0]).setup().get();
    }

    /** Grants the SDKs' last permission request (once: answered holds it) and takes the OK of their notice on top. */
    static void answerNotices(Object[] answered) {
        MainActivity a = MainActivity.getMainActivity();
        org.robolectric.shadows.ShadowActivity.PermissionsRequest asked = shadowOf(a).getLastRequestedPermission();
        if (asked != null && asked != answered[0]) {
            answered[0] = asked;
            shadowOf(a.getApplication()).grantPermissions(asked.requestedPermissions);
            int[] granted = new int[asked.requestedPermissions.length];
            a.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
        }
        Dialog d = top();
        for (String ok : new String[]{"nd_btn_confirm", "btn_permission_ok"}) {
            if (d != null && d.isShowing() && d.findViewById(ResUtil.getId(ok)) != null) {
                d.findViewById(ResUtil.getId(ok)).performClick();
            }
        }
    }

    /** What the game's JS sends for module.method(args): a function is given as its callback name "cb:<name>". */
    static void call(String module, String method, Object... args) throws Exception {
        org.json.JSONArray params = new org.json.JSONArray();
        for (int i = 0; i < args.length; i++) {
            Object v = args[i];
            int type = v instanceof Number ? 2 : v instanceof Boolean ? 3 : v instanceof org.json.JSONObject ? 5
                    : v instanceof org.json.JSONArray ? 6 : String.valueOf(v).startsWith("cb:") ? 4 : 1;
            params.put(new org.json.JSONObject().put("type", type).put("name", "1_a" + i)
                    .put("value", type == 4 ? String.valueOf(v).substring(3) : v));
        }
        engine().deliver("NdJsBridge.callNative", new org.json.JSONObject().put("id", 1).put("module", module)
                .put("method", method).put("parameters", params).toString());
        settle(() -> true);
    }

    /** The values sent to the game over NdJsBridge.callJS so far, oldest first. */
    static List<String> toGame() {
        List<String> out = new java.util.ArrayList<>();
        for (String[] s : engine().sent()) {
            if (s[0].equals("NdJsBridge.callJS")) {
                out.add(s[1]);
            }
        }
        return out;
    }

    /** True when the action asked to end the process (System.exit), which is refused here. */
    @SuppressWarnings("removal")
    static boolean exits(Runnable action) {
        SecurityManager before = System.getSecurityManager();
        boolean[] asked = {false};
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                asked[0] = true;
                throw new SecurityException("exit " + status);
            }

            @Override
            public void checkPermission(java.security.Permission perm) {
            }
        });
        try {
            action.run();
        } catch (SecurityException e) {
            // the refused exit
        } finally {
            System.setSecurityManager(before);
        }
        return asked[0];
    }
}
