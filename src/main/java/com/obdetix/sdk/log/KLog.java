/*
 * Formats SDK log messages and writes them to the Android system log under one fixed tag. Each
 * public method checks the static level set by setLoglevel, then hands the message to log or
 * logError. Those append any exception's stack trace to the message and pass it to sendSystemLog.
 * sendSystemLog writes nothing unless the SDK config has debugEnabled set, so the config must
 * exist before the first message passes the level check.
 */
package com.obdetix.sdk.log;

import android.util.Log;

import com.obdetix.sdk.config.KSGameSdk;
import com.obdetix.sdk.utils.StringUtil;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

public class KLog {
    private static final String CLASS_NAME = KLog.class.getSimpleName();

    private static final String TAG = "KingSoftGameSdk";
    /**
     * Shared by every caller in the process; it starts at DEBUG and changes only through
     * setLoglevel.
     */
    private static KLogLevel _logLevel = KLogLevel.DEBUG;

    public static void setLoglevel(KLogLevel loglevel){
        _logLevel = loglevel;
    }
	/**
	 * debug 日志记录
	 */
    public static void debug(String logCaller, String subRoutineName, String paramDescription){
    	debug(logCaller, subRoutineName, paramDescription, null);
    }

    public static void debug(String logCaller, String subRoutineName, String paramDescription, Exception ex){
        // A message passes only when the configured level's ordinal is at least DEBUG's, so the
        // order of the KLogLevel constants decides what is filtered.
        if (_logLevel.ordinal() < KLogLevel.DEBUG.ordinal())
            return;
    	
    	KLog.log(LogType.DEBUG, logCaller, subRoutineName, paramDescription, ex);
    }
	
	/**
	 * info 记录
	 */
    public static void info(String logCaller, String subRoutineName, String paramDescription){
        // info has no level check, so only the debugEnabled flag in sendSystemLog can suppress it.
        KLog.log(LogType.INFO, logCaller, subRoutineName, paramDescription, null);
    }	
	
	/**
	 * warn 记录
	 */
    public static void warn(String logCaller, String subRoutineName, String paramDescription){
    	warn(logCaller, subRoutineName, paramDescription, null);
    }

    public static void warn(String logCaller, String subRoutineName, String paramDescription, Exception ex){
        if (_logLevel.ordinal() < KLogLevel.WARN.ordinal())
            return;
    	
    	KLog.log(LogType.WARN, logCaller, subRoutineName, paramDescription, ex);
    }	
	
	/**
	 * error 记录
	 */
    public static void error(String logCaller, String subRoutineName, String paramDescription, Exception ex){
        if (_logLevel.ordinal() < KLogLevel.ERROR.ordinal())
            return;

    	// Unlike the other levels, error messages go through logError, which drops the caller and
    	// routine names and logs only the description and trace.
    	KLog.logError(logCaller, subRoutineName, paramDescription, ex);
    }
    
    private static void logError(String logCaller, String subRoutineName, String paramDescription, Exception ex){    	
    	if (ex != null){
	    	// An empty or null description is replaced by the trace alone; otherwise the trace
	    	// follows on a new line after a CRLF.
	    	if (StringUtil.isNullOrEmpty(paramDescription)){
		    	paramDescription = getStackTrace(ex);
	    	}else{
		    	paramDescription += "\r\n" + getStackTrace(ex);
	    	}
    	}

    	// Guards against a null description when no exception was passed.
    	if (paramDescription == null){
    		paramDescription = "";
    	}
    	sendSystemLog(LogType.ERROR, paramDescription);
    }
    
    private static void log(LogType logType, String logCaller, String subRoutineName, String paramDescription, Exception ex){    	
    	if (ex != null){
	    	if (StringUtil.isNullOrEmpty(paramDescription)){
		    	paramDescription = getStackTrace(ex);
	    	}else{
		    	paramDescription += "\r\n" + getStackTrace(ex);
	    	}
    	}

    	// Null caller or routine names become empty, but a null description with no exception is
    	// formatted by String.format as the text null.
    	if (logCaller == null){
    		logCaller = "";
    	}
        if (subRoutineName == null){
            subRoutineName = "";
        }
    	// Fields are joined with backticks, so caller "Pay", routine "init" and description "ok"
    	// produce Pay`init`ok.
    	sendSystemLog(logType, String.format("%s`%s`%s", logCaller, subRoutineName, paramDescription));
    }
	
	/**
	 * 往系统日志发送
	 */
	private static void sendSystemLog(LogType logType, String strMessage){
        // This runtime switch gates every level, including errors, on top of the level filter.
        if (!KSGameSdk.getInstance().getConfig().debugEnabled)
            return;

		switch(logType){
			case DEBUG:
				Log.d(TAG, strMessage);
                break;
			case ERROR:
				Log.e(TAG, strMessage);
                break;
			case INFO:
                Log.i(TAG, strMessage);
                break;
			case WARN:
				Log.w(TAG, strMessage);
                break;
		}			    
	}
	
    /**
     * Prints the full trace into an in-memory stream and decodes it with the platform default
     * charset.
     */
    private static String getStackTrace(Exception ex) {
        ByteArrayOutputStream byteArrayStream = new ByteArrayOutputStream();
        PrintStream printStream = new PrintStream(byteArrayStream);
        ex.printStackTrace(printStream);
        String str = byteArrayStream.toString();
        return str;
    }	
}
