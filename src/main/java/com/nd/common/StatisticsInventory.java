package com.nd.common;

import android.util.Log;

/**
 * Start-up funnel milestones: 20001 version check, 20002 game start, 20003 agreement shown,
 * 20004 SDK login.
 */
public class StatisticsInventory {
    public static void addLog(String code) {
        Log.i("StatisticsInventory", "milestone " + code);
    }
}
