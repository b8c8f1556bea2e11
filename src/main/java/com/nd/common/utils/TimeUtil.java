/*
 * Supplies the current Unix time in seconds. It uses the system clock until setBaseTimestamp is
 * called, then a given base advanced by elapsed boot time, so later wall-clock changes do not
 * affect it.
 */
package com.nd.common.utils;

import android.os.SystemClock;

public class TimeUtil
{
    private static long baseTimestamp = 0;
    private static long baseBootTime = 0;

    private static long getBootTime()
    {
        // elapsedRealtime counts milliseconds since boot, including deep sleep, and is not moved
        // by wall-clock changes.
        return (long) (android.os.SystemClock.elapsedRealtime() / 1000L);
    }

    /**
     * 非线程安全
     * 
     * @return
     */
    public static long getCurrentTimestamp()
    {
        // Zero means unset, so passing 0 as the base keeps system time.
        if (baseTimestamp == 0 || baseBootTime == 0)
        {
            return (long) (System.currentTimeMillis() / 1000L);
        } else
        {
            // For example, a base of 1000 set at boot second 50, read at boot second 80, gives
            // 1000 + 80 - 50 = 1030.
            return baseTimestamp + getBootTime() - baseBootTime;
        }
    }

    /**
     * 非线程安全
     */
    public static void setBaseTimestamp(long baseTimestamp)
    {
        TimeUtil.baseTimestamp = baseTimestamp;
        TimeUtil.baseBootTime = getBootTime();
    }
}
