/*
 * Contract for a report payload: it yields the string to sign and its JSON form of type T, and it
 * can drop cached parameters.
 */
package com.nd.analytics.model.entity;

import android.content.Context;

import java.util.Map;

/**
 * <p>Description: 上报实体：签名参数、JSON数据</p>
 */
public interface BaseEntity<T> {

    /**
     * 签名用的参数值串，judge 为不参与签名的字段名
     */
    String getSignParameter(Map<String, Object> paramMap, String... judge);

    T toJson();

    /**
     * 释放缓存的参数
     */
    void recycle();

    /**
     * 需要上下文的实体
     */
    interface ContextNecessary {
        void setContext(Context context);
    }
}
