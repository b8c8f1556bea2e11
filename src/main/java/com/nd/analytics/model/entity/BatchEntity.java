/*
 * Wraps a list of single events so they can be sent as one upload. toJson emits one JSON object
 * per event in list order, and the signature covers all events through a single digest. The
 * context given to setEvents is handed to every event that needs one before any of them is
 * serialised.
 */
package com.nd.analytics.model.entity;

import android.content.Context;

import com.nd.common.utils.data.MD5;
import com.nd.common.utils.text.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * <p>Description: 批量事件上报的实体类</p>
 */
public class BatchEntity implements BaseEntity<JSONArray>, BaseEntity.ContextNecessary {
    //批量事件数据实体
    private List<BaseSingleEntity> events;

    /**
     * 返回批量事件上报的数据源数组
     *
     * @return 批量事件上报的数据源数组
     */
    public List<BaseSingleEntity> getEvents() {
        return events;
    }

    @Override
    public String getSignParameter(Map<String, Object> paramMap, String... judge) {
        // The caller's map is copied, so the nonce and timestamp it carries are signed without
        // changing the caller's map.
        Map<String, Object> map = new HashMap<>();
        if (paramMap != null) {
            map.putAll(paramMap);
        }

        int count = events.size();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; i++) {
            // Each event is signed on its own, with no extra parameters, and the strings are
            // joined in list order and hashed once. For two events signing to "a" and "b",
            // allchecksum is the MD5 of "ab", so reordering the list changes it.
            sb.append(events.get(i).getSignParameter(null));
        }
        String allchecksum = MD5.getMd5String(sb.toString());
        map.put("allchecksum", allchecksum);
        return StringUtils.getSignParam(map, false, judge);
    }

    /**
     * 判断事件对象是否为空
     *
     * @return true表示为空，false表示非空
     */
    public boolean isEmpty() {
        return events == null || events.isEmpty();
    }

    @Override
    public void recycle() {
        // Clears each event's cached map so that later serialisation rebuilds it from current
        // fields.
        int count = events.size();
        for (int i = 0; i < count; i++) {
            BaseSingleEntity entity = events.get(i);
            entity.recycle();
        }
    }

    @Override
    public void setContext(Context context) {
        // A null or empty list leaves nothing to pass the context on to.
        if (isEmpty()) {
            return;
        }

        int count = events.size();
        for (int i = 0; i < count; i++) {
            BaseSingleEntity entity = events.get(i);
            // Only events that declare they need a context receive it. ExceptionEntity is one: its
            // addData reads network state, version name and package name through the context.
            if (entity instanceof BaseEntity.ContextNecessary) {
                ((BaseEntity.ContextNecessary) entity).setContext(context);
            }
        }
    }

    /**
     * 配置批量事件上报的数据源数组
     *
     * @param context Context
     * @param events  批量事件上报的数据源数组
     */
    public void setEvents(Context context, List<BaseSingleEntity> events) {
        // The list is kept by reference, so later changes to it show up in signing and
        // serialisation.
        this.events = events;
        setContext(context);
    }

    @Override
    public JSONArray toJson() {
        JSONArray array = new JSONArray();
        int count = events.size();
        for (int i = 0; i < count; i++) {
            BaseSingleEntity entity = events.get(i);
            try {
                array.put(i, entity.toJson());
            } catch (JSONException e) {
            }
        }
        return array;
    }
}
