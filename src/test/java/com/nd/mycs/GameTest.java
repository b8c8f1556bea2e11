package com.nd.mycs;

import static com.nd.mycs.ShellRun.call;
import static com.nd.mycs.ShellRun.exits;
import static com.nd.mycs.ShellRun.settle;
import static com.nd.mycs.ShellRun.startGame;
import static com.nd.mycs.ShellRun.toGame;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Vibrator;
import android.provider.Settings;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.nd.mycs.helper.BuglyHelper;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Issue 4, jobs 4-6: the game in the engine stand-in, the bridge as the game calls it, Back. */
@RunWith(RobolectricTestRunner.class)
public class GameTest {

    private static WebView webView(FrameLayout root) {
        for (int i = 0; i < root.getChildCount(); i++) {
            if (root.getChildAt(i) instanceof WebView) {
                return (WebView) root.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void theGameLoadsOnceWithThePlayUrlAndStartupHidesTheSplash() throws Exception {
        int before = EgretNativeAndroid.created().size();
        EgretNativeAndroid engine = startGame();
        assertEquals("https://play.example/index.html", engine.getUrl());
        Thread.sleep(300);
        settle(() -> true);
        assertEquals(before + 1, EgretNativeAndroid.created().size());

        android.app.Dialog splash = org.robolectric.shadows.ShadowDialog.getShownDialogs().get(0);
        assertTrue(splash.isShowing());
        call("startup", "hideLoadingView");
        assertFalse(splash.isShowing());
    }

    @Test
    public void deviceModuleAsTheGameCallsIt() throws Exception {
        EgretNativeAndroid engine = startGame();
        MainActivity a = MainActivity.getMainActivity();
        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.VIBRATE);
        call("device", "checkPermissions",
                new JSONArray().put(Manifest.permission.VIBRATE).put(Manifest.permission.READ_PHONE_STATE), "cb:cb1");
        call("device", "copyToClipboard", "  code-42 ", "cb:cb2");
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

        assertTrue(exits(() -> engine.deliver("NdJsBridge.callNative",
                "{\"id\":9,\"module\":\"device\",\"method\":\"exitGame\",\"parameters\":[]}")));
        assertTrue(engine.isExited());
    }

    @Test
    public void appStatusPushesOnResumeStopNetworkAndLowMemory() throws Exception {
        EgretNativeAndroid engine = startGame();
        MainActivity a = MainActivity.getMainActivity();
        ShellRun.controller.pause().resume();
        ShellRun.controller.pause().stop();
        ConnectivityManager cm = (ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE);
        a.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        settle(() -> true);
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

    @Test
    public void buglyModuleHandsOnToBuglyHelper() throws Exception {
        startGame();
        call("bugly", "init", "1.0.3");
        assertTrue(BuglyHelper.init);
        call("bugly", "setUserAccountId", "acc-1");
        call("bugly", "sendReport", "at game.js:1");
    }

    @Test
    public void backClosesAnOpenWebViewFirst() throws Exception {
        EgretNativeAndroid engine = startGame();
        MainActivity a = MainActivity.getMainActivity();
        call("device", "openWebView", new JSONObject().put("x", 0).put("y", 0).put("width", 10).put("height", 10)
                .put("stageWidth", 10).put("stageHeight", 10).put("url", "http://127.0.0.1:18080/notice").toString());
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertNull(webView(engine.getRootFrameLayout()));
    }
}
