/*
 * An Application subclass that installs MultiDex and forwards the attach, create and terminate
 * lifecycle events to the SYVERIO singleton.
 */
package com.syverio.client.api;

import android.content.Context;
import android.support.multidex.MultiDex;

import com.obdetix.sdk.SdkApplication;

public class XGApplication extends SdkApplication {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installed before SYVERIO is notified, so classes in secondary dex files are available to
        // that call.
        MultiDex.install(this);
        SYVERIO.getInstance().onApplicationAttachBaseContext(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        SYVERIO.getInstance().onApplicationCreate(this);
    }
    @Override
    public void onTerminate() {
        super.onTerminate();
        SYVERIO.getInstance().onApplicationTerminate(getApplicationContext());
    }
}
