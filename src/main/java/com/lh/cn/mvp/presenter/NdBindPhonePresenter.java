/*
 * Runs the dialog that binds a mobile number: it checks phone and SMS-code fields, requests a
 * code, counts down before another code can be sent, and submits the bind. listenerInputChanged
 * only clears error marks while the user types; sendVeryfyCode and doConfirm set them when a check
 * fails. A successful send starts a java.util.Timer whose ticks are posted through mHandler, so
 * every view update runs on the handler's thread. mSendTimer links startSendTimer and
 * destroySendTimer, and stale ticks compare against it. A successful bind closes the dialog and
 * reports through the view's handler callback and its ui callback.
 */
package com.lh.cn.mvp.presenter;

import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.lh.cn.NdlhUi;
import com.lh.cn.mvp.iview.IBindPhoneView;
import com.lh.cn.mvp.model.NdBindPhoneBO;
import com.lh.cn.net.util.NDInputValidUtil;
import com.lh.cn.net.util.NdToast;
import com.lh.cn.net.util.NdValidUtil;
import com.lh.cn.net.util.NdlhAPIHttpUtil;
import com.lh.cn.r.SdkR;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class NdBindPhonePresenter {

	/**
	 * Length of the resend lockout in milliseconds; the countdown subtracts the elapsed time from
	 * it and divides by 1000 to show whole seconds.
	 */
	private static final int MAX_SEND_PEROID = 60*1000;
	private IBindPhoneView mIBindPhoneView;
	private Timer mSendTimer = null;
	/**
	 * Milliseconds elapsed in the current countdown; startSendTimer resets it to 0 and each tick
	 * adds 1000 on the handler thread.
	 */
	private int mTotalPeroid = 0;
	private Handler mHandler = null;
	private boolean isModify = false;

	public NdBindPhonePresenter(IBindPhoneView mIBindPhoneView) {
		this.mIBindPhoneView = mIBindPhoneView;

		// Built in the constructor, so it posts to the looper of the thread that creates the
		// presenter; timer threads never touch the view directly and only post here.
		mHandler = new Handler();
	}

	/**
	 * Typing never marks a field invalid, it only clears the mark: a valid value or an emptied
	 * field resets it. Invalid marks come only from sendVeryfyCode and doConfirm.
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
					// A code of either 6 or 7 characters is accepted, the same rule doConfirm
					// applies.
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

	public void sendVeryfyCode() {
		String mobileNoStr = mIBindPhoneView.getMobileNo();
		if (TextUtils.isEmpty(mobileNoStr)) {
			NdToast.showToast(mIBindPhoneView.getActivityContext(), SdkR.string.nd_phone_register_hint);
			NDInputValidUtil.setInputValid(mIBindPhoneView.getEtMobileNo(), false);
		} else if (!NdValidUtil.isMobileNo(mobileNoStr)) {
			NdToast.showToast(mIBindPhoneView.getActivityContext(), SdkR.string.nd_sdk_error_phoneno_invalid);
			NDInputValidUtil.setInputValid(mIBindPhoneView.getEtMobileNo(), false);
		} else {
			// The send button is disabled before the request and stays disabled after a success
			// until the countdown restores it. Only a failed result or a reply that is not JSON
			// re-enables it here.
			mIBindPhoneView.setSendBtn(false);
			mIBindPhoneView.showLoading();
			NdBindPhoneBO.sendVeryfyCode(
					mIBindPhoneView.getActivityContext(), mobileNoStr,
					new NdlhAPIHttpUtil.CallBack() {
						@Override
						public void onNet(int code, String data) {
							// Loading is hidden before parsing, so it clears even when the body is
							// not JSON.
							mIBindPhoneView.hideLoading();
							try {
								JSONObject jsObj = new JSONObject(data);
								int resultCode = jsObj.optInt("result", -1);
								String resultMsg = jsObj.optString("msg", "");
								if (resultCode == 1) {
									NdToast.showToast(mIBindPhoneView.getActivityContext(), SdkR.string.nd_send_success);
									startSendTimer();
								} else {
									NdToast.showToast(mIBindPhoneView.getActivityContext(), resultMsg);
									mIBindPhoneView.setSendBtn(true);
								}
							} catch (JSONException e) {
								e.printStackTrace();
								mIBindPhoneView.setSendBtn(true);
							}
						}
					});
		}
	}

	/**
	 * The label shows the full 60 seconds at once. Because the schedule has zero initial delay,
	 * the first tick follows right away and shows 59, so the 60th tick shows 0.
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
						// A tick that was queued on the handler after this timer was cancelled or
						// replaced finds mSendTimer changed and does nothing. This keeps two
						// countdowns from writing the button at once.
						if (mSendTimer != timer) {
							return;
						}
						mTotalPeroid += 1000;
						// nd_send_timer
						String sendTimer = mIBindPhoneView.getActivityContext().getString(SdkR.string.nd_send_timer, (MAX_SEND_PEROID-mTotalPeroid)/1000);
						mIBindPhoneView.setSendBtnText(sendTimer);

						// Example: on the 60th tick mTotalPeroid reaches 60000 and the label reads
						// 0. The timer is then cancelled and the button gets back its enabled
						// state, style, background and original text.
						if (mTotalPeroid >= MAX_SEND_PEROID) {
							timer.cancel();
							mSendTimer = null;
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
	 * Cancels any running countdown. Ticks still queued on the handler are then dropped by the
	 * identity check in startSendTimer.
	 */
	public void destroySendTimer() {
		if (mSendTimer != null) {
			mSendTimer.cancel();
			mSendTimer = null;
		}
	}
	
	/**
	 * The checks run in a fixed order: empty phone, invalid phone, empty code, then a code that is
	 * neither 6 nor 7 characters. The first failure shows a toast, marks that field invalid and
	 * sends nothing.
	 */
	public void doConfirm(String userName) {
		final String mobileNoStr = mIBindPhoneView.getMobileNo();
		String verifyCode = mIBindPhoneView.getVerifyCode();
		
		if (TextUtils.isEmpty(mobileNoStr)) {
			NdToast.showToast(mIBindPhoneView.getActivityContext(), SdkR.string.nd_phone_register_hint);
			NDInputValidUtil.setInputValid(mIBindPhoneView.getEtMobileNo(), false);
		} else if (!NdValidUtil.isMobileNo(mobileNoStr)) {
			NdToast.showToast(mIBindPhoneView.getActivityContext(), SdkR.string.nd_sdk_error_phoneno_invalid);
			NDInputValidUtil.setInputValid(mIBindPhoneView.getEtMobileNo(), false);
		} else if (TextUtils.isEmpty(verifyCode)) {
			NdToast.showToast(mIBindPhoneView.getActivityContext(), SdkR.string.nd_phone_verifycode_hint);
			NDInputValidUtil.setInputValid(mIBindPhoneView.getEtVerifyCode(), false);
		} else if (!NdValidUtil.isSmsVerifyCode(verifyCode, 6) && !NdValidUtil.isSmsVerifyCode(verifyCode, 7)) {
			NdToast.showToast(mIBindPhoneView.getActivityContext(), SdkR.string.nd_ui_phone_verifycode_invalid);
			NDInputValidUtil.setInputValid(mIBindPhoneView.getEtVerifyCode(), false);
		} else {
			mIBindPhoneView.setConfirmBtn(false);
			mIBindPhoneView.showLoading();

			NdBindPhoneBO.submitBindPhone(mIBindPhoneView.getActivityContext(), mobileNoStr, verifyCode, new NdlhAPIHttpUtil.CallBack() {
				@Override
				public void onNet(int code, String data) {
					mIBindPhoneView.hideLoading();
					// The confirm button is re-enabled on every reply, success or not, unlike the
					// send button.
					mIBindPhoneView.setConfirmBtn(true);
					
					JSONObject result = new JSONObject();
					try {
						JSONObject jsObj = new JSONObject(data);
						int resultCode = jsObj.optInt("result", -1);
						String resultMsg = jsObj.optString("msg", "");
						// BindDate is "0" when the reply has no such key.
						String bindDate = jsObj.optString("BindDate","0");
						if (resultCode == 1) {
							NdToast.showToast(mIBindPhoneView.getActivityContext(), SdkR.string.nduni_bind_phone_number_success);
							mIBindPhoneView.closeDialog();

							// On success the listener receives code, isbind, the masked number and
							// bindDate as a JSON string.
							result.put("code","1");
							result.put("isbind","1");
							result.put("number", formatPhone(mobileNoStr));
							result.put("bindDate", bindDate);

							// Both listeners are optional, so a view may supply either one, both
							// or neither.
							if (mIBindPhoneView.getHanlderCallback() != null) {
								NdlhUi.onExtraData(mIBindPhoneView.getHanlderCallback(), 111, result.toString());
							}
							if (mIBindPhoneView.getNdlhUiCallback() != null) {
								mIBindPhoneView.getNdlhUiCallback().callback(4, data);
							}
						} else {
							NdToast.showToast(mIBindPhoneView.getActivityContext(), resultMsg);
						}
					} catch (JSONException e) {
						// A reply body that is not JSON ends here with the generic failure toast.
						NdToast.showToast(mIBindPhoneView.getActivityContext(), SdkR.string.nduni_bind_phone_number_fail);
					}
				}
			});
		}
	}
	
	/**
	 * Reports a dismissal to both optional listeners: the handler callback gets 112 and the ui
	 * callback gets -1, each with empty data.
	 */
	public void notifyCloseDialog() {
		if (mIBindPhoneView.getHanlderCallback() != null) {
			NdlhUi.onExtraData(mIBindPhoneView.getHanlderCallback(), 112, "");
		}
		if (mIBindPhoneView.getNdlhUiCallback() != null) {
			mIBindPhoneView.getNdlhUiCallback().callback(-1, "");
		}
	}

	/**
	 * Replaces the characters at indexes 3 through 8 with '*' and keeps the rest. For example,
	 * "12345678901" gives "123******01" and "12345" gives "123**"; null or empty input is returned
	 * unchanged.
	 */
	protected String formatPhone(String phone) {
		if (!TextUtils.isEmpty(phone)) {
			String phoneFormat = "";
			for (int i = 0; i < phone.length(); i++) {
				if (i >= 3 && i < 9) {
					phoneFormat += "*";
				} else {
					phoneFormat += phone.charAt(i);
				}
			}
			return phoneFormat;
		}
		return phone;
	}
	
	public boolean isModify() {
		return isModify;
	}
}
