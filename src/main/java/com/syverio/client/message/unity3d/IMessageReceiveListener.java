package com.syverio.client.message.unity3d;

/**
 * 推送消息接收者
 */
public interface IMessageReceiveListener {
}
