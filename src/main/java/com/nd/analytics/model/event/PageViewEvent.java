package com.nd.analytics.model.event;

import android.content.Context;

import com.nd.analytics.model.entity.PageViewEntity;
import com.nd.common.utils.TimeUtil;

/**
 * <p>Description: 页面浏览事件，在离开页面时创建</p>
 */
public class PageViewEvent extends BaseEvent<PageViewEntity> {

    /**
     * @param pageId    页面标识
     * @param startTime 进入页面的时间戳
     * @param pageName  页面名称，为空时使用 pageId
     * @param eventType 外部SDK的SessionId
     * @param agrs      额外参数 json
     */
    public PageViewEvent(Context context, String pageId, Long startTime, String pageName, String eventType, String agrs) {
        super(context, eventType, agrs);
        long end = TimeUtil.getCurrentTimestamp();
        entity.setPageName(pageName == null ? pageId : pageName);
        entity.setTimestamp(startTime);
        entity.setTimeStampEnd(end);
        entity.setDuration(end - startTime);
    }

    @Override
    protected String eventId() {
        return "page_view";
    }

    @Override
    protected String key() {
        return "event";
    }
}
