package com.lh.cn.net.request;

import android.content.Context;

import com.lh.cn.net.Constant;
import com.lh.cn.net.ConstantParam;
import com.lh.cn.net.NdCallbackListener;
import com.lh.cn.net.response.ResponseVerifyCode;
import com.lh.cn.net.util.DateUtil;

/**
 * Asks for a new check-code image. The body is only the empty extension (2 bytes of 0), and nothing is signed beyond the header.
 */
public class RequestGetVerifyCode extends RequestCommonBase<ResponseVerifyCode> {

	public RequestGetVerifyCode(Context context, NdCallbackListener<ResponseVerifyCode> callbackListener) {
		super(Constant.REQUEST_GET_CODE, DateUtil.getCurrentDateStamp(), ConstantParam.session_id,
				Constant.REG_PLAT, 1, context, callbackListener);
	}

	@Override
	protected byte[] getBusiness() {
		return getExtern();
	}

	@Override
	protected String getSignatureBusiness() {
		return "";
	}

	@Override
	protected ResponseVerifyCode initResponse() {
		return new ResponseVerifyCode(this.ctx);
	}
}
