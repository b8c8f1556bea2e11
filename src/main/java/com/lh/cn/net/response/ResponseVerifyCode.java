/*
 * Parses the verification code reply, type 16003, whose success code is 20182. It skips the
 * extension block, then reads the code bytes and returns them as the ReturnInfo payload.
 */
package com.lh.cn.net.response;

import android.content.Context;

import com.lh.cn.net.request.ReturnInfo;
import com.lh.cn.net.util.InputStreamUtil;
import com.lh.cn.r.SdkR;

import java.io.InputStream;

/**
 * <p>
 * Title: ResponseVerifyCode.java
 * </p>
 * <p>
 * Description:获取验证码
 * </p>
 */
public class ResponseVerifyCode extends ResponseBase {

	private byte[] _checkCodeStream;

	public ResponseVerifyCode(Context ctx) {
		super(ctx);
	}

	public byte[] getCheckCodeStream() {
		return _checkCodeStream;
	}

	@Override
	protected int getResponseInt() {
		return 16003;
	}

	@Override
	public boolean parseBussinessCode(int busCode) {
		return 20182 == busCode;
	}

	@Override
	protected ReturnInfo<Object> resolveBusiness(InputStream inputStream) {
		ReturnInfo<Object> ri = new ReturnInfo<Object>();
		ri.set(false, 11, "准备执行解析业务数据包");
		try {
			int ext_len = InputStreamUtil.getIntFromStream(inputStream, 2);
			if (ext_len != 0) {
				InputStreamUtil.getStringFromStream(inputStream, ext_len);
			}
			// 获取验证码
			int len = InputStreamUtil.getIntFromStream(inputStream, 2);
			// A zero or negative length leaves _checkCodeStream null, so the payload below is
			// null.
			if (len > 0) {
				// Passes false to getByte, while the init and register replies pass true.
				this._checkCodeStream = InputStreamUtil.getByte(inputStream, len,false);
			}
			ri.set(true, getResult(), "执行完成",_checkCodeStream);
		} catch (Exception ex) {
			ri.set(false, 12, "异常解析业务数据包", null, ex);
		}
		return ri;
	}

	@Override
	public String getDefaultDesc() {
		return ctx.getString(SdkR.string.nd_my_str_inner_req_error_20183);
	}
}
