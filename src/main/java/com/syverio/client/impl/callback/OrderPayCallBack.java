/*
 * Wraps the game's PayCallBack and passes every outcome straight through, except failures with
 * code 2010, whose message holds a JSON object. For those, the JSON code picks a plain tip dialog
 * or a dialog offering identity verification, both shown on the stored Activity. In that case the
 * game's onPayFail runs only when the user dismisses the dialog. A JSON without a code, a code
 * outside the handled set, or a parse error falls back to an immediate onPayFail.
 */
package com.syverio.client.impl.callback;

import android.app.Activity;

import com.obdetix.sdk.config.KSGameSdk;
import com.syverio.client.api.callback.PayCallBack;
import com.syverio.client.api.entity.PayInfo;
import com.syverio.client.api.entity.PayResult;
import com.syverio.client.api.utils.XGLog;
import com.syverio.client.support.PayTipDialog;
import com.syverio.client.support.TouristPayTipDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderPayCallBack implements com.syverio.client.api.callback.PayCallBack {

    private PayCallBack mPayCallBack=null;
    private Activity mActivity =null;

    public OrderPayCallBack(Activity mActivity,PayCallBack mPayCallBack){
        this.mPayCallBack=mPayCallBack;
        this.mActivity=mActivity;
    }


    @Override
    public void onPayCancel(final PayInfo payInfo, final PayResult payResult) {
        mPayCallBack.onPayCancel(payInfo, payResult);
    }

    @Override
    public void onPayFail(final PayInfo payInfo, final PayResult payResult) {
        XGLog.d("OrderPayCallBack----->onPayFail:"+ payResult.toJson());
        try{
            if (payResult.getCode() != 2010) {
                mPayCallBack.onPayFail(payInfo,payResult);
            }else{
                // 2010 时 msg 为 JSON,按其中的 code 决定提示方式
                JSONObject json = new JSONObject(payResult.getMsg());
                // Without a code field, the raw JSON message is passed to the game unchanged.
                if (!json.has("code")){
                    mPayCallBack.onPayFail(payInfo,payResult);
                }else{
                    // The code is read as a string and parsed. For example,
                    // {"code":"-17","msg":"..."} gives -17 and the verification dialog.
                    int code=Integer.valueOf((String) json.get("code"));
                    switch (code){
                        case -12:
                        case -13:
                        case -14:
                        case -15:
                        case -16:
                            // The JSON msg replaces the raw JSON in the result, so the dialog and
                            // the game's later onPayFail both see the readable message.
                            payResult.setMsg((String) json.get("msg"));
                            showTip(payInfo,payResult);
                            break;
                        case -17:
                            payResult.setMsg((String) json.get("msg"));
                            showTouristPayTip(payInfo,payResult);
                            break;
                        // -4 is handled the same way as -17.
                        case -4:
                            payResult.setMsg((String) json.get("msg"));
                            showTouristPayTip(payInfo,payResult);
                            break;
                        default:
                            mPayCallBack.onPayFail(payInfo,payResult);
                            break;

                    }
                }
            }
        }catch (JSONException e){
            e.printStackTrace();
            // Unparsable JSON still reaches the game as a failure, with the raw message left in
            // place.
            mPayCallBack.onPayFail(payInfo,payResult);
        }
    }

    @Override
    public void onPayOthers(final PayInfo payInfo, final PayResult payResult) {
        mPayCallBack.onPayOthers(payInfo, payResult);
    }

    @Override
    public void onPayProgress(PayInfo payInfo, PayResult payResult) {
        mPayCallBack.onPayProgress(payInfo, payResult);
    }

    @Override
    public void onPaySuccess(PayInfo payInfo, PayResult payResult) {
        mPayCallBack.onPaySuccess(payInfo, payResult);
    }

    /**
     * Both dialog buttons end with onPayFail, so the game learns of the failure either way. The
     * real-name button first starts identity verification through KSGameSdk on the same Activity.
     */
    private void showTouristPayTip(final PayInfo payInfo, final PayResult payResult){
        new TouristPayTipDialog(mActivity)
                .setOnRealNameClickListener(new TouristPayTipDialog.OnRealNameClickListener() {
                    @Override
                    public void onCloseClickListener() {
                        mPayCallBack.onPayFail(payInfo,payResult);

                    }

                    @Override
                    public void onRealNameClickListener() {
                        KSGameSdk.getInstance().doIdentify(mActivity);
                        mPayCallBack.onPayFail(payInfo,payResult);

                    }
                }).show();
    }


    /**
     * The game's failure callback waits until OK is pressed. The dialog shows the message taken
     * from the JSON.
     */
    private void showTip(final PayInfo payInfo, final PayResult payResult) {
        new PayTipDialog(mActivity)
                .setMessage(payResult.getMsg())
                .setOKClickListener(new PayTipDialog.OnOKClickListener() {
                    @Override
                    public void onOKClickListener() {
                        mPayCallBack.onPayFail(payInfo, payResult);
                    }
                })
                .show();
    }



}
