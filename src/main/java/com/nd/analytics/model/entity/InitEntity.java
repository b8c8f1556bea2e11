/*
 * Builds the payload of the request that opens a session. It holds the inherited timestamp, the
 * device type and host SDK version set by the caller, the shared channel and a fixed SDK version.
 * It also holds three device identifiers, read from the DeviceHelper singleton each time addData
 * runs.
 */
package com.nd.analytics.model.entity;

import com.nd.analytics.constant.ConstantParam;
import com.nd.common.utils.device.DeviceHelper;

import java.util.Map;

/**
 * <p>Description: 获取会话（init）的请求实体</p>
 */
public class InitEntity extends BaseSingleEntity {
    //设备类型
    private String deviceType;
    //外部SDK的版本号
    private String externalSdkVersion;

    @Override
    protected void addData(Map<String, Object> map) {
        map.put("eventTime", getTimestamp());
        map.put("deviceType", deviceType);
        map.put("externalSdkVersion", externalSdkVersion);
        map.put("channel", ConstantParam.channel);
        // Fixed version string sent with every init request.
        map.put("sdkVersion", "2.0.6");
        map.put("deviceId", DeviceHelper.getInstance().getUnionDeviceId());
        map.put("oaid", DeviceHelper.getInstance().getOaid());
        map.put("androidId", DeviceHelper.getInstance().getAndroidId());
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setExternalSdkVersion(String externalSdkVersion) {
        this.externalSdkVersion = externalSdkVersion;
    }
}
