package com.lh.cn.net.request;

import android.content.Context;

import com.lh.cn.net.Constant;
import com.lh.cn.net.ConstantParam;
import com.lh.cn.net.NdCallbackListener;
import com.lh.cn.net.response.ResponseFromInit;
import com.lh.cn.net.util.DateUtil;

/**
 * Init: asks for the session, the DES key and a check-code image. The body is only the empty extension (2 bytes of 0), and nothing is signed beyond the header.
 */
public class RequestFromInit extends RequestCommonBase<ResponseFromInit> {

	public RequestFromInit(Context context, NdCallbackListener<ResponseFromInit> callbackListener) {
		super(Constant.REQUEST_INIT, DateUtil.getCurrentDateStamp(), ConstantParam.session_id,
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
	protected ResponseFromInit initResponse() {
		return new ResponseFromInit(this.ctx);
	}
}
