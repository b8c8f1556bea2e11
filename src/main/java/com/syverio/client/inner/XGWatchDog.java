/*
 * Times named SDK stages and reports each finished one to WhaleSDK as a "time" event. A static map
 * keyed by event id holds one JSON object per event, seeded for every XGAPI value with a session
 * id shared by the whole process. onStart stamps a start time. onEnd stamps an end time, then
 * sends and removes every cached entry that has an end, not only the one just ended. Callers pair
 * onStart before onEnd for the same id.
 */
package com.syverio.client.inner;

import android.text.TextUtils;

import com.seasun.data.client.whalesdk.impl.WhaleSDK;
import com.syverio.client.api.utils.XGLog;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 接口耗时监视狗,记录各接口的开始/结束时间
 *
 * 预先为每个XGAPI在EVENT_MAP中写入只含sessionId的事件.
 * 在onEnd中分三步：
 *     1.将结束时间戳写入到事件中
 *     2.将已结束的事件通过WhaleSDK上报
 *     3.删除上报后的事件,上报异常的除外
 */

public class XGWatchDog {

    /**
     * Generated once when the class loads, so every event in a process carries the same session
     * id.
     */
    private static final String SESSION_ID = UUID.randomUUID().toString();

    /**
     * A concurrent map lets starts and ends update entries while onEnd iterates over them.
     */
    private static final Map<String, JSONObject> EVENT_MAP = new ConcurrentHashMap<>();


    public enum XGAPI {
        XG_Splash("xg_api/splash"),XG_LOAD("xg_api/load"),XG_ApplicationAttachBaseContext("xg_api/appattach"),
        XG_ApplicationCreate("xg_api/appcreate"),XG_ApplicationTerminate("xg_api/appterminate"),XG_OnCreate("xg_api/oncreate"),
        XG_OnStart("xg_api/onstart"),XG_OnResume("xg_api/onresume"),XG_LOGIN("xg_api/login"),XG_PAY("xg_api/pay");

        private String eventId;

        XGAPI(String eventId) {
            this.eventId = eventId;
        }
    }

    static {
        // Seeds every stage up front so onStart and onEnd normally find an existing entry.
        try {
            for (XGAPI xgapi : XGAPI.values()) {
                EVENT_MAP.put(xgapi.eventId, new JSONObject().put("sessionId", SESSION_ID));
            }
        } catch (JSONException e) {
            XGLog.e("error in init xg watch dog", e);
        }
    }

    private XGWatchDog() {
    }

    public static void onStart(XGAPI xgapi) {
        XGLog.i("xg api watch start:" + xgapi.toString());
        onStart(xgapi.eventId);
    }


    public static void onStart(String eventID) {
        try {
            JSONObject eventInfo = EVENT_MAP.get(eventID);
            if (null == eventInfo) {
                // Ids that are not in the enum get an entry the first time they are used.
                eventInfo = new JSONObject().put("sessionId", SESSION_ID);
                EVENT_MAP.put(eventID, eventInfo);
            }
            eventInfo.put("start", System.currentTimeMillis());
        } catch (Exception e) {
            XGLog.e("error in xg api watch start", e);
        }
    }

    public static void onEnd(XGAPI xgapi) {
        XGLog.i("xg api watch end:" + xgapi.toString());
        onEnd(xgapi.eventId);
    }


    public static void onEnd(String eventID) {
        try {
            JSONObject event = EVENT_MAP.get(eventID);
            if (event == null) {
                // An end with no prior entry creates one without a start. The send loop then fails
                // on the missing start and keeps that entry in the map.
                event = new JSONObject().put("sessionId", SESSION_ID);
                EVENT_MAP.put(eventID, event);
            }
            event.put("end", System.currentTimeMillis());
            List<String> removeEventIds = new LinkedList<>();
            // Sends every ended event in the map, although the log line names only eventID.
            for (Map.Entry<String, JSONObject> entry : EVENT_MAP.entrySet()) {
                try {
                    JSONObject eve = entry.getValue();
                    if (eve != null) {
                        // An entry without an end makes getString throw, and the empty catch skips
                        // it, so unfinished events stay cached.
                        String end = eve.getString("end");
                        if (end != null) {
                            XGLog.i("xg api watch send:" + eventID);
                            // The duration is end minus start in milliseconds, cast to int. For
                            // example, start 1000 and end 1350 give 350. The JSON object, with
                            // both timestamps and the session id, is sent as the payload.
                            WhaleSDK.instance().onEvent(entry.getKey(), "time", (int) (convertTs(end) - convertTs(eve.getString("start"))), eve);
                            removeEventIds.add(entry.getKey());
                        }
                    }
                } catch (Throwable t) {
                }
            }

            // Removal happens after the loop, and entries that threw while sending stay in the
            // map.
            for (String eventId : removeEventIds) {

                EVENT_MAP.remove(eventId);
            }
        } catch (Exception e) {
            XGLog.e("error in xg api watch over", e);
        }
        XGLog.i("xg api watch cache map size:" + EVENT_MAP.size());
    }

    /**
     * 将ts转换为long型
     */
    private static long convertTs(String ts) {
        // A null, empty or unparsable string yields 0, so a bad timestamp turns into a duration
        // measured from zero.
        if (!TextUtils.isEmpty(ts)) {
            try {
                return Long.parseLong(ts);
            } catch (Exception e) {
                XGLog.e("xg api watch parse ts", e);
            }
        }
        return 0;
    }

}
