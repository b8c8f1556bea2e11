/*
 * Finds and instantiates the SDK's channel and feature modules at startup and keeps them in static
 * fields that the getters return. load prepares files first: it wipes old optimized output, copies
 * or refreshes assets, and decrypts. It then builds loaders for the "channel" and "data" apks
 * through getSYVERIOClassLoader, falling back to this class's own loader, and creates channel
 * classes by name through reflection. Last, it records the data module's version, starts a
 * "hotUpdate" handler thread and initializes MessageHandler. Each dex load sets a flag that makes
 * the next load delete the optimized directory.
 */
package com.syverio.client.api;

import android.content.Context;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.syverio.client.api.update.HotUpdate;
import com.syverio.client.api.utils.StringUtil;
import com.syverio.client.api.utils.XGChannelUtil;
import com.syverio.client.api.utils.XGHelpUtils;
import com.syverio.client.api.utils.XGInfo;
import com.syverio.client.api.utils.XGLog;
import com.syverio.client.inner.XGChannel;
import com.syverio.client.inner.XGFCMPush;
import com.syverio.client.inner.XGFeedback;
import com.syverio.client.inner.XGLive;
import com.syverio.client.inner.XGPay;
import com.syverio.client.inner.XGQuestionnaire;
import com.syverio.client.inner.XGShare;
import com.syverio.client.inner.event.XGEventBus;
import com.syverio.client.inner.event.type.system.XGApkLoaderEvent;
import com.syverio.client.message.api.MessageHandler;

import dalvik.system.BaseDexClassLoader;
import dalvik.system.DexClassLoader;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 工厂类，用于获取渠道SDK接口
 */
public class SDKFactory {

    /**
     * Only load fills this, skipping any channel whose id is already present; getSDKs returns this
     * list itself.
     */
    private static List<XGChannel> sSDKs = new ArrayList<XGChannel>();

    private static HotUpdate.MyHandler myHandler = null;

    private static HandlerThread handlerThread = null;

    private static XGShare sShare = null;
    private static XGQuestionnaire sXGQuestionnaire = null;
    private static XGFeedback sXGFeedback = null;
    private static XGPay sXGPay = null;
    private static XGLive sXGLive = null;
    private static XGFCMPush sXGFCMPush = null;

    private static String dataVersion;
    private static String loadFileApkName;

    /**
     * Compares by channel id, not identity, so two objects that report the same id count as
     * duplicates.
     */
    private static boolean alreadyLoaded(XGChannel channel) {
        for (XGChannel sdk : sSDKs) {
            if (StringUtil.equals(sdk.getChannelId(), channel.getChannelId())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Streams the named asset to dest in 8 KB chunks. It returns true only when the copy and both
     * closes succeed. On an IOException it closes whichever streams were opened and returns false.
     */
    public static boolean copyFromAssets(Context context, String apkName, File dest) {
        BufferedInputStream is = null;
        BufferedOutputStream os = null;
        try {
            is = new BufferedInputStream(context.getAssets().open(apkName));
            os = new BufferedOutputStream(new FileOutputStream(dest));
            byte[] buffer = new byte[8192];
            int n;
            while ((n = is.read(buffer, 0, 8192)) > 0) {
                os.write(buffer, 0, n);
            }
            os.close();
            is.close();
            return true;
        } catch (IOException e) {
            XGLog.e("can not find " + apkName + " from assets");
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e1) {
                    XGLog.e("error in close stream", e1);
                }
            }
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e1) {
                    XGLog.e("error in close stream", e1);
                }
            }
        }
        return false;
    }

    /**
     * The apk is resolved in the app-private "syverio" directory, and its optimized output goes to
     * "syverio-opt", which load wipes when flagged.
     */
    private static DexClassLoader createClassLoader(Context context, String file) {
        File dexFile = new File(context.getDir("syverio", 0), file);
        File optFile = context.getDir("syverio-opt", 0);
        return loadDex(context, dexFile.getAbsolutePath(), optFile.getAbsolutePath());
    }

    private static void deleteDir(File dir) {
        File[] files = dir.listFiles();
        for (File f : files) {
            if (!f.getName().equals(".") && !f.getName().equals("..")) {
                if (f.isFile()) {
                    f.delete();
                }
                if (f.isDirectory()) {
                    deleteDir(f);
                }
            }
        }

        dir.delete();

    }

    /**
     * Falls back to the loader of SDKFactory when no channel apk name is configured, so channel
     * classes can also ship inside the app.
     */
    private static ClassLoader getChannelClzLoader(Context context) {
        ClassLoader result = getSYVERIOClassLoader(context, "channel");
        if (result == null) {
            result = SDKFactory.class.getClassLoader();
        }
        return result;
    }

    /**
     * 获取一个渠道SDK接口
     *
     * @deprecated 请使用 {@link #getSDKs()}, 返回渠道列表
     */
    @Deprecated
    public static XGChannel getSDK() {
        // Throws IndexOutOfBoundsException when no channel has been loaded, for example before
        // load runs.
        return getSDKs().get(0);
    }

    /**
     * 获取渠道SDK
     */
    public static List<XGChannel> getSDKs() {
        return sSDKs;
    }

    public static XGFCMPush getXGFCMPush() {
        return sXGFCMPush;
    }

    public static XGFeedback getXGFeedback() {
        return sXGFeedback;
    }

    public static XGLive getXGLive() {
        return sXGLive;
    }

    public static XGPay getXGPay() {
        return sXGPay;
    }

    public static XGQuestionnaire getXGQuestionnaire() {
        return sXGQuestionnaire;
    }

    private static DexClassLoader getSYVERIOClassLoader(Context context, String modelType) {
        // Continues only for "channel" or "data" with a non-empty configured app name; any other
        // modelType, or an empty name, returns null.
        if (!("channel".equals(modelType) && !"".equals(XGHelpUtils.getAppName(context, "channel")))) {
            if (!("data".equals(modelType) && !"".equals(XGHelpUtils.getAppName(context, "data")))) {
                return null;
            }
        }
        // Side effect: stores the name of the last apk chosen here.
        loadFileApkName = XGHelpUtils.getAppName(context, modelType);
        return createClassLoader(context, loadFileApkName);
    }

    public static XGShare getXGShare() {
        return sShare;
    }

    public static void load(Context context) {
        // When the flag set by loadDex is on, the optimized directory is removed and the flag is
        // reset, so dex output from the earlier start is gone before new loaders are built.
        if (XGHelpUtils.getOptAppName(context)) {
            deleteDir(context.getDir("syverio-opt", Context.MODE_PRIVATE));
            XGHelpUtils.saveOptAppName(context, false);
        }

        /*任何情况下第一次打开游戏，必须copy配置文件*/
        boolean isFirstIn = XGHelpUtils.isContainFile(context, "syverio-pwd");

        // Assets are copied only when isContainFile reports no "syverio-pwd". The flag is named the
        // other way round.
        if (!isFirstIn) {
            HotUpdate.copyFileFromAsserts(context);
        }

        XGInfo.loadFromLocalConfig(context);
        //获取assets里的版本
        String assertBuildNumber = XGInfo.loadFromAssertGetBuildNumber(context);
        //获取 配置文件里的build number
        String configBuildNumber = XGInfo.getXGBuildNumber();

        // Runs when XGHelpUtils.compare ranks the asset build number above the configured one. The
        // "syverio-pwd" files are then replaced from assets and the config is reloaded from
        // assets.
        if (XGHelpUtils.compare(assertBuildNumber, configBuildNumber) > 0) {
            deleteDir(context.getDir("syverio-pwd", Context.MODE_PRIVATE));
            HotUpdate.copyFileFromAsserts(context);
            XGInfo.loadFromAssertConfig(context);
        }


        //不管什么情况都要重新解密一次apk
        HotUpdate.deCryptPwdDir(context);

        ClassLoader channelClzLoader = getChannelClzLoader(context);
        ClassLoader dataClzLoader = getSYVERIOClassLoader(context, "data");
        if (dataClzLoader == null) {
            dataClzLoader = SDKFactory.class.getClassLoader();
        }
        // The feature modules below are looked up only in the app's own loader, never in the
        // channel or data apks.
        ClassLoader innerClzLoader = SDKFactory.class.getClassLoader();

        for (String channel : XGChannelUtil.getChannelIds()) {
            // For id "abc" this tries com.syverio.client.abc.impl.XGChannelImpl. The generic
            // implementation is used only when its own id equals the channel id.
            XGChannel sdk = loadClass(channelClzLoader, MessageFormat.format("com.syverio.client.{0}.impl.XGChannelImpl", channel), XGChannel.class);
            if (sdk == null) {
                XGChannel defaultSdk = loadClass(channelClzLoader, "com.syverio.client.impl.XGChannelImpl", XGChannel.class);
                if (defaultSdk != null && StringUtil.equals(defaultSdk.getChannelId(), channel)) {
                    sdk = defaultSdk;
                }
            }
            if (sdk != null && !alreadyLoaded(sdk)) {
                sSDKs.add(sdk);
            }
        }

        // Each of these stays null when its class is missing or cannot be created, and its getter
        // then returns null.
        sXGPay = loadClass(innerClzLoader, "com.syverio.client.pay.XGPayImpl", XGPay.class);
        sShare = loadClass(innerClzLoader, "com.syverio.xgshare.client.XGShareFactory", XGShare.class);
        sXGQuestionnaire = loadClass(innerClzLoader, "com.syverio.xgquestionnaire.XGQuestionnaireFactory", XGQuestionnaire.class);
        sXGFeedback = loadClass(innerClzLoader, "com.kingsoft.xg.tako.XGFeedBackFactory", XGFeedback.class);
        // These two are obtained through a static getInstance method instead of a no-arg
        // constructor.
        sXGLive = loadSingleInstanceClass(innerClzLoader, "com.xsj.client.xglive.XgLiveSdk", XGLive.class);
        sXGFCMPush = loadSingleInstanceClass(innerClzLoader, "com.syverio.officialpush.FcmPush", XGFCMPush.class);

        Object result = XGHelpUtils.loadFieldClass(dataClzLoader, "com.syverio.client.data.XGDataAgent", "XGDATA_VERSION");
        // "0.0" is used when the XGDATA_VERSION field of the data class cannot be read.
        dataVersion = result != null ? result.toString() : "0.0";
        HotUpdate.setDataVersion(dataVersion);
        XGLog.d("The dataVersion  is-->" + dataVersion);

        if (sSDKs != null) {
            XGInfo.setChannelId(XGChannelUtil.getPackageChannelIds());
            XGLog.i("*************find channel class com.syverio.client.impl.XGChannelImpl, channel is " + XGInfo.getChannelId());
        }

        /*删除增量更新的文件夹*/
        HotUpdate.deleteSyverioFile(context);
        /*开启热更新线程*/
        handlerThread = new HandlerThread("hotUpdate");
        handlerThread.start();
        myHandler = new HotUpdate.MyHandler(context, handlerThread.getLooper());
        HotUpdate.setHandler(myHandler);
        // Queues message 1 to HotUpdate.MyHandler, so its handling runs on the hotUpdate thread
        // instead of the caller's.
        myHandler.sendEmptyMessage(1);

        // Runs last, after the channels and feature modules are set.
        MessageHandler.getInstance().init(innerClzLoader);
    }

    private static Map<String, BaseDexClassLoader> loadApkInXGDir(Context context) {
        File apkDir = context.getDir("syverio", Context.MODE_PRIVATE);
        if (!apkDir.isDirectory()) {
            XGLog.e("xg dir is not dir, check permission in manifest");
        }

        if (!apkDir.canRead()) {
            XGLog.e("xg dir is can not read, check permission in manifest");
        }

        File optDir = context.getDir("syverio-opt", Context.MODE_PRIVATE);

        // Accepts every directory, plus .apk files whose names fully match one of the
        // semicolon-separated regexes in "syverio-apk-whilte-list"; an empty list accepts every
        // .apk. For example, with pay.*;share\.apk, both payX.apk and share.apk pass, while
        // other.apk and data.jar do not.
        FileFilter filter = new FileFilter() {
            private boolean checkInXGWhilteList(File f) {
                String syverioApkWhiteList = XGHelpUtils.getAppName(context, "syverio-apk-whilte-list");
                if (!TextUtils.isEmpty(syverioApkWhiteList)) {
                    String name = f.getName();
                    String[] regs = syverioApkWhiteList.split(";");
                    for (String reg : regs) {
                        if (name.matches(reg)) {
                            return true;
                        }
                    }
                    return false;
                } else {
                    return true;
                }
            }

            @Override
            public boolean accept(File pathname) {
                if (!pathname.isFile()) {
                    return true;
                }

                if (pathname.getName().endsWith(".apk")) {
                    return checkInXGWhilteList(pathname);
                } else {
                    return false;
                }

            }
        };

        try{
            // The walk is not recursive, so directories that pass the filter are skipped; any
            // Throwable gives null instead of propagating.
            return loadApkWalkInDir(context, apkDir, optDir.getAbsolutePath(), false, filter);
        }catch (Throwable t){
            XGLog.e("load apk in xg dir error!", t);
            return null;
        }
    }

    /**
     * Returns null for a path that is not a directory or cannot be read. Otherwise it maps each
     * accepted file's absolute path to its loader, merging in subdirectories when
     * isFindRecursively is set.
     */
    private static Map<String, BaseDexClassLoader> loadApkWalkInDir(Context context, File dir, String path, boolean isFindRecursively, FileFilter filter) {
        if (!dir.isDirectory()) {
            return null;
        } else if (!dir.canRead()) {
            return null;
        } else {
            Map<String, BaseDexClassLoader> loaders = new HashMap<String, BaseDexClassLoader>();
            for (File f : dir.listFiles(filter)) {
                if (f.isDirectory()) {
                    if (isFindRecursively) {
                        Map<String, BaseDexClassLoader> subLoaders = loadApkWalkInDir(context, f, path, isFindRecursively, filter);
                        if (subLoaders != null) {
                            loaders.putAll(subLoaders);
                        }
                    }
                } else {
                    // Every loader in the walk shares the same optimized-output path.
                    DexClassLoader cl = loadDex(context, f.getAbsolutePath(), path);
                    if (cl != null) {
                        loaders.put(f.getAbsolutePath(), cl);
                    }
                }
            }
            return loaders;
        }
    }

    /**
     * 加载一个类
     *
     * @param classLoader 类加载器
     * @param clazz       类名
     * @param interfaze   接口类
     */
    public static <T> T loadClass(ClassLoader classLoader, String clazz, Class<T> interfaze) {
        // Gives null when the loader is null, the class is missing, the class does not implement
        // interfaze, or construction fails. newInstance needs an accessible no-arg constructor.
        T result = null;
        if (classLoader != null) {
            try {
                Class<?> _clazz = classLoader.loadClass(clazz);
                if (interfaze.isAssignableFrom(_clazz)) {
                    result = interfaze.cast(_clazz.newInstance());
                }
            } catch (ClassNotFoundException e) {
                XGLog.i("can not find class " + clazz);
            } catch (Exception e) {
                XGLog.e("can not create instance for class " + clazz, e);
            }
        }
        return result;
    }

    private static DexClassLoader loadDex(Context context, String dex, String path) {
        // The parent is this class's loader, so shared interfaces such as XGChannel resolve to the
        // same Class objects in both; no native library path is set.
        DexClassLoader cl = new DexClassLoader(dex, path, null, SDKFactory.class.getClassLoader());
        XGLog.i("load apk from " + dex);
        // Sets the flag that makes the next load delete "syverio-opt".
        XGHelpUtils.saveOptAppName(context, true);
        // Each load is announced on XGEventBus with the dex path, the output path, the loader and
        // the context.
        XGEventBus.instance().post(new XGApkLoaderEvent(dex, path, cl, context));
        return cl;
    }

    public static <T> T loadSingleInstanceClass(ClassLoader classLoader, String clazz, Class<T> interfaze) {
        T result = null;
        if (classLoader != null) {
            try {
                Class<?> _clazz = classLoader.loadClass(clazz);
                if (interfaze.isAssignableFrom(_clazz)) {
                    // The static getInstance is invoked through reflection, where the receiver
                    // argument is ignored. Only the class's assignability is checked, not that of
                    // the returned object.
                    result = (T) _clazz.getMethod("getInstance").invoke(_clazz);
                }
            } catch (ClassNotFoundException e) {
                XGLog.i("can not find class " + clazz);
            } catch (Exception e) {
                XGLog.e("can not create instance for class " + clazz, e);
            }
        }
        return result;
    }
}
