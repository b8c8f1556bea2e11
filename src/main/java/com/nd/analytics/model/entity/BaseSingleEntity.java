/*
 * Holds the common fields of one analytics event and turns them, together with whatever a subclass
 * adds through addData, into one cached key-value map. That map feeds both toJson and
 * getSignParameter, so the JSON body and the signature string are built from the same values. The
 * cache is filled on first use and kept until recycle clears it. Setters called after that first
 * use do not show up in either output until recycle has run.
 */
package com.nd.analytics.model.entity;

import android.text.TextUtils;

import com.nd.common.utils.text.StringUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * <p>Description: 单个事件基类抽象实体, 该类作为所有实体的基类，所有的集合事件对象最基本是由BaseSingleEntity组成。</p>
 */
public abstract class BaseSingleEntity implements BaseEntity<JSONObject> {
    //本地的Id
    private int id;
    //引擎根据事件ID区分出来的用于数据分析使用的大类
    private String category;
    //事件的ID标识,唯一标识
    private String eventId;
    //父产品的SessionId
    private String externalSdkSessionId;
    //本次请求参数中，需要带上的其它数据 json格式
    private String extra;
    //用户的ID
    private String identityCode;
    //客户端产生的唯一的SessionId标识
    private String sessionId;
    //事件产生的时间戳
    private long timestamp;
    //分析平台产品ID
    private String appId;
    //缓存的参数集合
    private Map<String, Object> paramMap;

    /**
     * Rebuilds only when the cache is null or empty, so repeated calls return the same map
     * instance. A null category becomes an empty string, and an empty extra becomes "{}" through
     * getExtra. Exception events leave out externalSdkSessionId. addData runs last, so a subclass
     * key with the same name as a common key replaces the common value.
     */
    private Map<String, Object> toMap() {
        if (paramMap == null || paramMap.isEmpty()) {
            paramMap = new HashMap<>();

            paramMap.put("appId", appId);
            paramMap.put("eventId", eventId);
            paramMap.put("sessionId", sessionId);
            paramMap.put("identityCode", identityCode);
            paramMap.put("category", category == null ? "" : category);
            paramMap.put("extra", getExtra());
            if (!(this instanceof ExceptionEntity)) {
                paramMap.put("externalSdkSessionId", externalSdkSessionId);
            }
            addData(paramMap);
        }
        return paramMap;
    }

    /**
     * <p>Description: 不同实例添加自己不同的数据,将实例中成员按照key-value的方式加入到Map中</p>
     *
     * @param map 用于加密的数据
     */
    protected abstract void addData(Map<String, Object> map);

    /**
     * 返回分析中定义的事件类别分类
     *
     * @return 事件的分类
     */
    public String getCategory() {
        return category;
    }

    /**
     * 返回事件的ID
     *
     * @return 事件的ID
     */
    public String getEventId() {
        return eventId;
    }

    /**
     * 父产品的SessionId
     *
     * @return 父产品的SessionId
     */
    public String getExternalSdkSessionId() {
        return externalSdkSessionId;
    }

    /**
     * 本次请求参数中，需要带上的其它数据 json格式
     *
     * @return json字符串
     */
    public String getExtra() {
        // Falls back to an empty JSON object string when extra is null or empty, so the value put
        // into the map is never empty.
        return TextUtils.isEmpty(extra) ? "{}" : extra;
    }

    /**
     * <p>Description: 设置的主键,数据库主键</p>
     *
     * @return 数据库主键
     */
    public int getId() {
        return id;
    }

    /**
     * 用户的ID
     *
     * @return 用户的ID
     */
    public String getIdentityCode() {
        return identityCode;
    }

    /**
     * 返回会话的ID
     *
     * @return 会话的ID
     */
    public String getSessionId() {
        return sessionId;
    }

    /**
     * With no extra parameters, only the entity's own map is signed. Otherwise the caller's
     * entries are copied first and the entity's entries are written over them, so on a key clash
     * the entity value wins. For example, a caller map holding nonce and timestamp plus the entity
     * map gives one map with both sets. judge is passed to StringUtils.getSignParam unchanged, and
     * the cached map is not modified here.
     */
    @Override
    public String getSignParameter(Map<String, Object> paramMap, String... judge) {
        String signParameter;
        if (paramMap == null || paramMap.isEmpty()) {
            signParameter = StringUtils.getSignParam(toMap(), false, judge);
        } else {
            HashMap<String, Object> map = new HashMap<>();
            map.putAll(paramMap);
            map.putAll(toMap());
            signParameter = StringUtils.getSignParam(map, false, judge);
        }
        return signParameter;
    }

    /**
     * 返回事件产生的时间戳
     *
     * @return 事件产生的时间戳
     */
    public long getTimestamp() {
        return timestamp;
    }

    @Override
    public void recycle() {
        // Emptying and dropping the cache forces the next toMap call to read the current field
        // values again.
        if (paramMap != null) {
            paramMap.clear();
        }
        paramMap = null;
    }

    /**
     * 设置用户睨某款产品的标识
     *
     * @param appId 目标产品的ID
     */
    public void setAppId(String appId) {
        this.appId = appId;
    }

    /**
     * 设置事件的分类
     *
     * @param category 事件的分类
     */
    public void setCategory(String category) {
        this.category = category;
    }

    /**
     * 设置事件的ID
     *
     * @param eventId 事件的ID
     */
    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    /**
     * <p>Description: 设置外部SDK的SessionId</p>
     *
     * @param externalSdkSessionId 外部SDK的SessionId
     */
    public void setExternalSdkSessionId(String externalSdkSessionId) {
        this.externalSdkSessionId = externalSdkSessionId;
    }

    /**
     * 额外参数
     *
     * @param extra 额外参数
     */
    public void setExtra(String extra) {
        this.extra = extra;
    }

    /**
     * <p>Description: 设置ID,数据库自增主键</p>
     *
     * @param id 自增主键
     */
    public void setId(int id) {
        this.id = id;
    }

    /**
     * 设置用户的标识ID
     *
     * @param identityCode 用户的标识ID
     */
    public void setIdentityCode(String identityCode) {
        this.identityCode = identityCode;

    }

    /**
     * 设置会话的ID
     *
     * @param sessionId 会话的ID
     */
    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    /**
     * <p>Description: 设置事件触发的时间戳</p>
     *
     * @param timestamp 时间戳
     */
    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public JSONObject toJson() {
        // Serialises the cached map, so the JSON matches what getSignParameter signed until
        // recycle is called.
        return new JSONObject(toMap());
    }
}
