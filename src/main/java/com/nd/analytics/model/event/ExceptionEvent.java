/*
 * Builds an error report. The constructor fills the entity with the throwable, type, level, host
 * SDK version and category, then writes the throwable file. The report goes out under the id error
 * and the key event.
 */
package com.nd.analytics.model.event;

import android.content.Context;

import com.nd.analytics.model.entity.ExceptionEntity;

/**
 * <p>Description: 异常事件，堆栈保存为文件，批量上报成功后删除</p>
 */
public class ExceptionEvent extends BaseEvent<ExceptionEntity> {

    /**
     * @param errorLog 异常说明（category）
     * @param others   额外参数 json
     */
    public ExceptionEvent(Context context, Throwable exception, int exceptionType, int level, String externalSdkVersion, String errorLog, String others) {
        // No external session id is passed here, unlike the session and first-open events.
        super(context, null, others);
        entity.setThrowable(exception);
        entity.setErrorType(exceptionType);
        entity.setLogLevel(level);
        entity.setExternalSdkVersion(externalSdkVersion);
        entity.setCategory(errorLog);
        entity.saveThrowableFile();
    }

    @Override
    protected String eventId() {
        return "error";
    }

    @Override
    protected String key() {
        return "event";
    }
}
