package com.syverio.client.inner;

/**
 * 可选插件接口：实现类由 SDKFactory 按类名加载，本包不带
 */
public interface XGLive {
}
