package com.nd.common;

import android.content.Context;

import com.lh.cn.PhoneUtils;

public class GetImei {
    private final Context context;

    public GetImei(Context context) {
        this.context = context;
    }

    /** The IMEI, "" when it cannot be read, null when the system has none. */
    public String getimei() {
        return PhoneUtils.getImei(context);
    }
}
