/*
 * Uploads a list of events in one request. On a SUCCESS state it deletes them from the local
 * database and removes exception trace files. BatchUnFinishEvent is the variant for unfinished
 * records: before sending, it stretches page-view and session-end times up to a given lastTime,
 * and on success the rows are removed from the unfinished store instead. Empty batches are neither
 * sent nor saved.
 */
package com.nd.analytics.model.event;

import android.content.Context;

import com.nd.analytics.database.AnalyticsCipherDataHelper;
import com.nd.analytics.model.entity.BaseSingleEntity;
import com.nd.analytics.model.entity.BatchEntity;
import com.nd.analytics.model.entity.ExceptionEntity;
import com.nd.analytics.model.entity.PageViewEntity;
import com.nd.analytics.model.entity.SessionEndEntity;
import com.nd.analytics.sdk.inner.AnalyticsManager;
import com.nd.common.net.engine.CNetHttpTransfer;
import com.nd.common.net.request.BaseRequest;
import com.nd.common.utils.AnaLogUtil;

import java.util.List;

/**
 * <p>Description: 批量上传事件请求基类</p>
 */
public class BatchEvent extends BaseEvent<BatchEntity> {

    /**
     * <p>Description: 创建批量上传事件</p>
     *
     * @param context 上下文
     * @param events  批量上传的事件
     */
    public BatchEvent(Context context, List<BaseSingleEntity> events) {
        // A batch entity is not a single event, so the base constructor sets none of the common
        // fields, and the empty session id and null extra go unused.
        super(context, "", null);
        entity.setEvents(context, events);
    }

    @Override
    protected String eventId() {
        return null;
    }

    @Override
    protected String key() {
        return "events";
    }

    @Override
    public void onFailed(int errorCode, Exception e) {
        // These four codes only log a short message. Any other code also logs every event in the
        // batch and the exception message.
        if (errorCode == -1 || errorCode == -2
                || errorCode == -6 || errorCode == -3) {//网络异常或服务器内部错误，重新存储
            AnaLogUtil.e(context, "NdAnalytics", "批量上传失败：网络异常或服务器内部错误，重新存储");
        } else {
            AnaLogUtil.e(context, "NdAnalytics", "批量上传异常1：");
            if (entity != null) {
                List<BaseSingleEntity> list = entity.getEvents();
                for (BaseSingleEntity e2 : list) {
                    AnaLogUtil.e(context, "NdAnalytics", e2.toJson().toString());
                }
            }

            AnaLogUtil.e(context, "NdAnalytics", "批量上传异常2：" + e.getMessage());
        }
    }

    @Override
    public void onSuccess(String state, String stateMsg) {
        if ("SUCCESS".equals(state)) {
            AnaLogUtil.d(context, "NdAnalytics", "批量上传成功");
            //删除本地加密的数据库中的数据
            List<BaseSingleEntity> list = entity.getEvents();
            // The runtime class picks which store to delete from, which is why BatchUnFinishEvent
            // needs no onSuccess of its own.
            if (this instanceof BatchUnFinishEvent) {//延续日志上报
                AnalyticsCipherDataHelper.getInstance(context).deleteUnFinishEvents(list);
            } else {//普通日志上报
                AnalyticsCipherDataHelper.getInstance(context).deleteEvents(list);
            }
            for (BaseSingleEntity entity : list) {
                // Trace files are removed only after the server has accepted the batch.
                if (entity instanceof ExceptionEntity) {//删除日志文件
                    ((ExceptionEntity) entity).deleteThrowableFile();
                }
                AnaLogUtil.d(context, "NdAnalytics", entity.toJson().toString());
            }
        } else {
            AnaLogUtil.e(context, "NdAnalytics", "批量上传失败1：" + stateMsg);
            if (entity != null) {
                List<BaseSingleEntity> list = entity.getEvents();
                for (BaseSingleEntity e2 : list) {
                    AnaLogUtil.e(context, "NdAnalytics", e2.toJson().toString());
                }
            }
            AnaLogUtil.e(context, "NdAnalytics", "批量上传失败2：" + stateMsg);
        }
    }

    @Override
    public void request() {
        // Unlike the base request, this does not call addExtraData; BatchUnFinishEvent calls it
        // itself before delegating here.
        if (!entity.isEmpty()) {
            //发送批量上传日志数据
            BaseRequest req = new BatchEventReq();
            req.setCallback(this);
            CNetHttpTransfer.getInstance().netPostGetData(getContext(), req);
        }
    }

    @Override
    public void save() {
        // super.save calls addExtraData and then stores the whole batch entity.
        if (!entity.isEmpty()) {
            //将批量上传日志数据存放到加密数据库
            super.save();
        }
    }

    private class BatchEventReq extends BaseRequest {

        @Override
        public byte[] getByteBuffer() {
            // Uses the base toJson, so the body carries the events array under "events" and a
            // checksum built from the allchecksum digest.
            return BatchEvent.this.toJson().getBytes();
        }

        @Override
        public String getUrl() {
            return AnalyticsManager.getUrl() + "batchEvent";
        }
    }

    public static class BatchUnFinishEvent extends BatchEvent {
        private long lastTime;

        public BatchUnFinishEvent(Context context, List<BaseSingleEntity> list, long lastTime) {
            super(context, list);
            this.lastTime = lastTime;
        }

        @Override
        public void request() {
            addExtraData();
            super.request();
        }

        @Override
        protected void addExtraData() {
            List<BaseSingleEntity> list = entity.getEvents();
            for (BaseSingleEntity e : list) {
                String eventId = e.getEventId();
                // Both the event id and the runtime type must match. A page view is only ever
                // extended: with timestamp 1000, end 1500 and lastTime 2000, the end becomes 2000
                // and the duration becomes 1000. When lastTime is not later than the end, nothing
                // changes.
                if ("page_view".equals(eventId) && e instanceof PageViewEntity) {
                    PageViewEntity entity = (PageViewEntity) e;
                    if (lastTime > entity.getTimeStampEnd()) {
                        entity.setTimeStampEnd(lastTime);
                        entity.setDuration(lastTime - entity.getTimestamp());
                    }
                } else if ("session_end".equals(eventId) && e instanceof SessionEndEntity) {
                    SessionEndEntity entity = (SessionEndEntity) e;
                    // A session end is moved to lastTime only when lastTime is later than its
                    // current timestamp.
                    if (lastTime > entity.getTimestamp()) {
                        entity.setTimestamp(lastTime);
                    }
                }
            }
        }
    }
}
