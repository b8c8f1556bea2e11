/*
 * Shows a full-screen loading splash as a dialog over the main activity, with the view built in
 * code: a scaled background image, a "Loading..." label in the bottom-right corner and a centred
 * spinner. A tap anywhere on the splash fires EVENT_REQ_SDK_LOGIN on the state machine. Pressing
 * back calls exitSdk on the activity. show() does nothing while mDialog is set, and hide() clears
 * it, so the next show builds a new dialog. A single shared instance comes from getInstance.
 */
package com.nd.common;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nd.mycs.MainActivity;
import com.nd.states.StateMachineMgr;

public class LoadingSplash {
	private MainActivity mainActivity = null;
	private AlertDialog mDialog = null;
	private static LoadingSplash instance = null;

	/**
	 * Builds the instance on first use from MainActivity.getMainActivity(), checking for null
	 * again inside the lock.
	 */
	public static LoadingSplash getInstance() {
		if(instance == null)
		{
			synchronized (AppPreferences.class) {
				if(instance == null)
				{
					instance = new LoadingSplash(MainActivity.getMainActivity());
				}
			}
		}

		return instance;
	}

	public LoadingSplash(MainActivity activity) {
		mainActivity = activity;
		mDialog = null;
	}

	private View createView(Point size) {
		float fHeight = (float)(size.y) / 1136;
		float fWidth = (float)(size.x) / 640;

		// The scale is the smaller of height/1136 and width/640. For 1080x2340, fHeight is about
		// 2.06 and fWidth is 1.6875, so fZoom is 1.6875.
		float fZoom = fHeight > fWidth ? fWidth : fHeight;

		FrameLayout layout = new FrameLayout(mainActivity);
		// Each tap fires the event again; nothing here limits it to one.
		layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// 通知开始登录
				StateMachineMgr.getInstance().fireEvent("EVENT_REQ_SDK_LOGIN");
			}
		});

		ImageView picImage = new ImageView(mainActivity);
		picImage.setImageDrawable(ResUtil.getDrawable("bg"));

		FrameLayout.LayoutParams picParam = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		picParam.gravity = Gravity.CENTER;
		picParam.width =  (int)(900 * fZoom);
		// With fZoom 1.6875 the image becomes 1518x2700 pixels, which can be larger than the
		// screen; the centred FrameLayout then crops it.
		picParam.height = (int)(1600 * fZoom);
		// This margin and the label margins are raw pixels and are not multiplied by fZoom.
		picParam.topMargin = 41;
		layout.addView(picImage, picParam);

		TextView noticeTextView = new TextView(mainActivity);
		noticeTextView.setText("Loading...");
		noticeTextView.setTextColor(Color.WHITE);
		FrameLayout.LayoutParams textParam = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		textParam.gravity = Gravity.BOTTOM | Gravity.RIGHT;
		textParam.setMargins(0, 0, 100, 50);
		layout.addView(noticeTextView, textParam);

		// A null attribute set gives the default ProgressBar style, an indeterminate spinner.
		ProgressBar loadProgress = new ProgressBar(mainActivity,null);
		FrameLayout.LayoutParams bottomProgressParam = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		bottomProgressParam.gravity = Gravity.CENTER;
		loadProgress.setVisibility(View.VISIBLE);
		layout.addView(loadProgress,bottomProgressParam);

		return layout;
	}
	public void hide()
	{
		if(mDialog != null) {
			CommonUtils.LogTimeStamp("MainActivity.hideLoadingView");
			mDialog.dismiss();
			mDialog = null;
		}
	}

	public void show() {
		if(mDialog == null) {
			CommonUtils.LogTimeStamp("MainActivity.showLoadingView");
			mDialog = new AlertDialog.Builder(mainActivity).create();
			mDialog.show();
			// 启动时按返回键退出
			mDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					// Checking ACTION_DOWN runs exitSdk once per press rather than again on
					// key-up. Returning false leaves default handling in place, but
					// setCancelable(false) keeps back from dismissing the dialog.
					if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
						mainActivity.exitSdk();
					}
					return false;
				}
			});
			mDialog.setCancelable(false);
			Window widow = mDialog.getWindow();
			// The dialog window is marked not focusable, so it does not take input focus.
			widow.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);

			NotchScreenUtil.fullScreen(widow,true);
			// 设置窗口占满全屏
			Display display = mainActivity.getWindowManager().getDefaultDisplay();
			Point size = new Point();
			// getRealSize reports the full physical display, including the areas under the system
			// bars, so the window covers the whole screen.
			display.getRealSize(size);
			WindowManager.LayoutParams param = widow.getAttributes();
			param.width = size.x;
			param.height = size.y;
			widow.setAttributes(param);

			// 去除dialog默认背景
			Drawable nullDrawable = null;
			widow.setBackgroundDrawable(nullDrawable);
			// The same size is passed to createView, so the image scaling matches the window size.
			widow.setContentView(createView(size));
		}
	}
}
