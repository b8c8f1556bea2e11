/*
 * Both public methods go through show, which opens the chosen dialog class with the same six
 * arguments. The presenter keeps only the view, and it reads the context and the callback from
 * that view on each call. As a result, a view that swaps its callback affects the next dialog that
 * opens.
 */
package com.lh.cn.mvp.presenter;

import com.lh.cn.NdlhUiCallback;
import com.lh.cn.mvp.iview.IBindPhoneInfoView;
import com.lh.cn.mvp.view.DialogManager;
import com.lh.cn.mvp.view.NdBindPhoneVerifyDialog;
import com.lh.cn.mvp.view.NdUnBindPhoneDialog;

/**
 * Presenter of the bound-phone page: "verify" opens the verify dialog, "change" the unbind dialog,
 * each over this page and reporting to the page's NdlhUiCallback.
 */
public class NdBindPhoneInfoPresenter {

	private IBindPhoneInfoView mView;

	public NdBindPhoneInfoPresenter(IBindPhoneInfoView view) {
		mView = view;
	}

	public void doVerify(String phone, String tips, int userActivityStatus, boolean isActivityState, String activityExtra) {
		show(NdBindPhoneVerifyDialog.class, phone, tips, userActivityStatus, isActivityState, activityExtra);
	}

	public void doChangePhone(String phone, String tips, int userActivityStatus, boolean isActivityState, String activityExtra) {
		show(NdUnBindPhoneDialog.class, phone, tips, userActivityStatus, isActivityState, activityExtra);
	}

	/**
	 * userActivityStatus and isActivityState are passed on unchanged from the page's activity
	 * state.
	 */
	private void show(Class<?> dialogClass, String phone, String tips, int userActivityStatus, boolean isActivityState, String activityExtra) {
		// The two arrays run in parallel, with the value at each index matching the type at that
		// index. That is why activityExtra goes fourth, next to the third String.class, and why
		// the boxed int and boolean line up with int.class and boolean.class.
		DialogManager.showDialog(dialogClass, mView.getActivityContext(),
				new Class[]{NdlhUiCallback.class, String.class, String.class, String.class, int.class, boolean.class},
				new Object[]{mView.getNdlhUiCallback(), phone, tips, activityExtra, userActivityStatus, isActivityState});
	}
}
