/*
 * Drives the bind-account form. initSession fetches a session and an optional verify-code image,
 * retrying on failure. bindNdAccount validates the fields and sends a register request. On
 * success, a dialog offers to save a screenshot of the form before the account and its id go to
 * BindAccountCallback and the dialog closes. needVerCode and errorCount are state shared by these
 * steps on one instance.
 */
package com.lh.cn.mvp.presenter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;

import com.lh.cn.BindAccountCallback;
import com.lh.cn.mvp.ipresenter.INdBindAccountPresenter;
import com.lh.cn.mvp.iview.INdBindAccountView;
import com.lh.cn.net.NdCallbackListener;
import com.lh.cn.net.request.RequestFromInit;
import com.lh.cn.net.request.RequestGetVerifyCode;
import com.lh.cn.net.request.RequestRegister;
import com.lh.cn.net.response.ResponseFromInit;
import com.lh.cn.net.response.ResponseRegister;
import com.lh.cn.net.response.ResponseVerifyCode;
import com.lh.cn.r.SdkR;
import com.lh.cn.utils.TextCheckUtils;
import com.lh.cn.utils.ToastUtils;
import com.lh.cn.utils.ViewUtils;

public class NdBindAccountPresenter implements INdBindAccountPresenter {

	private INdBindAccountView mView;
	private Context mContext;
	private BindAccountCallback mCallback;

	/**
	 * Set to false when the init response carries no verify-code image, which then skips the
	 * verify-code check in bindNdAccount.
	 */
	private boolean needVerCode = true;

	/**
	 * Counts failed init replies across retries; with ERROR_COUNT_LIMIT 3, the first two failures
	 * retry and the third shows the server text and closes the dialog.
	 */
	private int errorCount = 0;
	private static int ERROR_COUNT_LIMIT = 3;

	public NdBindAccountPresenter(INdBindAccountView view, BindAccountCallback callback){
		this.mView = view;
		this.mContext = mView.getActivityContext();
		mCallback = callback;
	}

	@Override
	public void initSession() {
		// Loading is shown on each attempt, including retries, and hidden only on a successful
		// reply.
		mView.showLoading();
		mView.refreshVerCode();
		RequestFromInit p = new RequestFromInit(mContext, new NdCallbackListener<ResponseFromInit>() {
			@Override
			public void callback(int code, ResponseFromInit entity) {
				if (0 == code) {
					mView.hideLoading();
					byte[] buff = entity.getCheckCodeStream();
					if(buff == null){
						needVerCode = false;
					}else {
						mView.showVerCode();
					}
					// Called even when buff is null, after needVerCode has been cleared.
					mView.setVerCode(buff);
				} else{
					errorCount ++;
					if (errorCount >= ERROR_COUNT_LIMIT) {
						ToastUtils.showToast(mContext, entity.getDesc());
						mView.closeDialog();
					} else {
						// Retries by recursion, which refreshes the verify code and sends a fresh
						// init request.
						initSession();
					}
				}
			}
		});
		p.req();
	}

	@Override
	public void loadVerCode(){
		mView.refreshVerCode();
		RequestGetVerifyCode p = new RequestGetVerifyCode(mContext, new NdCallbackListener<ResponseVerifyCode>() {
			@Override
			public void callback(int code, ResponseVerifyCode data) {

				// The reply code is not checked; the image bytes are handed to the view as
				// received.
				byte[] buff = data.getCheckCodeStream();

				mView.setVerCode(buff);
			}
		});
		p.req();
	}

	@Override
	public void bindNdAccount() {
		final String account = mView.getAccount();
		String password = mView.getPassword();
		String confirmPwd = mView.getConfirmPassword();
		String name = mView.getName();
		String idNo = mView.getIdCardNo();
		String verCode = mView.getVerCode();

		// Fields are checked in form order, and the first failure marks its field and stops; the
		// verify code is checked only while needVerCode is true.
		if(!TextCheckUtils.check91Account(account)){
			ToastUtils.showToast(mContext, SdkR.string.nd_my_str_bind_91acount_check);
			mView.setEtAccountError();
			return;
		}

		if(!TextCheckUtils.checkPass(password)){
			ToastUtils.showToast(mContext, SdkR.string.nd_my_str_bind_password_check);
			mView.setEtPasswordError();
			return;
		}

		if(!password.equals(confirmPwd)){
			ToastUtils.showToast(mContext, SdkR.string.nd_my_str_bind_confirm_password_check);
			mView.setEtConfirmPwdError();
			return;
		}

		if(!TextCheckUtils.checkName(name)){
			ToastUtils.showToast(mContext, SdkR.string.nd_my_str_bind_name_check);
			mView.setEtNameError();
			return;
		}

		if(!TextCheckUtils.checkIdNo(idNo)){
			ToastUtils.showToast(mContext, SdkR.string.nd_my_str_bind_id_no_check);
			mView.setEtIdNoError();
			return;
		}

		if(needVerCode && !TextCheckUtils.checkVerCode(verCode)){
			ToastUtils.showToast(mContext, SdkR.string.nd_my_str_bind_verify_code_check);
			mView.setEtVerCodeError();
			return;
		}
		mView.showLoading();
		RequestRegister r = new RequestRegister(mContext, new NdCallbackListener<ResponseRegister>() {
			@Override
			public void callback(int code, ResponseRegister entity) {
				mView.hideLoading();
				if (0 == code) {
					final String accountId = entity.getAccountId();
					showConfirmSaveScreenShot(account, accountId);
				} else {
					ToastUtils.showToast(mContext, entity.getDesc());
					byte[] buff = entity.getCheckCodeStream();
					// On failure, a new image carried in the response is shown if present; a null
					// or empty one triggers a separate verify-code request.
					if(buff == null || buff.length == 0){
						loadVerCode();
					}else {
						mView.setVerCode(buff);
					}
				}
			}
		});

		r.setUserName(account);
		r.setPassword(password);
		r.setPasswordConfirm(confirmPwd);
		r.setRealName(name);
		r.setIdentity(idNo);
		// The verify code is sent even when none was required.
		r.setVerifyCode(verCode);
		r.req();
	}

	/**
	 * Reports to BindAccountCallback before closing the dialog; both buttons of the save dialog
	 * end here.
	 */
	private void callback(String account, String accountId){
		mCallback.response(account, accountId);
		mView.closeDialog();
	}

	/**
	 * Wraps the app label in book-title brackets, so the label Demo becomes 《Demo》.
	 */
	private static final String BOOK_MARK_APP_NAME = "《%s》";
	private void showConfirmSaveScreenShot(final String account, final String accountId){
		ApplicationInfo applicationInfo = mContext.getApplicationInfo();
		String appName = applicationInfo.loadLabel(mContext.getPackageManager()).toString();
		String bookAppName;
		// An empty label falls back to the default app name string resource, without brackets.
		if (TextUtils.isEmpty(appName)) {
			bookAppName = mContext.getString(SdkR.string.nd_my_str_default_app_name);
		} else {
			bookAppName = String.format(BOOK_MARK_APP_NAME, appName);
		}
		String message = mContext.getString(SdkR.string.nd_my_str_bind_account_save_album_confirm, bookAppName);
		// The dialog cannot be cancelled, so the user must pick a button. Yes first saves a
		// screenshot of the form layout, and both buttons then dismiss and call callback.
		new AlertDialog.Builder(mContext)
				.setCancelable(false)
				.setTitle(SdkR.string.nd_my_str_bing_account_save_album_title)
				.setMessage(message)
				.setPositiveButton(SdkR.string.nd_my_str_bind_account_save_yes, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						ViewUtils.saveScreenShot(mView.getFormLayout());
						dialog.dismiss();
						callback(account, accountId);
					}
				})
				.setNegativeButton(SdkR.string.nd_my_str_bind_account_save_no, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						callback(account, accountId);
					}
				})
				.create()
				.show();
	}
}
