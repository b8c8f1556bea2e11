/*
 * Lets JavaScript, through the "startup" bridge module, close the loading splash once the game has
 * finished loading.
 */
package com.nd.mycs.jsb;

import com.apkfuns.jsbridge.module.JSBridgeMethod;
import com.apkfuns.jsbridge.module.JsModule;
import com.nd.common.LoadingSplash;

public class StartupModule extends JsModule {

    @Override
    public String getModuleName() {
        return "startup";
    }

    /**
     * 游戏加载完成后关闭启动画面
     */
    @JSBridgeMethod
    public void hideLoadingView() {
        LoadingSplash.getInstance().hide();
    }
}
