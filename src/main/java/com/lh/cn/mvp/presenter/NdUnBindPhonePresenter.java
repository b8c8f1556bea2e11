/*
 * Drives the phone-unbinding dialog. It checks the mobile number and SMS code read from the view,
 * sends code and unbind requests through NdBindPhoneBO, and reports outcomes with toasts. After a
 * code is sent, a Timer counts down 60 seconds on the send button and posts each UI update through
 * a Handler. A successful unbind clears the dialogs in DialogManager and hands a JSON result with
 * a masked number to the view's callback. listenerInputChanged clears a field's invalid mark once
 * its text becomes empty or valid.
 */
package com.lh.cn.mvp.presenter;

import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;

import com.lh.cn.mvp.iview.IUnBindPhoneVerifyView;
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

public class NdUnBindPhonePresenter {
    /**
     * 获取验证码最大发送间隔
     */
    private static final int MAX_SEND_PEROID = 60 * 1000;
    private IUnBindPhoneVerifyView mIBindPhoneView;
    /**
     * Kept so destroySendTimer can cancel a running countdown.
     */
    private Timer mSendTimer = null;
    /**
     * Milliseconds elapsed in the current countdown. It is written on the timer thread and reset
     * to 0 at each start.
     */
    private int mTotalPeroid = 0;
    /**
     * `new Handler()` binds to the constructing thread's looper, so posted updates run on that
     * thread.
     */
    private Handler mHandler = null;
    private boolean isModify = false;

    public NdUnBindPhonePresenter(IUnBindPhoneVerifyView iBindPhoneView) {
        mIBindPhoneView = iBindPhoneView;
        mHandler = new Handler();
    }

    private void startSendTimer() {
        // The initial text shows 60 seconds. The button was already disabled by sendVeryfyCode.
        String timerTxt = mIBindPhoneView.getActivityContext().getString(SdkR.string.nd_send_timer, MAX_SEND_PEROID / 1000);
        mIBindPhoneView.setSendBtnText(timerTxt);
        mSendTimer = new Timer();
        // A local copy, so the posted task cancels this exact timer even if mSendTimer is later
        // replaced or nulled.
        final Timer sendTimer = mSendTimer;
        mTotalPeroid = 0;
        // There is no initial delay, so the first tick fires at once and the first posted text
        // already shows 59. After that a tick fires every 1000 ms.
        mSendTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                mTotalPeroid += 1000;
                // A snapshot of the elapsed time, so the posted runnable uses this tick's value
                // even if the timer advances first.
                final int totalPeroid = mTotalPeroid;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        String timerTxt = mIBindPhoneView.getActivityContext().getString(SdkR.string.nd_send_timer, (MAX_SEND_PEROID - totalPeroid) / 1000);
                        mIBindPhoneView.setSendBtnText(timerTxt);
                        // On the 60th tick, 60000 reaches MAX_SEND_PEROID. The text briefly shows
                        // 0, then the timer stops and the button is re-enabled, restyled and
                        // relabelled.
                        if (totalPeroid >= MAX_SEND_PEROID) {
                            sendTimer.cancel();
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
     * 销毁发送验证码定时器
     */
    public void destroySendTimer() {
        // Cancelling and nulling stops further posts. A new countdown builds a fresh Timer.
        if (mSendTimer != null) {
            mSendTimer.cancel();
            mSendTimer = null;
        }
    }

    public void doConfirm(String accountId, String prepareId, int nextBty, boolean isNormalLogin) {
        final String mobileNo = mIBindPhoneView.getMobileNo();
        String verifyCode = mIBindPhoneView.getVerifyCode();
        EditText vInvalid = null;
        int myMsg = -1;

        // Checks run in order: empty number, then empty code, then a code that passes neither
        // isSmsVerifyCode check (6 or 7). The first failure picks the field and the message shown
        // at the end.
        if (TextUtils.isEmpty(mobileNo)) {
            vInvalid = mIBindPhoneView.getEtMobileNo();
            myMsg = SdkR.string.nd_phone_register_hint;
        } else if (TextUtils.isEmpty(verifyCode)) {
            vInvalid = mIBindPhoneView.getEtVerifyCode();
            myMsg = SdkR.string.nd_phone_verifycode_hint;
        } else if (!(NdValidUtil.isSmsVerifyCode(verifyCode, 6) || NdValidUtil.isSmsVerifyCode(verifyCode, 7))) {
            vInvalid = mIBindPhoneView.getEtVerifyCode();
            myMsg = SdkR.string.nd_ui_phone_verifycode_invalid;
        } else {
            // The button stays disabled and the loading overlay shown until the callback runs,
            // which restores both whatever the outcome.
            mIBindPhoneView.setConfirmBtn(false);
            mIBindPhoneView.showLoading();
            NdBindPhoneBO.unBindPhone(mIBindPhoneView.getActivityContext(), mobileNo, verifyCode, new NdlhAPIHttpUtil.CallBack() {
                @Override
                public void onNet(int code, String data) {
                    mIBindPhoneView.hideLoading();
                    mIBindPhoneView.setConfirmBtn(true);
                    try {
                        JSONObject jsObj = new JSONObject(data);
                        // A "result" of 1 means success. Any other value shows the server's "msg",
                        // or an empty toast if it is missing. A body that does not parse shows the
                        // failure string.
                        if (jsObj.optInt("result", -1) == 1) {
                            NdToast.showToast(mIBindPhoneView.getActivityContext(), SdkR.string.nduni_un_bind_success);
                            // Unbound: the bound-phone page under this dialog shows a phone no longer bound.
                            DialogManager.clear();
                            // The callback payload is code "1" and isbind "0" with the masked
                            // number. For example "13812345678" becomes "138******78". It is
                            // passed with 3 as the first argument.
                            JSONObject result = new JSONObject();
                            result.put("code", "1");
                            result.put("isbind", "0");
                            result.put("number", formatPhone(mobileNo));
                            if (mIBindPhoneView.getNdlhUiCallback() != null) {
                                mIBindPhoneView.getNdlhUiCallback().callback(3, result.toString());
                            }
                        } else {
                            NdToast.showToast(mIBindPhoneView.getActivityContext(), jsObj.optString("msg", ""));
                        }
                    } catch (JSONException e) {
                        NdToast.showToast(mIBindPhoneView.getActivityContext(), SdkR.string.nduni_un_bind_faild);
                    }
                }
            });
            // Only the request path returns here. Every failed check falls through to the toast
            // below with vInvalid set.
            return;
        }
        NdToast.showToast(mIBindPhoneView.getActivityContext(), myMsg);
        NDInputValidUtil.setInputValid(vInvalid, false);
    }

    /**
     * 格式化手机号，将第4到第9位替换为*
     */
    protected String formatPhone(String phone) {
        // Characters at indices 3 to 8 become '*', and the rest are kept. A shorter number is
        // masked only where it reaches, so "12345" becomes "123**". Null or empty input is
        // returned as given.
        if (!TextUtils.isEmpty(phone)) {
            StringBuilder textsb = new StringBuilder("");
            for (int i = 0; i < phone.length(); i++) {
                if (i >= 3 && i < 9) {
                    textsb.append("*");
                } else {
                    textsb.append(phone.charAt(i));
                }
            }
            return textsb.toString();
        }
        return phone;
    }

    public boolean isModify() {
        return isModify;
    }

    /**
     * 监控输入内容变化
     */
    public void listenerInputChanged() {
        mIBindPhoneView.getEtMobileNo().addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // This only clears the invalid mark. Marking a field invalid happens in doConfirm.
                if (s.toString().length() <= 0
                        || NdValidUtil.isMobileNo(s.toString())) {
                    NDInputValidUtil.setInputValid(mIBindPhoneView.getEtMobileNo(),true);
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

        mIBindPhoneView.getEtVerifyCode().addTextChangedListener(
                new TextWatcher() {

                    @Override
                    public void onTextChanged(CharSequence s, int start,
                                              int before, int count) {
                        if (s.toString().length() <= 0
                                || NdValidUtil.isSmsVerifyCode(s.toString(), 6) || NdValidUtil.isSmsVerifyCode(s.toString(), 7)) {
                            NDInputValidUtil.setInputValid(mIBindPhoneView.getEtVerifyCode(),
                                    true);
                        }
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start,
                                                  int count, int after) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                });
    }

    /**
     * 发送短信验证码
     */
    public void sendVeryfyCode() {
        // The number is not checked here. The button is re-enabled on any failure, but after a
        // success it stays disabled until the countdown ends.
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
                    // A body that does not parse re-enables the button without a toast.
                    e.printStackTrace();
                    mIBindPhoneView.setSendBtn(true);
                }
            }
        });
    }
}
