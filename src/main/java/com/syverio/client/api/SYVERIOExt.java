/*
 * A singleton that forwards Cocos2d-x renderer callbacks to every channel listed by SYVERIO. The
 * holder class creates the instance on the first getInstance call, and class initialization
 * ensures it is created only once across threads.
 */
package com.syverio.client.api;

import com.syverio.client.api.utils.XGLog;
import com.syverio.client.inner.XGChannel;

public class SYVERIOExt {
    private SYVERIOExt() {
    }

    private static class InstanceHolder {
        private static SYVERIOExt sInstance = new SYVERIOExt();
    }

    public static final SYVERIOExt getInstance(){
        return InstanceHolder.sInstance;
    }

    public void onCocos2dxRendererDrawFrame() {
        try {
            XGLog.i("onCocos2dxRendererDrawFrame");
            // An exception from one channel ends the loop, so later channels miss that callback;
            // the error is only logged.
            for (XGChannel channel : SYVERIO.getInstance().getChannels()) {
                channel.onCocos2dxRendererDrawFrame();
            }
        } catch (Exception e) {
            XGLog.e("onCocos2dxRendererDrawFrame error", e);
        }
    }

    public void onCocos2dxRendererSurfaceChanged() {
        try {
            XGLog.i("onCocos2dxRendererSurfaceChanged");
            for (XGChannel channel : SYVERIO.getInstance().getChannels()) {
                channel.onCocos2dxRendererSurfaceChanged();
            }
        } catch (Exception e) {
            XGLog.e("onCocos2dxRendererSurfaceChanged error", e);
        }
    }

    public void onCocos2dxRendererSurfaceCreate(int screenWidth, int screenHeight) {
        try {
            XGLog.i("onCocos2dxRendererSurfaceCreate : screenWidth = " + screenWidth + ",screenHeight = " + screenHeight);

            // Width and height go unchanged to each channel.
            for (XGChannel channel : SYVERIO.getInstance().getChannels()) {
                channel.onCocos2dxRendererSurfaceCreate(screenWidth, screenHeight);
            }


        } catch (Exception e) {
            XGLog.e("onCocos2dxRendererSurfaceCreate error", e);
        }
    }
}
