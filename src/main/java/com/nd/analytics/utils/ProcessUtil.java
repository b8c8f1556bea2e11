/*
 * Decides whether the caller runs in the app's main process. It scans the running processes for
 * the entry whose pid is this process and whose name equals the application's default process
 * name.
 */
package com.nd.analytics.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

import java.util.List;

public class ProcessUtil {
	public static boolean isMainProcess(Context context){
		// 获取当前进程的名字（Application的名字）
		final Context appContext = context.getApplicationContext();
		final String pName = appContext.getApplicationInfo().processName;
		// 获取ActivityManager
		final ActivityManager am = (ActivityManager) appContext.getSystemService(Context.ACTIVITY_SERVICE);
		if (am != null){
			// 得到所有正在运行的进程
			final List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
			if (processes != null && !processes.isEmpty()) {
				for (ActivityManager.RunningAppProcessInfo p : processes) {
					// 如果进程id和进程名字是当前进程的都返回true
					if (p.pid == android.os.Process.myPid() && TextUtils.equals(pName, p.processName)) {
						return true;
					}
				}
			}
		}
		// Also reached when the activity service or the process list is missing, so any doubt
		// reads as not the main process.
		return false;
	}
}
