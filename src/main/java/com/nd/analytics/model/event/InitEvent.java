/*
 * Asks the server for a session id by posting the entity to the init endpoint. The response
 * supplies a session id, an identity code and the server time. The server time always becomes the
 * base timestamp, while the session id and identity code are adopted only when no session id is
 * held yet. Results go to the callback set through setCallback, not to this event.
 */
package com.nd.analytics.model.event;

import android.content.Context;
import android.text.TextUtils;

import com.nd.analytics.constant.ConstantParam;
import com.nd.analytics.model.entity.InitEntity;
import com.nd.analytics.sdk.inner.AnalyticsManager;
import com.nd.common.net.engine.CNetHttpTransfer;
import com.nd.common.net.request.BaseRequest;
import com.nd.common.net.request.RequestCallback;
import com.nd.common.utils.TimeUtil;
import com.nd.common.utils.data.MD5;
import com.nd.common.utils.text.StringUtils;

/**
 * <p>Description: 获取sessionId的请求</p>
 */
public class InitEvent extends BaseEvent<InitEntity> {

    private RequestCallback callback;

    /**
     * <p>Description: 创建初始化事件</p>
     *
     * @param context 上下文
     */
    public InitEvent(Context context, String deviceType, String externalSdkVersion, String externalSdkSessionId, String extra) {
        super(context, externalSdkSessionId, extra);
        // Safe to set here because the base constructor has already created the entity.
        entity.setDeviceType(deviceType);
        entity.setExternalSdkVersion(externalSdkVersion);
    }

    @Override
    protected String eventId() {
        return null;
    }

    @Override
    protected String key() {
        return "event";
    }

    @Override
    public void request() {
        //获取SessionId
        BaseRequest req = new InitReq();
        // Uses the stored callback rather than this event, so BaseEvent's onSuccess and onFailed
        // are not involved.
        req.setCallback(callback);
        CNetHttpTransfer.getInstance().netPostGetData(getContext(), req);
    }

    public void setCallback(RequestCallback callback){
        this.callback = callback;
    }

    class InitReq extends BaseRequest {

        private String checkSum;
        private String identityCode;
        private String sessionId;
        private long serverTime;

        @Override
        public boolean checkRspSign() {
            // checkSum is assigned only in parseRsp, so this check depends on parseRsp having run
            // first. Before that the field is null and equals returns false. The response map is
            // signed with "checkSum" passed as the judge argument.
            if (mResponse != null) {
                //按签名规则拼接返回的参数
                String ret = StringUtils.getSignParam(mResponse.getResponseMap(), false, "checkSum");
                //使用checksum生成规则对结果进行加密，校验checksum是否一致
                String checksum = MD5.getMd5String(ret + ConstantParam.app_key);
                //使用checksum对比服务器返回的checksum字段
                return checksum.equals(checkSum);
            }
            return false;
        }

        @Override
        public byte[] getByteBuffer() {
            return InitEvent.this.toJson().getBytes();
        }

        @Override
        public String getUrl() {
            return AnalyticsManager.getUrl() + "init";
        }

        @Override
        public void parseRsp() {
            //解析返回的结果，获取sessionId
            sessionId = mResponse.getValueByParam("sessionId");
            identityCode = mResponse.getValueByParam("identityCode");
            checkSum = mResponse.getValueByParam("checksum");
            serverTime = mResponse.getLongValueByParam("serverTime");
            //以服务器当前时间为基准时间
            TimeUtil.setBaseTimestamp(serverTime);

            // Only the first session id received is kept. Later init responses still reset the
            // base timestamp but leave the session id and identity code alone.
            if (TextUtils.isEmpty(ConstantParam.sessionId)) {
                ConstantParam.sessionId = sessionId;
                ConstantParam.identityCode = identityCode;
            }
        }
    }
}
