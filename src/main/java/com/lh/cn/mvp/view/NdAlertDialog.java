/*
 * Shows one message with a confirm button, and keeps one shared instance that the static instance
 * methods reuse, changing only the message and, in the String variants, the confirm callback. The
 * callback runs on confirm, or on stop if the dialog goes away without confirm. After stopping,
 * the shared instance is dropped so the next call builds a fresh one.
 */
package com.lh.cn.mvp.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lh.cn.r.SdkR;
import com.lh.cn.r.ThemeR;

public class NdAlertDialog extends BaseDialog implements View.OnClickListener{

    private static NdAlertDialog mInstance;

    private TextView mTvAlertContent;
    private Button mBtnConfirm;
    private Runnable mConfirmCallback;

    String mMsg = "";

	public NdAlertDialog(Context context, String msg) {
		super(context);
		mMsg = msg;
	}
	
	public static NdAlertDialog instance(Context context, String msg){
        return instance(context, msg, null);
    }

    /**
     * Reuses the shared instance even for a different Context, and leaves any callback set earlier
     * in place.
     */
    public static NdAlertDialog instance(Context context, int resId){
	    String msg = context.getString(resId);
        if(mInstance == null){
            mInstance = new NdAlertDialog(context, msg);
        }else{
            mInstance.setMsg(msg);
        }

        Log.d("TAG", "instance->msg=" + msg);
        return mInstance;
    }

    public static NdAlertDialog instance(Context context, String msg, Runnable callback){
        if(mInstance == null){
            mInstance = new NdAlertDialog(context, msg);
        }else{
            mInstance.setMsg(msg);
        }

        // Always overwritten, so passing null clears a callback left from an earlier call.
        mInstance.setConfirmCallback(callback);

        Log.d("TAG", "instance->msg=" + msg);
        return mInstance;
    }

	/**
	 * @see com.lh.cn.mvp.view.BaseDialog#getDialog()
	 */
	
	@Override
	public Dialog getDialog() {
		return this;
	}

	/**
	 * @see com.lh.cn.mvp.view.BaseDialog#initView()
	 */
	
	@Override
	protected void initView() {
		mTvAlertContent = (TextView) findViewById(SdkR.id.nd_tv_alert_content);
		mBtnConfirm = (Button) findViewById(SdkR.id.nd_btn_confirm);
		mBtnConfirm.setOnClickListener(this);

		Log.d("TAG", "initView->msg=" + mMsg);
		mTvAlertContent.setText(mMsg);
	}

	/**
	 * @see View.OnClickListener#onClick(View)
	 */
	
	@Override
	public void onClick(View v) {
		if(v.getId() == SdkR.id.nd_btn_confirm){
			Runnable callback = mConfirmCallback;
			// Cleared before closing so that onStop, which runs any remaining callback, cannot run
			// it a second time.
			mConfirmCallback = null;
			closeDialog();
			if(callback != null){
				callback.run();
			}
		}
	}

	/**
	 * @see BaseDialog#onCreate(Bundle)
	 */
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ThemeR.layout.nd_alert_dialog);
	}

	public void setMsg(String msg){
	    mMsg = msg;
	    // Before initView has found the view only the stored text changes; initView applies it
	    // later.
	    if(mTvAlertContent != null) {
            mTvAlertContent.setText(msg);
        }
    }

    public void setConfirmCallback(Runnable callback){
	    mConfirmCallback = callback;
    }

    @Override
    protected void onStop() {
        Log.d("BaseDialog", "onStop");
        super.onStop();
        if(mConfirmCallback != null){
            mConfirmCallback.run();
        }
        mInstance = null;
    }
}
