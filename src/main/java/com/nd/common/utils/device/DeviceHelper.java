/*
 * Collects three device identifiers for analytics and passes them to the caller in a single
 * callback. init reads the Android ID at once, then starts an OAID lookup. Both the success and
 * the failure handler of that lookup start the union device ID lookup, and that handler reports
 * all three values through InitCallback. The three fields are shared state on one lazily created
 * instance, and each getter returns null until its step in this chain has stored a value.
 */
package com.nd.common.utils.device;

import android.content.Context;

import com.nd.common.utils.AnaLogUtil;
import com.nd.device.DeviceCallback;
import com.nd.device.NdDeviceUtils;

public class DeviceHelper {

    private static DeviceHelper instance;
    private String unionDeviceId;
    private String oaid;
    private String androidId;

    private DeviceHelper() {
    }

    public static DeviceHelper getInstance() {
        // Locking on the class object means concurrent first calls create only one instance.
        synchronized (DeviceHelper.class) {
            if (instance == null) {
                instance = new DeviceHelper();
            }
            return instance;
        }
    }

    public String getAndroidId() {
        return androidId;
    }

    public String getOaid() {
        return oaid;
    }

    public String getUnionDeviceId() {
        return unionDeviceId;
    }

    public void init(final Context context, final InitCallback initCallback) {
        AnaLogUtil.d(context, "NdAnalytics", "DeviceHelper init");
        androidId = NdDeviceUtils.getAndroidId(context);
        AnaLogUtil.d(context, "NdAnalytics", "DeviceHelper getAndroidId");
        // The other two IDs arrive through callbacks, so init may return before those fields are
        // filled.
        getInnerOaid(context, initCallback);
    }

    private void getInnerOaid(final Context context, final InitCallback initCallback) {
        NdDeviceUtils.getOaid(context, new com.nd.device.OAIDProxyInvoke.InvokeCallback() {
            @Override
            public void onSuccess(String id) {
                AnaLogUtil.d(context, "NdAnalytics", "DeviceHelper getInnerOaid success");
                oaid = id;
                getInnerUnionDeviceId(context, initCallback);
            }

            @Override
            public void onFailed(String msg) {
                AnaLogUtil.d(context, "NdAnalytics", "DeviceHelper getInnerOaid onFailed");
                // A failed OAID lookup is stored as an empty string, not null, and the chain still
                // goes on to the union ID lookup.
                oaid = "";
                getInnerUnionDeviceId(context, initCallback);
            }
        });
    }

    private void getInnerUnionDeviceId(final Context context, final InitCallback initCallback) {
        NdDeviceUtils.getUnionDeviceId(context, new DeviceCallback() {
            @Override
            public void onResult(String s) {
                AnaLogUtil.d(context, "NdAnalytics", "DeviceHelper getInnerUnionDeviceId success");
                unionDeviceId = s;
                // onInit receives the oaid and androidId stored earlier in the chain; with a null
                // callback the values are only kept in the fields for the getters.
                if (initCallback != null) {
                    initCallback.onInit(unionDeviceId, oaid, androidId);
                }
            }
        });
    }

    public interface InitCallback {
        void onInit(String unionDeviceId, String oaid, String androidId);
    }

}
