package com.lh.cn.net.util;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.lh.cn.r.SdkR;

/**
 * 类，消息框浮层
 */
public class NdToast {
	
	/**
     * 成员描述：显示文本
     * @param context
     * @param id
     *          文本
     */
    public static void showToast(Context context, int id) {
		showToast(context, id, Toast.LENGTH_SHORT);
	}
	
	/**
     * 成员描述：显示文本
     * @param context
     * @param id
     *          文本
     * @param duration Toast#LENGTH_LONG
     */
    public static void showToast(Context context, int id, int duration) {
		// id must name a string resource, or getString throws Resources.NotFoundException.
		showToast(context, context.getResources().getString(id), duration);
	}
	
	/**
     * 成员描述：显示文本
     * @param context
     * @param message
     *          消息
     */
    public static void showToast(Context context, String message){
    	showToast(context,message, Toast.LENGTH_SHORT);
    }
    
    /**
     * 成员描述：显示文本
     * @param context
     * @param message
     *          消息
     * @param duration Toast#LENGTH_LONG
     */
	public static void showToast(Context context, String message, int duration) {
		// The null root means the layout's own root layout params are not applied.
		View toastRoot = LayoutInflater.from(context).inflate(SdkR.layout.nd_toast_layout, null);
		TextView tv = (TextView) toastRoot.findViewById(SdkR.id.nd_tv_toast_message);
		Toast toast = new Toast(context);
		toast.setView(toastRoot);
		// Centred on screen instead of the default toast position.
		toast.setGravity(Gravity.CENTER, 0, 0);
		tv.setText(message);
		// The duration is passed straight through; Toast expects LENGTH_SHORT or LENGTH_LONG.
		toast.setDuration(duration);
		toast.show();
	}
}
