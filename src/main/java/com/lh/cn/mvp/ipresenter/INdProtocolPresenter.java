/*
 * Supplies the protocol text and its NdProtocolLinkEn links, and handles the yes or no answer and
 * link opens.
 */
package com.lh.cn.mvp.ipresenter;

import com.lh.cn.mvp.model.NdProtocolLinkEn;

import java.util.List;

public interface INdProtocolPresenter {
    String getContent();

    List<NdProtocolLinkEn> getLinks();

    void onNo();

    void onYes();

    void openLink(String title, String url);
}
