/*
 * Page view payload: the start time comes from the inherited timestamp, and the end time and stay
 * length are set by the creator. In PageViewEvent these are the clock when the page is left and
 * the difference between the two.
 */
package com.nd.analytics.model.entity;

import java.util.Map;

/**
 * <p>Description: 页面浏览事件实体，开始时间为 timestamp</p>
 */
public class PageViewEntity extends BaseSingleEntity {
    //页面名称
    private String pageName;
    //离开页面的时间戳
    private long timeStampEnd;
    //停留时长（毫秒）
    private long duration;

    @Override
    protected void addData(Map<String, Object> map) {
        map.put("eventTime", getTimestamp());
        map.put("pageName", pageName);
        // Sent under the key endTime, not under the field name. With a start of 1000 and an end of
        // 4500, PageViewEvent stores 3500 as duration.
        map.put("endTime", timeStampEnd);
        map.put("duration", duration);
    }

    public String getPageName() {
        return pageName;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    public long getTimeStampEnd() {
        return timeStampEnd;
    }

    public void setTimeStampEnd(long timeStampEnd) {
        this.timeStampEnd = timeStampEnd;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }
}
