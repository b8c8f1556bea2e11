package com.lh.cn.net.util;

import android.view.View;
import android.widget.EditText;

import com.lh.cn.r.ThemeR;

public 	final class 	NDInputValidUtil {

	/**
	 * 成员描述：设置 输入框-有效or无效 样式
	 * @param et
	 * @param isValid
	 */
	public static void setInputValid(EditText et, boolean isValid) {
		// This overload is chosen only when the argument's static type is EditText; it switches
		// underline drawables.
		if (isValid) {
			et.setBackgroundResource(ThemeR.drawable.nd_input_base_line);
		} else {
			et.setBackgroundResource(ThemeR.drawable.nd_input_base_line_error);
		}
	}
	
	/**
	 * 成员描述：设置 输入框-有效or无效 样式
	 * @param ll
	 * @param isValid
	 */
	public static void setInputValid(View ll, boolean isValid) {
		// Any other View gets the full login box background instead.
		if (isValid) {
			ll.setBackgroundResource(ThemeR.drawable.nd_login_input_bg);
		} else {
			ll.setBackgroundResource(ThemeR.drawable.nd_login_input_error_bg);
		}
	}
}
