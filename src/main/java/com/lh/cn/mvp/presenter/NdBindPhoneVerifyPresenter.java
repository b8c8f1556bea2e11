/*
 * Runs the dialog that re-verifies an already bound number by SMS code, using the same send-code
 * and countdown flow as the binding presenter. The phone number comes from the view without any
 * local check; only the code is validated before verifyBindPhone is called with the number, the
 * code and the user name. Timer ticks are posted through mHandler, and mSendTimer ties
 * startSendTimer to destroySendTimer. A successful verification clears DialogManager and reports
 * to the view's ui callback.
 */
package com.lh.cn.mvp.presenter;

import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.lh.cn.mvp.iview.IBindPhoneVerifyView;
import com.lh.cn.mvp.model.NdBindPhoneBO;
import com.lh.cn.mvp.view.DialogManager;
import com.lh.cn.net.util.NDInputValidUtil;
import com.lh.cn.net.util.NdToast;
import com.lh.cn.net.util.NdValidUtil;
import com.lh.cn.net.util.NdlhAPIHttpUtil;
import com.lh.cn.r.SdkR;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class NdBindPhoneVerifyPresenter {

	private static final int MAX_SEND_PEROID = 60*1000;
	private IBindPhoneVerifyView mIBindPhoneView;
	private Timer mSendTimer = null;
	private int mTotalPeroid = 0;
	private Handler mHandler = null;
	private boolean isModify = false;

	public NdBindPhoneVerifyPresenter(IBindPhoneVerifyView mIBindPhoneView) {
		this.mIBindPhoneView = mIBindPhoneView;

		// The Handler binds to the looper of the constructing thread, and all countdown updates
		// run there.
		mHandler = new Handler();
	}

	/**
	 * Typing only clears an invalid mark, when the value becomes valid or the field is emptied;
	 * doConfirm is what sets it.
	 */
	public void listenerInputChanged() {
		mIBindPhoneView.getEtMobileNo().addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (s.toString().length() > 0) {
					if (NdValidUtil.isMobileNo(s.toString())) {
						NDInputValidUtil.setInputValid(mIBindPhoneView.getEtMobileNo(), true);
					}
				} else {
					NDInputValidUtil.setInputValid(mIBindPhoneView.getEtMobileNo(), true);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		mIBindPhoneView.getEtVerifyCode().addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (s.toString().length() > 0) {
					if (NdValidUtil.isSmsVerifyCode(s.toString(), 6) || NdValidUtil.isSmsVerifyCode(s.toString(), 7)) {
						NDInputValidUtil.setInputValid(mIBindPhoneView.getEtVerifyCode(), true);
					}
				} else {
					NDInputValidUtil.setInputValid(mIBindPhoneView.getEtVerifyCode(), true);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	/**
	 * The number is sent exactly as the view returns it, with no empty or format check here. The
	 * send button stays disabled after a success until the countdown ends, and is re-enabled on a
	 * failed result or a reply that is not JSON.
	 */
	public void sendVeryfyCode() {
		mIBindPhoneView.setSendBtn(false);
		mIBindPhoneView.showLoading();
		NdBindPhoneBO.sendVeryfyCode(mIBindPhoneView.getActivityContext(), mIBindPhoneView.getMobileNo(), new NdlhAPIHttpUtil.CallBack() {
			@Override
			public void onNet(int code, String data) {
				mIBindPhoneView.hideLoading();
				try {
					JSONObject jsObj = new JSONObject(data);
					if (jsObj.optInt("result", -1) == 1) {
						NdToast.showToast(mIBindPhoneView.getActivityContext(), SdkR.string.nd_send_success);
						startSendTimer();
					} else {
						NdToast.showToast(mIBindPhoneView.getActivityContext(), jsObj.optString("msg", ""));
						mIBindPhoneView.setSendBtn(true);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					mIBindPhoneView.setSendBtn(true);
				}
			}
		});
	}

	/**
	 * Shows 60 seconds at once, then each 1-second tick (the first one immediate) lowers the label
	 * by one, down to 0 on the 60th tick.
	 */
	private void startSendTimer() {
		String sendTimer = mIBindPhoneView.getActivityContext().getString(SdkR.string.nd_send_timer, MAX_SEND_PEROID/1000);
		mIBindPhoneView.setSendBtnText(sendTimer);
		
		final Timer timer = new Timer();
		mSendTimer = timer;
		mTotalPeroid = 0;
		mSendTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						// Ticks queued after this timer was cancelled or replaced find a different
						// mSendTimer and are ignored.
						if (mSendTimer != timer) {
							return;
						}
						mTotalPeroid += 1000;
						// nd_send_timer
						String sendTimer = mIBindPhoneView.getActivityContext().getString(SdkR.string.nd_send_timer, (MAX_SEND_PEROID-mTotalPeroid)/1000);
						mIBindPhoneView.setSendBtnText(sendTimer);

						if (mTotalPeroid >= MAX_SEND_PEROID) {
							// mSendTimer still refers to this cancelled timer afterwards. A later
							// destroySendTimer cancels it again, which Timer allows, and a new
							// startSendTimer replaces it.
							timer.cancel();
							mIBindPhoneView.setSendBtn(true);
							mIBindPhoneView.setSendBtnStyle(SdkR.style.nd_dialog_btn_send);
							mIBindPhoneView.setSendBtnBackground(SdkR.drawable.nd_btn_send_bg);
							mIBindPhoneView.setSendBtnText(mIBindPhoneView.getActivityContext().getString(SdkR.string.nd_send_verifycode));
						}
					}
				});
			}
		}, 0, 1000);
	}
	
	/**
	 * Cancels a running countdown; ticks already queued are then dropped by the identity check.
	 */
	public void destroySendTimer() {
		if (mSendTimer != null) {
			mSendTimer.cancel();
			mSendTimer = null;
		}
	}
	
	/**
	 * Only the code is checked locally, first for empty and then for a length of 6 or 7. The
	 * request then carries the view's current phone number, the code and userName.
	 */
	public void doConfirm(String userName) {
		String verifyCode = mIBindPhoneView.getVerifyCode();
		
		if (TextUtils.isEmpty(verifyCode)) {
			NdToast.showToast(mIBindPhoneView.getActivityContext(), SdkR.string.nd_phone_verifycode_hint);
			NDInputValidUtil.setInputValid(mIBindPhoneView.getEtVerifyCode(), false);
		} else if (!NdValidUtil.isSmsVerifyCode(verifyCode, 6) && !NdValidUtil.isSmsVerifyCode(verifyCode, 7)) {
			NdToast.showToast(mIBindPhoneView.getActivityContext(), SdkR.string.nd_ui_phone_verifycode_invalid);
			NDInputValidUtil.setInputValid(mIBindPhoneView.getEtVerifyCode(), false);
		} else {
			mIBindPhoneView.setConfirmBtn(false);
			mIBindPhoneView.showLoading();
			NdBindPhoneBO.verifyBindPhone(mIBindPhoneView.getActivityContext(), mIBindPhoneView.getMobileNo(), verifyCode, userName, new NdlhAPIHttpUtil.CallBack() {
				@Override
				public void onNet(int code, String data) {
					mIBindPhoneView.hideLoading();
					// The confirm button is re-enabled on every reply.
					mIBindPhoneView.setConfirmBtn(true);
					try {
						JSONObject jsObj = new JSONObject(data);
						if (jsObj.optInt("result", -1) == 1) {
							NdToast.showToast(mIBindPhoneView.getActivityContext(), SdkR.string.nduni_verify_phone_number_success);
							// Verified: the bound-phone page under this dialog is done too.
							DialogManager.clear();
							if (mIBindPhoneView.getNdlhUiCallback() != null) {
								// Only the ui callback is told, with 2 and the raw reply; no
								// handler callback is used here.
								mIBindPhoneView.getNdlhUiCallback().callback(2, data);
							}
						} else {
							NdToast.showToast(mIBindPhoneView.getActivityContext(), jsObj.optString("msg", ""));
						}
					} catch (JSONException e) {
						// Reached when the reply body is not JSON.
						NdToast.showToast(mIBindPhoneView.getActivityContext(), SdkR.string.nduni_verify_phone_number_fail);
					}
				}
			});
		}
	}
	

	/**
	 * Masks indexes 3 through 8 with '*', so "12345678901" becomes "123******01"; null or empty
	 * input comes back unchanged.
	 */
	protected String formatPhone(String phone) {
		if (!TextUtils.isEmpty(phone)) {
			String phoneStr = "";
			for (int i = 0; i < phone.length(); i++) {
				if (i >= 3 && i < 9) {
					phoneStr += "*";
				} else {
					phoneStr += phone.charAt(i);
				}
			}
			return phoneStr;
		}
		return phone;
	}
	
	public boolean isModify() {
		return isModify;
	}
}
