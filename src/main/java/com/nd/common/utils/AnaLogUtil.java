/*
 * Static logging wrapper over android.util.Log with a level threshold and a debug override. Each
 * of d, e, i, v and w first hands the message to write, which has an empty body. It then prints
 * through Log when the debug flag is set or when the method's level constant is at least
 * LOG_LEVEL. LOG_LEVEL and isDebugState are shared static state, changed only by setLogLevel and
 * setDebugState.
 */
package com.nd.common.utils;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * debug / info / warn / error
 */
public class AnaLogUtil
{

	/**
	 * Levels rise with severity, and a call prints when its constant is at least LOG_LEVEL. NO_LOG
	 * (5) is above every constant used, so it stops all printing unless debug state is on.
	 */
	public static final int VERBOSE = 0;
	public static final int DEBUG = 1;
	public static final int INFO = 2;
	public static final int WARNING = 3;
	public static final int ERROR = 4;
	public static final int NO_LOG = 5;

	/**
	 * Defaults to ERROR (4), so only e prints until setLogLevel or setDebugState changes it. For
	 * example, with WARNING (3), w and e print while d, i and v do not.
	 */
	private static int LOG_LEVEL = ERROR;
	private static boolean isDebugState = false;

	public static boolean writeFile = false;
	private static boolean hasCheckDebugFile = false;

	private final static String LOG_DIR = "nd-os";
	private final static String LOG_DEBUG = "debug";
	private final static String LOG_FILE_NAME = "nd_analy_log.txt";
	/**
	 * Byte count that cleanFile compares against the stream's available() value.
	 */
	private final static int LIMIT_FILE_SIZE = 1048576;

	/**
	 * 清理文件缓存，仅予分析业务
	 *
	 * @param logFile
	 */
	@SuppressWarnings("unused")
	private static void cleanFile(final File logFile)
	{
		FileInputStream inputStream = null;
		try
		{
			inputStream = new FileInputStream(logFile);
			// available() stands in for the file size here. Above the limit the whole file is
			// deleted and recreated empty rather than trimmed.
			if (inputStream.available() > LIMIT_FILE_SIZE)
			{

				logFile.delete();
				logFile.createNewFile();

			}
		} catch (Exception e)
		{
		} finally
		{
			if (inputStream != null)
			{
				try
				{
					inputStream.close();
				} catch (Exception e)
				{
				}
			}
		}
	}

	/**
	 * 调试日志
	 *
	 * @param context
	 * @param TAG
	 * @param message
	 */
	public static void d(Context context, String TAG, String message)
	{
		// write receives the level name in its TAG parameter, not the caller's TAG.
		write(context, "DEBUG", message);
		if (isDebugState() || DEBUG >= LOG_LEVEL)
		{
			Log.d(TAG, message);
		}
	}

	/**
	 * 错误日志
	 *
	 * @param context
	 * @param TAG
	 * @param message
	 */
	public static void e(Context context, String TAG, String message)
	{
		write(context, "ERROR", message);
		if (isDebugState() || ERROR >= LOG_LEVEL)
		{
			Log.e(TAG, message);
		}
	}

	public static void i(Context context, String TAG, String message)
	{
		write(context, "INFO", message);
		if (isDebugState() || INFO >= LOG_LEVEL)
		{
			Log.i(TAG, message);
		}
	}

	private static boolean isDebugState()
	{

		synchronized (AnaLogUtil.class)
		{
			return isDebugState;
		}
	}

	/**
	 * 详细信息日志
	 *
	 * @param context
	 * @param TAG
	 * @param message
	 */
	public static void v(Context context, String TAG, String message)
	{
		write(context, "VERBOSE", message);
		if (isDebugState() || VERBOSE >= LOG_LEVEL)
		{
			Log.v(TAG, message);
		}
	}

	/**
	 * 警告日志
	 *
	 * @param context
	 * @param TAG
	 * @param message
	 */
	public static void w(Context context, String TAG, String message)
	{
		write(context, "WARNING", message);
		if (isDebugState() || WARNING >= LOG_LEVEL)
		{
			Log.w(TAG, message);
		}
	}

	/**
	 * 写日志到本地，当前为空实现
	 *
	 * @param ctx
	 * @param TAG
	 * @param message
	 */
	public static void write(Context ctx, String TAG, String message)
	{
	}

	private static String getTimeStr()
	{
		SimpleDateFormat format = new SimpleDateFormat(
				"HH:mm:ss");
		// The pattern keeps only the time of day, with no date, and a new formatter is built on
		// each call.
		return format.format(new Date(System.currentTimeMillis()));

	}

	public static void setDebugState(boolean debugState)
	{
		isDebugState = debugState;
	}

	public static void setLogLevel(int logLevel)
	{
		LOG_LEVEL = logLevel;
	}

}
