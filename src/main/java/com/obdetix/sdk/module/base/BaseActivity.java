/*
 * Base for the SDK's activities. onCreate calls the subclass's initViews, then initData, and
 * onResume calls the choicView hook each time the activity returns to the foreground. It also pins
 * resources to the default configuration, offers a loading dialog that onDestroy hides, and reads
 * string extras from the launching intent.
 */
package com.obdetix.sdk.module.base;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.widget.EditText;

import com.obdetix.sdk.utils.CommonMethod;
import com.obdetix.sdk.utils.DialogUtil;

/**
 * 当前所有activity 所拥有的共性 功能 点
 * 
 */
public abstract class BaseActivity extends Activity implements IBaseView {
	/**
	 * Rejects an insertion only when it is exactly one space; returning null keeps the input as
	 * typed. A paste such as "a b" still gets through.
	 */
	public InputFilter filter = new InputFilter() {
		public CharSequence filter(CharSequence source, int start, int end,
				Spanned dest, int dstart, int dend) {
			if (" ".equals(source.subSequence(start, end).toString())) {
				return "";
			}
			return null;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Views are built before data is loaded, so initData can rely on views that initViews has
		// set up.
		this.initViews();
		this.initData();
	}

	@Override
	public Resources getResources() {// 强制使用默认配置，字体大小不随系统设置变化
		Resources resources = super.getResources();
		// Resetting to defaults on every call stops the system font scale and other user settings
		// from changing text size.
		if (resources != null) {
	        Configuration config = new Configuration();
	        config.setToDefaults();
	        resources.updateConfiguration(config,resources.getDisplayMetrics());
		}
		return resources;
	}

	@Override
	protected void onResume() {
		super.onResume();
		choicView();
	}

	protected void choicView() {

	}

	/**
	 * Gives an empty string when the intent has no extras, but null when extras exist and lack the
	 * key.
	 */
	protected String getBundle(String name){
		Bundle bundle = getIntent().getExtras();
		String con = "";
		if(bundle != null){
			con = bundle.getString(name);
		}
		return con;
	}

	@Override
	public void showLoading() {
		DialogUtil.showLoading(this, CommonMethod.getString(this, "ks_waiting"), false);
	}

	@Override
	public void hideLoading() {
		DialogUtil.hideLoading(this);
	}
	
	/**
	 * 设置输入框输入长度限制
	 */
	public void setEditTextLengthLimit(EditText et, int length) {
		// Replaces every filter already on the field, including the space filter above if it was
		// set.
		et.setFilters(new InputFilter[] { new InputFilter.LengthFilter(length) });
	}

	@Override
	public void finishRefresh() {
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		hideLoading();
	}

	protected void initData() {
	}

	protected abstract void initViews();

}
