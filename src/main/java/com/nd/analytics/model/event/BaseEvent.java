/*
 * Base for events that either post themselves to the analytics server or store themselves in the
 * local database. The constructor creates the entity from the subclass's type argument and fills
 * the common fields from ConstantParam, and both request and save call addExtraData first. For
 * sending, EventReq asks toJson for the body: the entity is signed with a nonce and timestamp, its
 * JSON and checksum are added, the entity is recycled, and the whole object is AES-encrypted. The
 * event is its own callback, and on a SUCCESS state a locally stored record is deleted.
 */
package com.nd.analytics.model.event;

import android.content.Context;

import com.nd.analytics.constant.Constant;
import com.nd.analytics.constant.ConstantParam;
import com.nd.analytics.database.AnalyticsCipherDataHelper;
import com.nd.analytics.model.entity.BaseEntity;
import com.nd.analytics.model.entity.BaseSingleEntity;
import com.nd.analytics.sdk.inner.AnalyticsManager;
import com.nd.common.net.engine.CNetHttpTransfer;
import com.nd.common.net.request.BaseRequest;
import com.nd.common.net.request.RequestCallback;
import com.nd.common.utils.AnaLogUtil;
import com.nd.common.utils.TimeUtil;
import com.nd.common.utils.data.AESCoder;
import com.nd.common.utils.data.MD5;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

/**
 * <p>Description: 这是数据分析SDK的基础类，所有的需要发送到分析系统的事件都必须继承自这个类</p>
 */
public abstract class BaseEvent<T extends BaseEntity> implements RequestCallback {
    protected Context context;
    protected T entity;

    /**
     * <p>Description: 创建事件实体并填充公共字段</p>
     *
     * @param context 上下文
     */
    protected BaseEvent(final Context context, String externalSdkSessionId, String extra) {
        this.context = context;
        // Must run before any entity field is touched. It also means the entity exists before a
        // subclass constructor body runs.
        createEntity();

        // Only single-event entities receive these common fields; a batch entity gets none of
        // them.
        if (entity instanceof BaseSingleEntity) {
            ((BaseSingleEntity) entity).setAppId(ConstantParam.app_id);
            ((BaseSingleEntity) entity).setEventId(eventId());
            ((BaseSingleEntity) entity).setSessionId(ConstantParam.sessionId);
            ((BaseSingleEntity) entity).setIdentityCode(ConstantParam.identityCode);
            ((BaseSingleEntity) entity).setTimestamp(TimeUtil.getCurrentTimestamp());
            ((BaseSingleEntity) entity).setExternalSdkSessionId(externalSdkSessionId);
            ((BaseSingleEntity) entity).setExtra(extra);

            // Also records the session id globally, so the value kept is the one from the most
            // recently built single event.
            ConstantParam.externalSdkSessionId = externalSdkSessionId;
        }

        if (entity instanceof BaseEntity.ContextNecessary) {
            ((BaseEntity.ContextNecessary) entity).setContext(context);
        }
    }

    /**
     * 拼接AES密码获取方式
     *
     * @param strings 拼接AES密码的字符串数组
     * @return 返回拼接好的AES秘钥
     */
    public static String concatAESPwd(String[] strings) {
        String aesPwd = "";
        // Joins the parts in array order; an empty array gives an empty string.
        for (int i = 0; i < strings.length; i++) {
            aesPwd += strings[i];
        }
        return aesPwd;
    }

    /**
     * <p>Description: 根据子类指定的泛型类型创建实体对象</p>
     */
    private void createEntity() {
        try {
            // Walks up from the runtime class to the first superclass written with a type
            // argument. For BatchUnFinishEvent, the superclass BatchEvent is plain, so the walk
            // moves on to BatchEvent, whose superclass BaseEvent<BatchEntity> yields BatchEntity.
            // The entity class needs an accessible no-argument constructor.
            Class<?> clazz = getClass();
            while (clazz != null) {
                Type type = clazz.getGenericSuperclass();
                if (type instanceof ParameterizedType) {
                    ParameterizedType pt = (ParameterizedType) type;
                    entity = ((Class<T>) pt.getActualTypeArguments()[0]).newInstance();
                    return;
                }
                clazz = clazz.getSuperclass();
            }

            //没有找到指定了泛型类型的父类
            throw new RuntimeException("BaseEvent子类必须指定泛型类型");
        } catch (Exception e) {
            // The no-type-argument error thrown above is also caught here, so every failure
            // surfaces with this message and its cause attached.
            throw new RuntimeException("BaseEvent子类必须制定泛型类型，且第一个泛型参数为BaseEntity子类", e);
        }
    }

    /**
     * <p>Description: 请求或储存前补充额外数据</p>
     */
    protected void addExtraData() {
    }

    /**
     * <p>Description: 返回事件的ID</p>
     *
     * @return 事件的ID
     */
    protected abstract String eventId();

    /**
     * <p>Description: 请求成功后的额外操作</p>
     */
    protected void extraAction() {
    }

    /**
     * <p>Description: 获取上下文</p>
     *
     * @return 上下文
     */
    public Context getContext() {
        return context;
    }

    /**
     * <p>Description: 获取包含数据的实体</p>
     *
     * @return 实体
     */
    public T getEntity() {
        return entity;
    }

    /**
     * <p>Description: 返回实体数据在请求中的字段名</p>
     *
     * @return 字段名
     */
    protected abstract String key();

    @Override
    public void onFailed(int errorCode, Exception e) {
        AnaLogUtil.d(context, "NdAnalytics", "event:" + eventId() + "::errorCode=" + errorCode + ";Exception=" + e);
    }

    @Override
    public void onSuccess(String state, String stateMsg) {
        // Assumes a single-event entity; BatchEvent overrides this method.
        int id = ((BaseSingleEntity) entity).getId();
        String data = "";
        try {
            data = ((BaseSingleEntity) entity).toJson().toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        AnaLogUtil.d(context, "NdAnalytics", "event:" + eventId() + "::state=" + state + ";stateMsg=" + stateMsg + ",recordId=" + id + ",data=" + data);

        extraAction();

        if ("SUCCESS".equals(state)) {
            // Only a positive id marks an entity stored locally, so only then is the record
            // removed after the server reports SUCCESS.
            if (id > 0) {
                List<BaseSingleEntity> list = new ArrayList<>();
                list.add(((BaseSingleEntity) entity));
                AnalyticsCipherDataHelper.getInstance(getContext()).deleteEvents(list);
            }
        }
    }

    /**
     * 发送事件上报数据
     */
    public void request() {
        addExtraData();
        //发送事件上报数据
        BaseRequest req = new EventReq(this);
        req.setCallback(this);
        // The body is not built here; it is produced when the transfer asks EventReq for its
        // bytes.
        CNetHttpTransfer.getInstance().netPostGetData(getContext(), req);
    }

    /**
     * <p>Description: 将事件上报数据储存到本地数据库</p>
     */
    public void save() {
        addExtraData();
        //将事件上报数据储存到本地加密的数据库
        AnalyticsCipherDataHelper.getInstance(getContext()).addEvent(entity, null);
    }

    /**
     * <p>Description: 生成签名并加密后的请求数据</p>
     *
     * @return 请求数据
     */
    String toJson() {
        Map<String, Object> map = new HashMap<>();
        //传递过程中随机生成数字
        String nonce = UUID.randomUUID().toString();
        long timestamp = TimeUtil.getCurrentTimestamp();
        map.put("nonce", nonce);
        map.put("timestamp", timestamp);
        // The signature covers the nonce, the timestamp and the entity fields. The checksum is the
        // MD5 of that string with the app key appended.
        String signParam = entity.getSignParameter(map);
        String checksum = MD5.getMd5String(signParam + ConstantParam.app_key);
        // Must come after signing and before recycle, so the entity JSON reuses the map that was
        // just signed. Recycle then clears that map, and the next call rebuilds it from current
        // fields.
        map.put(key(), entity.toJson());
        map.put("checksum", checksum);
        entity.recycle();

        String jsonStr = null;
        try {
            // The whole object, including the entity JSON and the checksum, is encrypted with the
            // key joined from Constant.A_E_S_PWD_ARRAY and prefixed with Info=. If encryption
            // throws, the result is null.
            jsonStr = "Info=" + AESCoder.encrypt(concatAESPwd(Constant.A_E_S_PWD_ARRAY), new JSONObject(map).toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonStr;
    }

    /**
     * <p>Description: 事件请求基类</p>
     */
    static class EventReq extends BaseRequest {

        private BaseEvent event;

        EventReq(BaseEvent event) {
            this.event = event;
        }

        @Override
        public byte[] getByteBuffer() {
            return event.toJson().getBytes();
        }

        @Override
        public String getUrl() {
            return AnalyticsManager.getUrl() + "event";
        }
    }
}
