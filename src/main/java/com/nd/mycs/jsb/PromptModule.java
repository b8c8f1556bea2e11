/*
 * Registers a JavaScript bridge module named "prompt" that declares no bridge methods of its own.
 */
package com.nd.mycs.jsb;

import com.apkfuns.jsbridge.module.JsModule;

public class PromptModule extends JsModule {

    @Override
    public String getModuleName() {
        return "prompt";
    }
}
