/*
 * Exposes tag, alias and local-notification operations to Unity3D by forwarding each call to the
 * activity handler held by MessageHandler. Tag changes are also reported to the MessageHandler
 * monitor. On construction it loads an IUnity3DAdapter by reflection and wraps it in a
 * MessageUnity3DCallBack. setCallback then registers that callback as the message listener. Every
 * forwarding method assumes MessageHandler.init has already loaded the handler and the monitor.
 */
package com.syverio.client.message.unity3d;

import com.syverio.client.api.unity3d.IUnity3DAdapter;
import com.syverio.client.api.utils.XGLog;
import com.syverio.client.message.api.IMessageActivityHandler;
import com.syverio.client.message.api.MessageHandler;

import java.util.List;

public class MessageUnity3DWrapper {

	public static final String UNITY3D_ADAPTER_CLASS = "com.syverio.client.api.unity3d.SYVERIOUnity3DAdapter";
	private IUnity3DAdapter adapter;
	private static MessageUnity3DWrapper sInstance;
	private MessageUnity3DCallBack unity3dCallBack;

	/**
	 * The constructor is public, so getInstance is not the only path, and each new object loads
	 * its own adapter.
	 */
	public MessageUnity3DWrapper() {
		loadAdapter();
		// If loading failed, adapter is still null here and the callback receives null.
		this.unity3dCallBack = new MessageUnity3DCallBack(adapter);
	}

	public static MessageUnity3DWrapper getInstance() {
		if (sInstance == null) {
			synchronized (MessageUnity3DWrapper.class) {
				if (sInstance == null) {
					sInstance = new MessageUnity3DWrapper();
				}
			}
		}
		return sInstance;
	}
	
	private void loadAdapter() {
		XGLog.i("load message adapter");
		try {
			// Class.forName resolves through this class's own loader, not the loader passed to
			// MessageHandler.init.
			Class clz = Class.forName(UNITY3D_ADAPTER_CLASS);
			adapter = (IUnity3DAdapter) clz.newInstance();
		} catch (Exception e) {
			XGLog.e("can not find class " + UNITY3D_ADAPTER_CLASS);
		}
		XGLog.i("load message adapter end, adapter is " + adapter);
	}
	
	public boolean addAlias(String alias, String aliasType) {
		IMessageActivityHandler handler = MessageHandler.getInstance().getActivityHandler();
		return handler.addAlias(alias, aliasType);
	}
	
	public boolean addExclusiveAlias(String alias, String aliasType) {
		IMessageActivityHandler handler = MessageHandler.getInstance().getActivityHandler();
		return handler.addExclusiveAlias(alias, aliasType);
	}
	
	public void addLocalNotification(int builderId, int ring, int vibrate,
			int style, int clearable, int nId, int hour, int min, int interval) {
		IMessageActivityHandler handler = MessageHandler.getInstance().getActivityHandler();
		handler.addLocalNotification(builderId, ring, vibrate, style,
				clearable, nId, hour, min, interval);
	}
	
	public void addTag(String tags) {
		// Tags arrive as one comma-separated string: "a,b" becomes ["a","b"]. String.split drops
		// trailing empty entries, so "a,b," also yields two, but "a,,b" keeps an empty middle
		// entry.
		String[] tagArray = tags.split(",");
		IMessageActivityHandler handler = MessageHandler.getInstance().getActivityHandler();
		handler.addTag(tagArray);
		MessageHandler.getInstance().getMonitor().onAddTag(tagArray);
	}
	
	public void deleteTag(String tags) {
		String[] tagArray = tags.split(",");
		IMessageActivityHandler handler = MessageHandler.getInstance().getActivityHandler();
		handler.delTag(tagArray);
		MessageHandler.getInstance().getMonitor().onDelTag(tagArray);
	}
	
	public String listTag() {
		IMessageActivityHandler handler = MessageHandler.getInstance().getActivityHandler();
		List<String> list = handler.listTag();
		StringBuffer sb = new StringBuffer();
		// Joins tags with commas and no trailing separator: ["a","b","c"] gives "a,b,c". A null or
		// empty list gives "".
		if (list != null && list.size() != 0) {
			for (int i = 0; i < list.size(); i++) {
				sb.append(i == list.size() - 1 ? list.get(i) : list.get(i) + ",");
			}
		}
		// A null list is reported to the monitor as an empty array rather than null.
		MessageHandler.getInstance().getMonitor().onListTag(list == null ? new String[0] : list.toArray(new String[0]));
		
		return sb.toString();
	}
	
	public boolean removeAlias(String alias, String aliasType) {
		IMessageActivityHandler handler = MessageHandler.getInstance().getActivityHandler();
		return handler.removeAlias(alias, aliasType);
	}
	
	public void setCallback() {
		XGLog.i("call message handler set callback");
		MessageHandler.getInstance().setCallback(unity3dCallBack);
	}
	
	public void startXGMsgPush(String openid) {
	}
	
	public void updateTag(String tags) {
		String[] tagsArray = tags.split(",");
		IMessageActivityHandler handler = MessageHandler.getInstance().getActivityHandler();
		handler.updateTag(tagsArray);
		MessageHandler.getInstance().getMonitor().onUpdateTag(tagsArray);
	}
}
