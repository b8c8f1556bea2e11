/*
 * Parses the register reply, type 16002, whose success code is 20080. Three length-prefixed blocks
 * follow the header in order: extra information decrypted with the shared DES key, raw check code
 * bytes, and the new account id, also decrypted. A zero length leaves the matching field null.
 */
package com.lh.cn.net.response;

import android.content.Context;

import com.lh.cn.net.ConstantParam;
import com.lh.cn.net.request.ReturnInfo;
import com.lh.cn.net.util.CipherUtil;
import com.lh.cn.net.util.InputStreamUtil;
import com.lh.cn.r.SdkR;

import java.io.InputStream;

/**
 * <p>
 * Description:注册返回数据
 * </p>
 */
public class ResponseRegister extends ResponseBase {

	private byte[] _checkCodeStream;
	/**
	 * 附加信息
	 */
	private String jsonExtr;
	/**
	 * 新注册的账号ID
	 */
	private String accountId;
	
	public ResponseRegister(Context ctx) {
		super(ctx);
	}

	@Override
	protected int getResponseInt() {
		return 16002;
	}

	@Override
	public boolean parseBussinessCode(int busCode) {
		return 20080 == busCode;
	}

	@Override
	protected ReturnInfo<Object> resolveBusiness(InputStream inputStream) {
		ReturnInfo<Object> ri = new ReturnInfo<Object>();
		ri.set(false, 11, "准备执行解析业务数据包");
		try {
			// 返回extr长度 2
			int extrLen = InputStreamUtil.getIntFromStream(inputStream, 2);
			if (extrLen != 0) {
				String extrText = InputStreamUtil.getStringFromStream(
						inputStream, extrLen);
				// 解析extr
				this.jsonExtr = CipherUtil.desDecrypt(extrText,
						ConstantParam.des_key);
			}
			//登陆码
			int checkCodeLen = InputStreamUtil.getIntFromStream(inputStream, 2);
			// 解析登陆码
			if (checkCodeLen != 0) {
				//原样返回
				this._checkCodeStream = InputStreamUtil.getByte(inputStream,
						checkCodeLen,true);
			}
			// This prefix is read even when the earlier blocks were empty, since each zero length
			// still takes two bytes.
			int accountIdLen = InputStreamUtil.getIntFromStream(inputStream, 2);
			// 解析账号ID
			if (accountIdLen != 0) {
				String _accountId = InputStreamUtil.getStringFromStream(inputStream,
						accountIdLen);
				this.accountId = CipherUtil.desDecrypt(_accountId,
						ConstantParam.des_key);
			}
			// True here only means the packet parsed; getCode tells whether registration
			// succeeded.
			ri.set(true, getResult(), "执行完成");
		} catch (Exception ex) {
			ri.set(false, 12, "异常解析业务数据包", null, ex);
		}
		return ri;
	}

	public byte[] getCheckCodeStream() {
		return _checkCodeStream;
	}

	@Override
	public String getDefaultDesc() {
		return ctx.getString(SdkR.string.nd_my_str_inner_req_error_20089);
	}

	public String getExtrJson() {return jsonExtr;}

	public String getAccountId() {
		return accountId;
	}
}
