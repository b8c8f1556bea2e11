/*
 * Exposes three JavaScript bridge methods under the module name "bugly". Each passes its argument
 * on to BuglyHelper.
 */
package com.nd.mycs.jsb;

import android.app.Activity;

import com.apkfuns.jsbridge.module.JSBridgeMethod;
import com.apkfuns.jsbridge.module.JsModule;
import com.nd.mycs.helper.BuglyHelper;

public class BuglyModule extends JsModule {

    @Override
    public String getModuleName() {
        return "bugly";
    }

    @JSBridgeMethod
    public void init(String binVersion) {
        BuglyHelper.init(getContext(), getNativeLauncher(), binVersion);
    }

    @JSBridgeMethod
    public void sendReport(String stackTrace) {
        // The cast needs the bridge's context to be an Activity; any other context throws
        // ClassCastException.
        BuglyHelper.sendReport(stackTrace, (Activity) getContext());
    }

    @JSBridgeMethod
    public void setUserAccountId(String accountId) {
        BuglyHelper.setUserAccountId(accountId);
    }
}
