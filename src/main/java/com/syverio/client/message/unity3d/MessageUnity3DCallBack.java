/*
 * Wraps one IUnity3DAdapter, fixed at construction, as an IMessageReceiveListener.
 */
package com.syverio.client.message.unity3d;

import com.syverio.client.api.unity3d.IUnity3DAdapter;

/**
 * 把推送消息交给 Unity3D 侧的接收者
 */
public class MessageUnity3DCallBack implements IMessageReceiveListener {
	private final IUnity3DAdapter adapter;

	public MessageUnity3DCallBack(IUnity3DAdapter adapter) {
		this.adapter = adapter;
	}
}
