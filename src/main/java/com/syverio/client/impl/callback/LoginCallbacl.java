/*
 * Implements the SDK's string callback listener with an empty handler, so every callback is
 * ignored.
 */
package com.syverio.client.impl.callback;

import com.obdetix.sdk.config.KSCallbackListener;

/**
 * description : 登录回调信息
 */
public class LoginCallbacl implements KSCallbackListener<String> {


    @Override
    public void callback(int code, String s) {

    }

}
