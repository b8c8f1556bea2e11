/*
 * Shows messages either as a short system toast or as a modal tips dialog with one confirm button.
 * The dialog's layout, view IDs and strings are all looked up by name through RUtil at runtime.
 * Each showToastDialog call builds a new ToastDialog: the constructor inflates the views,
 * setRightBtnClickListener wires the button, and show fills in the text and displays it.
 */
package com.syverio.client.core.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

public class ToastUtil {
	private static Toast sToastInstance;

	/**
	 * 显示一个toast
	 */
	public static void showToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * The empty listener means the confirm button only closes the dialog. The wrapper in
	 * setRightBtnClickListener dismisses before calling it.
	 */
	public static void showToastDialog(Context context, String str) {
		String title = context.getString(RUtil.getString(context,
				"syverio_core_tips"));
		String btn = context.getString(RUtil.getString(context,
				"syverio_core_confirm"));

		ToastDialog td = new ToastDialog(context);
		td.setRightBtnClickListener(new OnClickListener() {

			public void onClick(View v) {
			}
		});
		// Passing false makes the dialog non-cancelable, so back cannot close it and only the
		// confirm button can.
		td.show(title, str, btn, false);
	}

	/**
	 * Same as the overload above, except the caller's listener runs after the dialog has been
	 * dismissed.
	 */
	public static void showToastDialog(Context context, String str,
			OnClickListener onClickListener) {
		String title = context.getString(RUtil.getString(context,
				"syverio_core_tips"));
		String btn = context.getString(RUtil.getString(context,
				"syverio_core_confirm"));

		ToastDialog td = new ToastDialog(context);
		td.setRightBtnClickListener(onClickListener);
		td.show(title, str, btn, false);
	}

	static class ToastDialog {

		private TextView title, content, rightButton;
		private Dialog dialog;

		/**
		 * The layout must contain the three named view IDs. If one is missing, findViewById
		 * returns null and the later setText or setOnClickListener call on that field throws.
		 */
		public ToastDialog(Context context) {
			View view = LayoutInflater.from(context).inflate(
					RUtil.getLayout(context, "syverio_core_tips_dialog"), null);
			this.title = ((TextView) view.findViewById(RUtil.getId(context,
					"syverio_actionbar_title")));
			this.content = ((TextView) view.findViewById(RUtil.getId(context,
					"dialog_content")));
			this.rightButton = ((TextView) view.findViewById(RUtil.getId(
					context, "dialog_rightBtn")));
			this.dialog = new Dialog(context);
			this.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			this.dialog.setContentView(view);
			// Together with setCancelable in show, this keeps the dialog open until the button is
			// pressed.
			this.dialog.setCanceledOnTouchOutside(false);

		}

		/**
		 * onClickListener must not be null. It is called after dismiss(), so it sees the dialog
		 * already closed.
		 */
		public void setRightBtnClickListener(
				final View.OnClickListener onClickListener) {

			this.rightButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					dismiss();
					onClickListener.onClick(v);
				}
			});
		}

		public void show(String title, String content, String leftButton,
				String rightButton) {

			this.title.setText(title);
			this.content.setText(content);
			this.rightButton.setText(rightButton);
			this.dialog.setCancelable(false);
			// Dismissing an already visible dialog first makes each show call a fresh display with
			// the new text.
			if (this.dialog.isShowing())
				this.dialog.dismiss();
			this.dialog.show();
		}

		public void show(String title, String content, String rightButton,
				boolean canCancel) {

			this.title.setText(title);
			this.content.setText(content);
			this.rightButton.setText(rightButton);
			this.dialog.setCancelable(canCancel);

			if (this.dialog.isShowing())
				this.dialog.dismiss();

			this.dialog.show();
		}

		public void dismiss() {
			this.dialog.dismiss();
		}

	}

}
