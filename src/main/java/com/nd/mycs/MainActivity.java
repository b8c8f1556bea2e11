/*
 * Hosts an Egret native game player inside an Android activity and connects it to a JsBridge, a
 * state machine and the NdlhAPI SDK. onCreate registers the startup states, sets up the window and
 * logging, shows the splash and enters state 1. initGame builds the player, registers its native
 * callbacks and bridge modules, then adds a login touch layer and a hidden GL probe to the
 * player's root layout. Messages from the runtime go into JsBridge. Lifecycle, network, memory and
 * back-key events go out to NdlhAPI and the appStatus module, and nativeAndroidInitialized gates
 * most lifecycle forwarding.
 */
package com.nd.mycs;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.os.Debug;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.apkfuns.jsbridge.JsBridge;
import com.apkfuns.jsbridge.JsBridgeConfig;
import com.apkfuns.jsbridge.common.IPromptResult;
import com.lh.cn.NdlhAPI;
import com.nd.common.CommonUtils;
import com.nd.common.LoadingSplash;
import com.nd.common.NotchScreenUtil;
import com.nd.common.QuitGameDialog;
import com.nd.common.ResUtil;
import com.nd.common.StatisticsInventory;
import com.nd.mycs.jsb.AccountModule;
import com.nd.mycs.jsb.AppStatusListenerModule;
import com.nd.mycs.jsb.BuglyModule;
import com.nd.mycs.jsb.DeviceModule;
import com.nd.mycs.jsb.PayModule;
import com.nd.mycs.jsb.PromptModule;
import com.nd.mycs.jsb.StartupModule;
import com.nd.mycs.netstate.NetStateChangeObserver;
import com.nd.mycs.netstate.NetStateChangeReceiver;
import com.nd.mycs.netstate.NetworkType;
import com.nd.sdkstuff.IOnSdkExitListener;
import com.nd.states.GetAppDbState;
import com.nd.states.ReqPermissionState;
import com.nd.states.SdkLoginState;
import com.nd.states.StateMachineMgr;
import com.nd.states.UpdateAppState;
import com.nd.states.UserAgreementState;
import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.Logger;
import com.orhanobut.logger.PrettyFormatStrategy;
import com.syverio.client.api.SYVERIO;

import java.util.Map;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.egret.runtime.launcherInterface.INativePlayer;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves both as the network-change observer registered in initNetDetector and as the SDK exit
 * listener handed to SdkLoginState in initJsBridge.
 */
public class MainActivity extends Activity implements NetStateChangeObserver, IOnSdkExitListener
{
    /**
     * Created in initGame and null until then, which is why exitGame and onResume check it before
     * use.
     */
    private EgretNativeAndroid nativeAndroid = null;
    /**
     * Assigned only after nativeAndroid.initialize succeeds. initGLView, openWebView, closeWebView
     * and removeTouchLayer add views to it or remove them, so they depend on that success.
     */
    private FrameLayout rootLayout = null;
    /**
     * Set in onCreate and returned by getMainActivity; it is null before the first onCreate and
     * replaced if the activity is created again.
     */
    private static MainActivity mainActivity;
    /**
     * Filled by getMemory; stays empty until that runs on API 19 or higher.
     */
    public String curProcessMemoryDetailInfo = "";
    /**
     * Sum in kilobytes computed by getMemory, zero until then.
     */
    public int curProcessMemoryTotal = 0;
    /**
     * Static so the callNative callback can reach it; assigned in initJsBridge.
     */
    private static JsBridge jsBridge;
    /**
     * Asset name checked by initApp and extracted by performInitGame.
     */
    private static final String GAME_ZIP_NAME = "game.zip";
    /**
     * The module registered under "appStatus"; null until initJsBridge runs, so every forwarding
     * call checks it first.
     */
    private AppStatusListenerModule appStatusListenerModule = null;
    /**
     * Full-screen layer over the game that requests SDK login on tap; removeTouchLayer takes it
     * away.
     */
    private FrameLayout touchLayer = null;
    /**
     * This and imgCloseWeb are non-null only while a page from openWebView is showing. onKeyDown
     * chooses its back-key handling by whether webView is null.
     */
    private WebView webView = null;
    private ImageView imgCloseWeb = null;
    /**
     * Set from the probe surface's size in onSurfaceChanged.
     */
    private int screenWidth = 0;
    private int screenHeight = 0;
    /**
     * True only once initGame reaches the end of its success path; gates the NdlhAPI lifecycle
     * forwarding.
     */
    private boolean nativeAndroidInitialized = false;
    public boolean gameJsInitialized = false;

    /**
     * Extraction target for the bundled game, chosen in initApp. When it is empty, initGame leaves
     * the player's preload path unset.
     */
    private String gamePreloadPath = "";
    
    /**
     * These request codes are matched in onRequestPermissionsResult and onActivityResult to fire
     * the state machine's permission events.
     */
    public static final int REQUEST_CODE_PERMISSIONS = 777;
    public static final int INSTALL_PERMISSION_CODE = 778;
    public static String TAG = "myh5";
    public static final String errorIndexLoadFailed = "load";
    public static final String errorJSLoadFailed = "start";
    public static final String errorJSCorrupted = "stopRunning";

    public static final String stateEngineStarted = "starting";
    public static final String stateEngineRunning = "running";

    public static final String appError = "error";
    public static final String appState = "state";

    /**
     * Computed in initGame; when no URL is passed, it selects the review game URL.
     */
    public static boolean sGameReviewMode = false;

    /**
     * Result sink for callJsPrompt; confirm does nothing, so the value it receives is not kept.
     */
    public static class PromptResultImpl implements IPromptResult {
        @Override
        public void confirm(String s) { }
    }

    /**
     * Registers the startup states under integer ids. onCreate later enters id 1, and initJsBridge
     * fetches id 3 expecting an SdkLoginState, so this has to run before both.
     */
    private void createStates() {
        StateMachineMgr stateMachineMgr = StateMachineMgr.getInstance();
        stateMachineMgr.addState(0, new GetAppDbState(this))
                .addState(1, new UserAgreementState(this))
                .addState(3, new SdkLoginState(this))
                .addState(2, new ReqPermissionState(this))
                .addState(4, new UpdateAppState(this));
    }

    public static MainActivity getMainActivity() {
        return mainActivity;
    }

    /**
     * Only logs the three known error kinds; any other value is ignored.
     */
    private void handleErrorEvent(String type) {
        switch (type) {
            case errorIndexLoadFailed:
                Log.e(TAG, "errorIndexLoadFailed");
                break;
            case errorJSLoadFailed:
                Log.e(TAG, "errorJSLoadFailed");
                break;
            case errorJSCorrupted:
                Log.e(TAG, "errorJSCorrupted");
                break;
            default:
                break;
        }
    }

    /**
     * Only "running" changes state, by setting gameJsInitialized; "starting" just records a
     * timestamp and a log line.
     */
    private void handleStateEvent(String type) {
        switch (type) {
            case stateEngineStarted:
                CommonUtils.LogTimeStamp("MainActivity.stateEngineStarted");
                Logger.d("stateEngineStarted");
                break;
            case stateEngineRunning:
                CommonUtils.LogTimeStamp("MainActivity.stateEngineRunning");
                Logger.d("stateEngineRunning");
                gameJsInitialized = true;
                break;
            default:
                break;
        }
    }

    /**
     * Window, logging and preload-path setup, run from onCreate before the splash is shown.
     */
    private void initApp() {
        // keep screen on
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // full screen
        NotchScreenUtil.fullScreen(this.getWindow(), true);

        // setup logger
        Logger.addLogAdapter(new AndroidLogAdapter(PrettyFormatStrategy.newBuilder()
                .showThreadInfo(false)
                .methodCount(0)
                .tag(TAG)
                .build()) {
            // Returning false makes this adapter reject every message, so Logger output through it
            // stays off at any priority.
            @Override
            public boolean isLoggable(int priority, String tag) {
                return false;
            }
        });
        Logger.d("当前集成SDK环境: %s", "外网");

        SdkModel.clearLoginRet();

        gamePreloadPath = "";
        // If game.zip is found, the path becomes the files directory followed by "/game";
        // otherwise it stays empty.
        if(CommonUtils.isFileExists(MainActivity.this, GAME_ZIP_NAME)) {
            gamePreloadPath = this.getFilesDir().getAbsolutePath() + "/game";
        }
    }

    /**
     * Hidden GL view used only to read the GPU strings; initGLView adds it and the renderer
     * removes it once its surface exists.
     */
    private GLSurfaceView mGlSurfaceView;
    private String mGpuVendor;
    private String mGpuRenderer;
    /**
     * Null until the probe surface has been created.
     */
    public String getGpuVendor() {
        return mGpuVendor;
    }
    public String getGpuRenderer() {
        return mGpuRenderer;
    }

    /**
     * GLSurfaceView calls these on its own render thread, not the UI thread.
     */
    private GLSurfaceView.Renderer mGlRenderer = new GLSurfaceView.Renderer() {
        @Override
        public void onSurfaceCreated(GL10 gl10, EGLConfig eglConfig) {
            // glGetString needs a current GL context, which exists inside these callbacks.
            mGpuVendor = gl10.glGetString(GL10.GL_VENDOR);
            mGpuRenderer = gl10.glGetString(GL10.GL_RENDERER);
            Logger.d("mGpuVendor: " + mGpuVendor);
            Logger.d("mGpuRenderer: " + mGpuRenderer);
            // View changes must happen on the UI thread, so the removal is posted there.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    rootLayout.removeView(mGlSurfaceView);
                }
            });
        }

        @Override
        public void onSurfaceChanged(GL10 gl10, int width, int height) {
            screenWidth = width;
            screenHeight = height;
        }

        // Nothing is drawn; the view exists only for the GPU query.
        @Override
        public void onDrawFrame(GL10 gl10) {
        }
    };

    /**
     * Needs rootLayout, so it is called only from initGame's success path.
     */
    private void initGLView() {
        mGlSurfaceView = new GLSurfaceView(this);
        mGlSurfaceView.setRenderer(mGlRenderer);
        rootLayout.addView(mGlSurfaceView);
    }

    /**
     * The external interfaces are registered on nativeAndroid first, then the bridge modules get
     * it injected. Both need the player object that initGame creates just before.
     */
    private void initGameBase() {
        setExternalInterfaces();
        initJsBridge();
        initNetDetector();
        showProcessMaxHeap();
    }

    /**
     * Bridge calls under the "NdJsBridge" protocol are routed to the seven registered modules. The
     * modules fetched by name ("appStatus", "account", "pay") then become SdkLoginState's
     * listeners, and if state 3 is missing the listeners are not set.
     */
    private void initJsBridge() {
        JsBridgeConfig.getSetting()
                .setProtocol("NdJsBridge")
                .registerDefaultModule(
                        StartupModule.class, AppStatusListenerModule.class, PromptModule.class, DeviceModule.class,
                        AccountModule.class, PayModule.class, BuglyModule.class
                ).debugMode(false);
        jsBridge = JsBridge.loadModule();
        jsBridge.injectDeps(this, nativeAndroid);
        appStatusListenerModule = (AppStatusListenerModule) jsBridge.getModule("appStatus");
        AppStatusListenerModule.setInstance(appStatusListenerModule);
        SdkLoginState sdkLoginState = (SdkLoginState)StateMachineMgr.getInstance().getState(3);
        if (sdkLoginState != null) {
            sdkLoginState.setLoginListener((AccountModule) jsBridge.getModule("account"));
            sdkLoginState.setLogoutListener(appStatusListenerModule);
            sdkLoginState.setRechargeListener((PayModule) jsBridge.getModule("pay"));
            sdkLoginState.setOnSdkExitListener(this);
        }
    }

    private void setExternalInterfaces() {
        // Each message is posted to the UI thread and handed to JsBridge as a prompt.
        nativeAndroid.setExternalInterface("NdJsBridge.callNative", new INativePlayer.INativeInterface() {
            @Override
            public void callback(final String message) {
                runOnUiThread(new Runnable(){
                    @Override
                    public void run() {
                        jsBridge.callJsPrompt(message, new PromptResultImpl());
                    }
                });
            }

        });

        // Expects JSON such as {"error":"load"}. A message that is not JSON, or lacks "error",
        // returns after logging the parse failure and skips the raw-message log.
        nativeAndroid.setExternalInterface("@onError", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                try {
                    JSONObject msgObj = new JSONObject(message);
                    String errString = msgObj.getString(appError);
                    handleErrorEvent(errString);
                } catch (JSONException ex) {
                    Log.e(TAG, "onError message failed to analyze");
                    return;
                }
                Log.e(TAG, "Native get onError message: " + message);
            }
        });

        // Works like @onError but reads the "state" key. A parse failure here does not return, so
        // the raw message is logged either way. Example: {"state":"running"} sets
        // gameJsInitialized.
        nativeAndroid.setExternalInterface("@onState", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                try {
                    JSONObject msgObj = new JSONObject(message);
                    String stateString = msgObj.getString(appState);
                    handleStateEvent(stateString);
                } catch (JSONException ex) {
                    Log.e(TAG, " onState message failed to analyze");
                }
                Log.e(TAG, "Native get onState message: " + message);
            }
        });
    }

    /**
     * Stops the player if one exists and finishes the activity. System.exit(0) then ends the whole
     * process, so the call does not return.
     */
    public void exitGame() {
        if (nativeAndroid != null) {
            nativeAndroid.exitGame();
        }
        finish();
        System.exit(0);
    }

    /**
     * Called for the back key when no web page is open.
     */
    public void exitSdk() {
        NdlhAPI.Exit();
    }

    /**
     * The counts are in kilobytes, and dividing by 1024.0 gives megabytes; a Pss of 204800 prints
     * as 200.0 M. getMemoryStats needs API 23, hence the version check.
     */
    private void showCurrentProcessMemoryInfo() {
        Logger.d("showCurrentProcessMemoryInfo...");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Debug.MemoryInfo memoryInfo = new Debug.MemoryInfo();
            Debug.getMemoryInfo(memoryInfo);
            // Pss = Proportional Set Size
            // Uss = Unique Set Size

            Logger.d("======当前进程内存情况:");
            Logger.d(String.format("   Total Pss: %s M", memoryInfo.getTotalPss() / 1024.0));
            Logger.d(String.format("   Total PrivateDirty: %s M", memoryInfo.getTotalPrivateDirty() / 1024.0));
            Logger.d(String.format("   Total SharedDirty: %s M", memoryInfo.getTotalSharedDirty() / 1024.0));
            Logger.d(String.format("   Total PrivateClean: %s M", memoryInfo.getTotalPrivateClean() / 1024.0));
            Logger.d(String.format("   Total SharedClean: %s M", memoryInfo.getTotalSharedClean() / 1024.0));
            Logger.d("======当前进程内存情况 End");

            Logger.d("\n======当前进程内存概要:");
            for (Map.Entry<String, String> entry : memoryInfo.getMemoryStats().entrySet()) {
                Logger.d(entry.getKey() + ": " + entry.getValue());
            }
            Logger.d("\n======当前进程内存概要 End");
        }
    }

    private void showProcessMaxHeap() {
    }

    public void setKeepScreenOn(boolean on) {
    }

    /**
     * The states are registered before the first transition to id 1, and the splash is shown
     * before that state takes over.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Set first so that anything reached from the following calls can use getMainActivity.
        mainActivity = this;
        CommonUtils.LogTimeStamp("MainActivity.onCreate");
        createStates();
        initApp();

        LoadingSplash.getInstance().show();
        StateMachineMgr.getInstance().transitionTo(1);
    }

    /**
     * Builds and starts the game player. On either failure a long toast shows the reason and the
     * player's layout is never set as content.
     */
    public void initGame(String gameUrl) {
        CommonUtils.LogTimeStamp("MainActivity.initGame");
        if (!isObsoleteApp()) {
            StatisticsInventory.addLog("20002");
            String appVersion = CommonUtils.getAppVersion(MainActivity.this);
            String url = gameUrl;
            // An empty gameUrl means a default is picked; a non-empty one is used as given.
            if (gameUrl.isEmpty()) {
                url = "https://play.example/index.html";
            }
            // Review mode is on exactly when compareVersion returns 1 for the local version
            // against the app-db binary version. With an empty gameUrl it selects the review URL;
            // otherwise only the flag is set.
            sGameReviewMode = CommonUtils.compareVersion(appVersion, AppDbBean.getAppBinVer()) == 1;
            if (gameUrl.isEmpty()) {
                if (sGameReviewMode) {
                    url = "https://review.example/index.html";
                } else {
                    url = "https://play.example/index.html";
                }
            }
            // Logs the fixed candidate URLs and the local version, not the url chosen above.
            Logger.d(String.format("game url: %s, game url review: %s, appdb.json: %s, cur app ver: %s",
                    "https://play.example/index.html",
                    "https://review.example/index.html",
                    "https://update.example/az/appdb.json",
                    CommonUtils.getAppVersion(MainActivity.this)));
            String errString = null;

            // A new player is created on every call, and the GL ES check must pass before any
            // configuration.
            nativeAndroid = new EgretNativeAndroid(this);
            if (!nativeAndroid.checkGlEsVersion()) {
                errString = "This device does not support OpenGL ES 2.0.";
            } else {

                // The preload path is set only when initApp found game.zip.
                if(!gamePreloadPath.isEmpty()) {
                    nativeAndroid.config.preloadPath = gamePreloadPath;
                }

                /**
                 * 修改默认配置请使用 nativeAndroid.config 对象， 具体属性说明请查看 NativeConfig 中的注释
                 * Set the default configuration please use nativeAndroid.config object, for more information please check the annotation in NativeConfig
                 */
                nativeAndroid.config.showFPS = false;
                nativeAndroid.config.fpsLogTime = 30;
                nativeAndroid.config.disableNativeRender = false;
                nativeAndroid.config.clearCache = false;
                nativeAndroid.config.loadingTimeout = 0;

                // Runs before initialize so the callbacks and bridge modules are registered before
                // the runtime starts.
                initGameBase();
                Logger.d(String.format("game url: %s, cur app version: %s, remote app version: %s, reviewMode: %s",
                        url, CommonUtils.getAppVersion(MainActivity.this), AppDbBean.getAppBinVer(),
                        sGameReviewMode ? "yes" : "no"));
                if (!nativeAndroid.initialize(url)) {
                    errString = "Initialize native failed.";
                } else {
                    // The player's root layout becomes the whole content view, and every later
                    // overlay is added to it.
                    this.setContentView(nativeAndroid.getRootFrameLayout());
                    rootLayout = nativeAndroid.getRootFrameLayout();
                    // Full screen is reapplied whenever the layout's focus changes.
                    rootLayout.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                        @Override
                        public void onFocusChange(View v, boolean hasFocus) {
                            NotchScreenUtil.fullScreen(getMainActivity().getWindow(), true);
                        }
                    });

                    // A click listener makes the layer clickable, so it takes taps over the game
                    // until removeTouchLayer drops it. A tap fires the login event only while no
                    // account id is stored.
                    touchLayer = new FrameLayout(mainActivity);
                    rootLayout.addView(touchLayer, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                    touchLayer.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (SdkModel.loginAccountId.isEmpty()) {
                                StateMachineMgr.getInstance().fireEvent("EVENT_REQ_SDK_LOGIN");
                            }
                        }
                    });

                    // Added after the touch layer, so the probe sits on top until it removes
                    // itself.
                    initGLView();

                    // Set only here, so forwarding to NdlhAPI begins only after a complete
                    // successful init.
                    nativeAndroidInitialized = true;

                    NotchScreenUtil.fullScreen(this.getWindow(), true);

                    Logger.d("nativeAndroidInitialized");
                    // Returning here skips the toast, which is reached only when errString was
                    // set.
                    return;
                }
            }
            Toast.makeText(this, errString, Toast.LENGTH_LONG).show();
        }
    }

    public boolean isObsoleteApp() {
        return false;
    }

    /**
     * Extracts game.zip on a worker thread, then runs initGame with an empty URL back on the UI
     * thread, so the game starts only after extraction finishes.
     */
    public void performInitGame() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                CommonUtils.unZip(mainActivity, GAME_ZIP_NAME, gamePreloadPath, true);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        initGame("");
                    }
                });
            }
        }).start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result reaches the SDK before the request-code check.
        NdlhAPI.onActivityResult(requestCode, resultCode, data);
        // The install-unknown-apps settings page (UpdateAppState) has returned: the download goes on.
        if (requestCode == INSTALL_PERMISSION_CODE) {
            StateMachineMgr.getInstance().fireEvent("EVENT_INSTALL_PERMISS_OK");
        }
    }

    /**
     * The lifecycle hooks forward to NdlhAPI only once nativeAndroidInitialized is true; before
     * that only the superclass runs.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (nativeAndroidInitialized) {
            nativeAndroid.pause();
            NdlhAPI.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Full screen is restored on every resume, even before the game exists.
        NotchScreenUtil.fullScreen(this.getWindow(), true);
        if (nativeAndroidInitialized) {
            if(nativeAndroid != null) nativeAndroid.resume();

            NdlhAPI.onResume();

            // The JS side learns of resume and stop through appStatusListenerModule with an empty
            // payload.
            if (appStatusListenerModule != null) {
                appStatusListenerModule.onResume("");
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (nativeAndroidInitialized) {
            NdlhAPI.onDestroy();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (nativeAndroidInitialized) {
            NdlhAPI.onStart();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (nativeAndroidInitialized) {
            NdlhAPI.onStop();

            if (appStatusListenerModule != null) {
                appStatusListenerModule.onStop("");
            }
        }
    }

    public void initReyunSDK() {
    }

    /**
     * Adds the six kilobyte counters as reported into curProcessMemoryTotal and builds a labelled
     * text. Counts of 10, 20, 100, 5, 5 and 60 give a total of 200. getTotalSwappablePss needs API
     * 19; below that both fields keep their previous values.
     */
    public void getMemory() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Debug.MemoryInfo memoryInfo = new Debug.MemoryInfo();
            Debug.getMemoryInfo(memoryInfo);
            int totalPrivateClean = memoryInfo.getTotalPrivateClean();
            int totalPrivateDirty = memoryInfo.getTotalPrivateDirty();
            int totalPss = memoryInfo.getTotalPss();
            int totalSharedClean = memoryInfo.getTotalSharedClean();
            int totalSharedDirty = memoryInfo.getTotalSharedDirty();
            int totalSwappablePss = memoryInfo.getTotalSwappablePss();
            curProcessMemoryTotal = totalPrivateClean + totalPrivateDirty + totalPss + totalSharedClean + totalSharedDirty + totalSwappablePss;
            curProcessMemoryDetailInfo = String.format("total: %s\n" +
                    "totalPrivateClean: %s\n" +
                    "totalPrivateDirty: %s\n" +
                    "totalPss: %s\n" +
                    "totalSharedClean: %s\n" +
                    "totalSharedDirty: %s\n" +
                    "totalSwappablePss: %s",
                    curProcessMemoryTotal,
                    totalPrivateClean,
                    totalPrivateDirty,
                    totalPss,
                    totalSharedClean,
                    totalSharedDirty,
                    totalSwappablePss);
        }
    }

    public void showMemoryUseage() {
    }

    /**
     * A value that does not parse as an integer is treated as code 1. Codes 0 to 3 map to fixed
     * messages and any other code to a generic failure text, shown in a short toast.
     */
    private void showRealNameInfo(String v) {
        String error;
        int code;
        try {
            code = Integer.parseInt(v);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("NdlhDemo", "verify state parse error");
            code = 1;
        }
        switch (code) {
            case 0:
                error = "该渠道未启用实名认证";
                break;
            case 1:
                error = "未认证或认证失败";
                break;
            case 2:
                error = "未成年";
                break;
            case 3:
                error = "成年";
                break;
            default:
                error = "认证失败";
                break;
        }
        Toast.makeText(this, "实名认证信息:" + error, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        NdlhAPI.onNewIntent(intent);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (nativeAndroidInitialized) {
            NdlhAPI.onRestart();
        }
    }

    /**
     * Expects JSON with integer x, y, width, height, stageWidth and stageHeight plus a url string.
     * If any is missing or not numeric, the JSONException makes it return without opening
     * anything. The six numbers are only checked; the page always fills the root layout.
     */
    public void openWebView(String data) {
        String webUrl = "";
        try {
            JSONObject jObj = new JSONObject(data);
            jObj.getInt("x");
            jObj.getInt("y");
            jObj.getInt("width");
            jObj.getInt("height");
            jObj.getInt("stageWidth");
            jObj.getInt("stageHeight");
            webUrl = jObj.getString("url");
        } catch (JSONException ex) {
            ex.printStackTrace();
            return;
        }
        // Any open page is closed first, so at most one web view and one close button exist at a
        // time.
        closeWebView();
        webView = new WebView(mainActivity);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        String hostAddr = "";
        if (!webUrl.startsWith("http://") && !webUrl.startsWith("https://")) {
            hostAddr = "http://";
        }
        hostAddr += webUrl;
        webView.loadUrl(hostAddr);
        webView.requestFocus();
        // Links load inside this same view. Any url containing "tel:" is not loaded at all,
        // because true is returned without loading it.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.indexOf("tel:") < 0) {
                    view.loadUrl(url);
                }
                return true;
            }
        });
        rootLayout.addView(webView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        // Close button at the top-right corner, 5 pixels in from the top and right edges. It is
        // added after the web view so it draws above it.
        FrameLayout.LayoutParams btnParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        btnParams.gravity = Gravity.TOP | Gravity.RIGHT;
        btnParams.setMargins(0, 5, (5), 0);
        imgCloseWeb = new ImageView(this);
        Drawable drawable = ResUtil.getDrawable("close");
        imgCloseWeb.setImageDrawable(drawable);
        rootLayout.addView(imgCloseWeb, btnParams);
        imgCloseWeb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeWebView();
            }
        });
    }

    /**
     * Skips whichever part is already gone. Nulling both fields lets onKeyDown and the next
     * openWebView see that no page is open.
     */
    public void closeWebView() {
        if (webView != null) {
            rootLayout.removeView(webView);
            webView.destroy();
            webView = null;
        }
        if (imgCloseWeb != null) {
            rootLayout.removeView(imgCloseWeb);
            imgCloseWeb = null;
        }
    }

    /**
     * Last reported connectivity; None until the first callback.
     */
    public enum NetState {
        None,
        Connected,
        DisConnected
    }

    private NetState m_NetState = NetState.None;

    /**
     * Called from initGameBase, so network callbacks start only after the player and bridge exist.
     */
    void initNetDetector() {
        NetStateChangeReceiver.registerReceiver(this);
        NetStateChangeReceiver.registerObserver(this);
    }

    @Override
    public void onNetConnected(NetworkType networkType) {
        Logger.d(String.format("onNetConnected, type: %s", networkType));
        if (appStatusListenerModule != null) {
            // JS receives the NetworkType's string form.
            appStatusListenerModule.onNetConnected(networkType.toString());
        }
        m_NetState = NetState.Connected;
    }

    @Override
    public void onNetDisconnected() {
        m_NetState = NetState.DisConnected;
        Logger.d("onNetDisconnected");
        if (appStatusListenerModule != null) {
            appStatusListenerModule.onNetDisconnected("");
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
        // Back first steps through the page's history, then closes the page; with no page open it
        // calls exitSdk. Returning true keeps the default back handling from finishing the
        // activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webView != null) {
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    closeWebView();
                }
            } else {
                exitSdk();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Removing the layer lets taps reach the game.
     */
    public void removeTouchLayer() {
        if (touchLayer != null) {
            rootLayout.removeView(touchLayer);
            touchLayer = null;
        }
    }

    @Override
    public void onTrimMemory(int level) {
        Logger.d(String.format("onTrimMemory, level: %d", level));
        // TRIM_MEMORY_RUNNING_CRITICAL is 15, so higher levels such as TRIM_MEMORY_UI_HIDDEN (20)
        // and TRIM_MEMORY_COMPLETE (80) also notify JS, while TRIM_MEMORY_RUNNING_LOW (10) only
        // logs.
        if (level >= TRIM_MEMORY_RUNNING_CRITICAL) {
            if (appStatusListenerModule != null) {
                appStatusListenerModule.onLowMemory("");
            }
        }
        showMemoryUseage();
    }

    @Override
    public void onNdSdkExit(int exitType, String msg) {
        // Type 1 ends the process through exitGame and type -3 shows the quit dialog; any other
        // type does nothing.
        if (exitType == 1) {
            exitGame();
        } else if (exitType == -3) {
            QuitGameDialog.getInstance().show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // xg
        SYVERIO.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        // Every result is passed to SYVERIO. Only REQUEST_CODE_PERMISSIONS moves the state machine
        // forward.
        if (requestCode == REQUEST_CODE_PERMISSIONS) {
            StateMachineMgr.getInstance().fireEvent("EVENT_REQ_PERMISSION_OK");
        }
    }
}
