/*
 * Shows a non-cancellable, centred download dialog with a notice line, a progress bar and a
 * percentage label, all taken from one layout that is inflated once in the constructor and reused
 * by every dialog. A single shared instance comes from getInstance, bound to the main activity.
 * show() touches views directly, so it must be called on the UI thread; it resets the widgets and
 * opens a new dialog. The methods ending in WithThreadSafe post their work through runOnUiThread,
 * so any thread can call them.
 */
package com.nd.common;

import android.app.AlertDialog;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nd.mycs.MainActivity;

/**
* 文件下载进度通知对话框
*
*/
public class DownloadProgressDialog {
	/**
	 * Shared instance, created lazily by getInstance.
	 */
	private static DownloadProgressDialog instance = null;

	private MainActivity mainContext = null;
	private AlertDialog mDialog = null;
	private View dialogView = null;
	private TextView noticeTextView = null;
	private TextView progressTextView = null;
	private ProgressBar downloadProgressBar = null;

	/**
	 * Builds the instance on first use from MainActivity.getMainActivity(), checking for null
	 * again inside the lock.
	 */
	public static DownloadProgressDialog getInstance() {
		if(instance == null)
		{
			synchronized (AppPreferences.class) {
				if(instance == null)
				{
					instance = new DownloadProgressDialog(MainActivity.getMainActivity());
				}
			}
		}

		return instance;
	}

	public DownloadProgressDialog(MainActivity activity) {
		mainContext = activity;

		LayoutInflater factory = LayoutInflater.from(activity);
		// The widgets are looked up once and kept in fields, so later updates change the same
		// views that show() places in each new dialog.
		dialogView = factory.inflate(ResUtil.getLayoutId("download_dialog"), null);
		progressTextView = dialogView.findViewById(ResUtil.getId("progressTextView"));
		noticeTextView = dialogView.findViewById(ResUtil.getId("noticeTextView"));
		downloadProgressBar = dialogView.findViewById(ResUtil.getId("downloadProgressBar"));
	}

	// 隐藏对话框
	public void hideWithThreadSafe() {
		mainContext.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(mDialog != null) {
					mDialog.dismiss();
					// Clearing the reference makes a repeated hide a no-op until the next show.
					mDialog = null;
				}
			}
		});
	}

	// 设置对话框提示信息
	public void setNoticeTextWithThreadSafe(final String content) {
		mainContext.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(noticeTextView != null) {
					noticeTextView.setText(content);
				}
			}
		});
	}

	// 显示对话框
	public void show() {
		if (noticeTextView != null)
			noticeTextView.setText("");// 清空提示文字

		// 重置进度条和其值;
		if (downloadProgressBar != null) {
			// Resetting to 0 lets updateProgressWithThreadSafe accept a new download's values from
			// the start, because it only moves the bar forward.
			downloadProgressBar.setProgress(0);
			progressTextView.setText("0%");
		}

		if(dialogView != null) {
			// A fresh dialog is created on every call and replaces any reference held in mDialog.
			mDialog = new AlertDialog.Builder(mainContext).create();
			mDialog.show();
			mDialog.setCancelable(false);
			Window window = mDialog.getWindow();
			// The same view is reused across dialogs, and a View can have only one parent, so it
			// must be detached from the previous dialog before setContentView.
			if (dialogView.getParent() != null)
				((ViewGroup) dialogView.getParent()).removeView(dialogView);
			window.setContentView(dialogView);
			// A transparent colour (0) lets the layout's own background show.
			window.setBackgroundDrawable(new ColorDrawable(0));
			window.setGravity(Gravity.CENTER);

			Display display = window.getWindowManager().getDefaultDisplay();
			WindowManager.LayoutParams params = window.getAttributes();
			Point size = new Point();
			display.getRealSize(size);
			// For example, a 1080-pixel-wide display gives Math.round(1080 / 1.3f) = 831.
			params.width = Math.round(size.x / 1.3f);//宽度为屏幕宽度的1.3分之一
			window.setAttributes(params);
		}
	}

	public void updateProgressWithThreadSafe(final int progress) {
		mainContext.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(downloadProgressBar != null
						&& progress > downloadProgressBar.getProgress()) {
					downloadProgressBar.setProgress(progress);
					progressTextView.setText(progress + "%");
				}
			}
		});
	}
}
