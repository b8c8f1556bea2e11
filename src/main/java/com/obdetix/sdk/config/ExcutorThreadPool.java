/*
 * Creates one shared instance on first use; its cached thread pool runs each submitted Runnable on
 * a reused or new thread.
 */
package com.obdetix.sdk.config;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the HTTP requests off the calling thread.
 */
public class ExcutorThreadPool {
    private static ExcutorThreadPool instance;
    private final ExecutorService executor = Executors.newCachedThreadPool();

    /**
     * Being synchronized stops two threads that call this first from building two instances and
     * two pools.
     */
    public static synchronized ExcutorThreadPool getIntance() {
        if (instance == null) {
            instance = new ExcutorThreadPool();
        }
        return instance;
    }

    public void runThread(Runnable runnable) {
        executor.execute(runnable);
    }
}
