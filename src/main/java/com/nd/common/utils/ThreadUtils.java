/*
 * Moves work between the Android main thread and a shared worker pool. UI work goes through one
 * lazily created Handler on the main Looper. Background work from a main-group thread goes to a
 * lazily created thread pool, and from any other thread it runs inline. Both lazy fields use
 * double-checked locking on the class, which is why they are volatile.
 */
package com.nd.common.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 用于切换主线程和子线程
 */
public class ThreadUtils
{
	private static volatile ExecutorService mThreadPool;
	private static Thread uiThread;
	private static volatile Handler uiHandler;

	// 当前是否为主线程
	private static boolean isMainThread()
	{
		Thread curThread = Thread.currentThread();
		// The main thread is looked up once and then cached.
		if (uiThread == null)
		{
			uiThread = Looper.getMainLooper().getThread();
		}
		return curThread == uiThread;
	}

	// 当前是否为主线程或者web则体的线程
	private static boolean isMainThreadOrWebThread()
	{
		Thread curThread = Thread.currentThread();
		if (uiThread == null)
		{
			uiThread = Looper.getMainLooper().getThread();
		}
		// Any thread whose group name contains "main" also counts, not only the UI thread, so such
		// threads hand work to the pool too.
		if (curThread == uiThread || curThread.getThreadGroup().getName().contains("main"))
			return true;
		else
			return false;
	}

	public static void postDelayed(Runnable runnable, long delayMillis)
	{
		if (uiHandler == null)
		{
			synchronized (ThreadUtils.class)
			{
				if (uiHandler == null)
				{
					uiHandler = new Handler(Looper.getMainLooper());
				}
			}
		}
		uiHandler.postDelayed(runnable, delayMillis);
	}

	/**
	 * 在子程加载数据
	 * 
	 * @param runnable
	 */
	public static void runOnSubThread(Runnable runnable)
	{
		if (isMainThreadOrWebThread())
		{
			if (mThreadPool == null)
			{
				synchronized (ThreadUtils.class)
				{
					if (mThreadPool == null)
					{
						// Keeps 10 core threads and allows up to 2000, with idle extra threads
						// ending after 60 s. SynchronousQueue holds no tasks, so each submit needs
						// a free or new thread. Past 2000 busy threads, execute throws; the trace
						// is printed and the task is not run.
						mThreadPool = new ThreadPoolExecutor(10, 2000, 60L,
								TimeUnit.SECONDS, new SynchronousQueue<Runnable>());
					}
				}
			}
			try
			{
				mThreadPool.execute(runnable);
			} catch (Exception e)
			{
				e.printStackTrace();
			}
		} else
		{
			// The caller is already off the main group, so the task runs synchronously before this
			// method returns.
			runnable.run();
		}
	}

	public static void runOnUiThread(Runnable runnable)
	{
		if (isMainThread())
		{
			// On the main thread the task runs immediately, before this method returns; from other
			// threads it is queued to the main Looper.
			runnable.run();
		} else
		{
			if (uiHandler == null)
			{
				synchronized (ThreadUtils.class)
				{
					if (uiHandler == null)
					{
						uiHandler = new Handler(Looper.getMainLooper());
					}
				}
			}
			uiHandler.post(runnable);
		}
	}
}
