/*
 * Adds nothing to IBaseView, so the protocol dialog needs only the base operations.
 */
package com.lh.cn.mvp.iview;

public interface INdProtocolView extends IBaseView {
}
