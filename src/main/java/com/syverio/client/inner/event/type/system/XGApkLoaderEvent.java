/*
 * Records an apk's path, its optimised-dex directory, its class loader and a context, for posting
 * on the event bus once the apk is loaded.
 */
package com.syverio.client.inner.event.type.system;

import android.content.Context;

import dalvik.system.DexClassLoader;

/**
 * 加载一个 apk 后发出的事件
 */
public class XGApkLoaderEvent {
    private final String dexPath;
    private final String optDir;
    private final DexClassLoader loader;
    private final Context context;

    public XGApkLoaderEvent(String dexPath, String optDir, DexClassLoader loader, Context context) {
        this.dexPath = dexPath;
        this.optDir = optDir;
        this.loader = loader;
        this.context = context;
    }

    @Override
    public String toString() {
        // Prints only the two paths, leaving out the loader and the context; this is the text
        // XGEventBus.post logs.
        return "XGApkLoaderEvent{dexPath=" + dexPath + ", optDir=" + optDir + "}";
    }
}
