/*
 * PLAIN STAND-IN for the Egret Native engine (a closed jar plus native libraries, not served). It
 * renders nothing and runs no game: initialize(url) keeps the url and makes the root FrameLayout;
 * what native sends to the game (callExternalInterface) is kept in order and logged; the engine's
 * own side is deliver(name, message), with which a run or a test hands over what the game's JS
 * would send to a named external interface (e.g. "NdJsBridge.callNative", "@onState").
 */
package org.egret.egretnativeandroid;

import android.app.Activity;
import android.util.Log;
import android.widget.FrameLayout;

import org.egret.runtime.launcherInterface.INativePlayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EgretNativeAndroid {
    private static final String TAG = "EgretStandIn";
    /** Every engine made in this process, oldest first. */
    private static final List<EgretNativeAndroid> CREATED = new ArrayList<>();

    public final Config config = new Config();
    private final Activity activity;
    private final Map<String, INativePlayer.INativeInterface> interfaces = new HashMap<>();
    private final List<String[]> sent = new ArrayList<>();
    private FrameLayout rootLayout;
    private String url;
    private boolean paused;
    private boolean exited;

    public static class Config {
        public String preloadPath = "";
        public boolean showFPS;
        public int fpsLogTime;
        public boolean disableNativeRender;
        public boolean clearCache;
        public long loadingTimeout;
    }

    public EgretNativeAndroid(Activity activity) {
        this.activity = activity;
        synchronized (CREATED) {
            CREATED.add(this);
        }
    }

    public static List<EgretNativeAndroid> created() {
        synchronized (CREATED) {
            return new ArrayList<>(CREATED);
        }
    }

    /** The stand-in draws nothing, so any device will do. */
    public boolean checkGlEsVersion() {
        return true;
    }

    public boolean initialize(String url) {
        this.url = url;
        rootLayout = new FrameLayout(activity);
        Log.i(TAG, "initialize " + url + " preload=" + config.preloadPath);
        return true;
    }

    public FrameLayout getRootFrameLayout() {
        return rootLayout;
    }

    public void setExternalInterface(String name, INativePlayer.INativeInterface iface) {
        interfaces.put(name, iface);
    }

    public void callExternalInterface(String name, String value) {
        synchronized (sent) {
            sent.add(new String[]{name, value});
        }
        Log.i(TAG, "to game " + name + ": " + value);
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    public void exitGame() {
        exited = true;
    }

    // ---- the engine's side, for a run or a test ----

    /** Hands what the game's JS sends to the external interface of that name; false if none is set. */
    public boolean deliver(String name, String message) {
        INativePlayer.INativeInterface iface = interfaces.get(name);
        if (iface == null) {
            return false;
        }
        iface.callback(message);
        return true;
    }

    public String getUrl() {
        return url;
    }

    /** What native sent to the game so far, in order: {interface name, value}. */
    public List<String[]> sent() {
        synchronized (sent) {
            return new ArrayList<>(sent);
        }
    }

    public boolean isPaused() {
        return paused;
    }

    public boolean isExited() {
        return exited;
    }
}
