/*
 * Receives reports of push start, with the open id and token, and of each tag operation with its
 * tags.
 */
package com.syverio.client.message.callback;

/**
 * 推送操作的上报，实现类按类名加载
 */
public interface IMessageMonitor {
    void onStartMsgPush(String openid, String token);

    void onAddTag(String[] tags);

    void onDelTag(String[] tags);

    void onListTag(String[] tags);

    void onUpdateTag(String[] tags);
}
