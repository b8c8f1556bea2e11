/*
 * Moves work between the Android main thread and background threads. runOnUiThread runs at once on
 * the main thread and otherwise posts to a main-looper Handler. runOnSubThread hands work from the
 * main thread or a JavaBridge thread to a shared cached pool, and runs it inline on any other
 * thread. The Handler and the pool are created lazily on first use.
 */
package com.nd.util;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

// 线程管理类
public class ThreadUtils {
    private static volatile Handler uiHandler;
    private static Thread uiThread;
    private static volatile ExecutorService mThreadPool;

    private static Handler getUiHandler() {
        if (uiHandler == null) {
            synchronized (ThreadUtils.class) {
                if (uiHandler == null) {
                    uiHandler = new Handler(Looper.getMainLooper());
                }
            }
        }

        return uiHandler;
    }

    private static boolean isMainThread() {
        Thread currentThread = Thread.currentThread();

        if (uiThread == null) {
            uiThread = Looper.getMainLooper().getThread();
        }

        return currentThread == uiThread;
    }

    private static boolean isMainThreadOrWebThread() {
        Thread currentThread = Thread.currentThread();

        if (uiThread == null) {
            uiThread = Looper.getMainLooper().getThread();
        }

        return currentThread == uiThread || TextUtils.equals("JavaBridge", currentThread.getName());
    }

    public static void post(Runnable run) {
        getUiHandler().post(run);
    }

    public static void postDelayed(Runnable run, long delayMills) {
        getUiHandler().postDelayed(run, delayMills);
    }

    // 调用webview接口可能走两个线程，分别为主线程和"JavaBridge"
    public static void runOnSubThread(Runnable runnable) {
        if (isMainThreadOrWebThread()) {
            if (mThreadPool == null) {
                synchronized (ThreadUtils.class) {
                    if (mThreadPool == null) {
                        // A cached pool creates threads as needed and reuses idle ones, so tasks
                        // are not queued behind each other.
                        mThreadPool = Executors.newCachedThreadPool();
                    }
                }
            }
            mThreadPool.execute(runnable);
        } else {
            // Already on a background thread: the runnable runs synchronously, so the caller waits
            // until it finishes.
            runnable.run();
        }
    }

    public static void runOnUiThread(Runnable runnable) {
        if (isMainThread()) {
            // On the main thread the runnable finishes before this returns; from any other thread
            // it runs later on the main looper.
            runnable.run();
        } else {
            getUiHandler().post(runnable);
        }
    }
}
