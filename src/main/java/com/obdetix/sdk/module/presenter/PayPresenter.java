/*
 * Starts a payment for the request given to the constructor over one of several channels and
 * leaves the remaining flow to PayModel. Each channel method calls KingSoftAccount's pay(), stores
 * a numeric channel code in paymentType, takes a millisecond start time, and asks PayModel for an
 * out-trade number with the request, code and time. The WeChat and Alipay paths first check on the
 * device and either show a toast or switch to a QR-code request. onBack and onClose only pass the
 * navigation event on to the same PayModel.
 */
package com.obdetix.sdk.module.presenter;

import android.app.Activity;

import com.obdetix.sdk.module.dataresult.KingSoftAccount;
import com.obdetix.sdk.module.model.PayModel;
import com.obdetix.sdk.module.pay.PayRequest;
import com.obdetix.sdk.utils.AppInstallUtils;
import com.obdetix.sdk.utils.CommonMethod;
import com.obdetix.sdk.utils.DeviceUtils;

public class PayPresenter {

    private Activity mActivity;

    private static final String WEIXIN_PACKAGENAME = "com.tencent.mm";

    private PayModel mPayModel;

    private PayRequest mPayRequest;
    /**
     * Begins at 0 and is overwritten by whichever channel method runs, so it holds the code of the
     * most recent call only.
     */
    private int paymentType = 0;

    public PayPresenter(Activity activity, PayRequest request) {
        this.mActivity = activity;
        mPayModel = new PayModel(activity);
        mPayRequest = request;
    }

    /**
     * Checks the argument, not mPayRequest, and shows a toast for the first problem found. The
     * null test must come before params.check(), which would otherwise throw on null.
     */
    public boolean checkPayRequest(PayRequest params) {
        if (params == null) {
            CommonMethod.runOnUiToast(mActivity, CommonMethod.getString(mActivity, "ks_pay_request_empty"), 0);
            return false;
        }

        boolean canPay = params.check();
        if (!canPay) {
            CommonMethod.runOnUiToast(mActivity, CommonMethod.getString(mActivity, "ks_pay_paramenter_illegal"), 0);
            return false;
        }
        return true;
    }

    public void wxPay() {
        // Runs before the WeChat check, so the account pay() call happens even when the method
        // ends in the "no WeChat" toast.
        KingSoftAccount.getInstance(mActivity).pay();
        paymentType = 401;
        long startTime = System.currentTimeMillis();
        // The model is only called when WeChat is usable; otherwise the user gets a toast and no
        // trade number is requested.
        if (AppInstallUtils.isWeixinAvailable(mActivity)) {
            mPayModel.getOutTradeNo(this.mPayRequest, paymentType, startTime);
        } else {
            CommonMethod.runOnUiToast(mActivity, CommonMethod.getString(mActivity, "ks_com_kingsoft_toast_no_exit_weixin"), 0);
        }

    }

    public void aliPay() {
        KingSoftAccount.getInstance(mActivity).pay();
        paymentType = 376;
        long startTime = System.currentTimeMillis();
        // Emulators or devices without the Alipay app fall back to QR code payment
        if (DeviceUtils.isSimulator(mActivity) || !AppInstallUtils.isAliPayAvailable(mActivity)) {
            // The QR request passes the literal 416, not paymentType, so paymentType stays 376
            // while the model receives 416.
            mPayModel.getQrOutTradeNo(this.mPayRequest, 416, startTime);
        } else {
            mPayModel.getOutTradeNo(this.mPayRequest, paymentType, startTime);
        }


    }

    public void qqPay() {
        KingSoftAccount.getInstance(mActivity).pay();
        paymentType = 405;
        long startTime = System.currentTimeMillis();
        // Unlike WeChat and Alipay, this goes straight to the model with no check for an installed
        // app.
        mPayModel.getOutTradeNo(this.mPayRequest, paymentType, startTime);

    }

    public void jingDongPay() {
        KingSoftAccount.getInstance(mActivity).pay();
        paymentType = 391;
        long startTime = System.currentTimeMillis();
        mPayModel.getOutTradeNo(this.mPayRequest, paymentType, startTime);

    }

    public void onBack() {
        // Passes straight to the model with no state change here, like onClose below.
        mPayModel.onBack();
    }

    public void onClose() {
        mPayModel.onClose();

    }

}
