/*
 * Parses the business part of the init reply, type 16001, whose success code is 20184. It reads a
 * length-prefixed encrypted key, decrypts it, and stores it both locally and in
 * ConstantParam.des_key. The register request and register reply encrypt and decrypt with that
 * shared key. It then skips the extension block and keeps the check code bytes.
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
 * Description:初始化
 * </p>
 */
public class ResponseFromInit extends ResponseBase  {

	private String _key;// des_key;
	private byte[] _checkCodeStream;

	public ResponseFromInit(Context ctx) {
		super(ctx);
	}

	public String getKey() {
		return _key;
	}

	public byte[] getCheckCodeStream() {
		return _checkCodeStream;
	}

	@Override
	protected int getResponseInt() {
		return 16001;
	}

	@Override
	public boolean parseBussinessCode(int busCode) {
		return 20184 == busCode;
	}

	@Override
	protected ReturnInfo<Object> resolveBusiness(InputStream inputStream) {
		ReturnInfo<Object> rr = new ReturnInfo<Object>();
		rr.set(false, 11, "准备执行解析业务数据包");
		try {
			// 返回key长度 2
			int keyLen = InputStreamUtil.getIntFromStream(inputStream, 2);
			// 解析key
			String key = InputStreamUtil.getStringFromStream(inputStream,
					keyLen);
			// Replacing the shared key here is what later register requests and replies rely on,
			// so this reply must be parsed before those run.
			this._key = ConstantParam.des_key = CipherUtil
					.desDecrypt(key, "DES_KEY_PLACEHOLDER");

			// 扩展信息
			int ext_len = InputStreamUtil.getIntFromStream(inputStream, 2);
			// Extension data is read only to move past it.
			if (ext_len != 0) {
				InputStreamUtil.getStringFromStream(inputStream, ext_len);
			}

			// 登陆码长度
			int check_code_len = InputStreamUtil
					.getIntFromStream(inputStream, 2);
			// 解析登陆码
			if (check_code_len != 0) {
				//获取后不用需要解密
				this._checkCodeStream = InputStreamUtil.getByte(inputStream,
						check_code_len, true);
			}
			// The status carried is the header result code; whether it means success is in
			// getCode.
			rr.set(true, getResult(), "执行完成");
		} catch (Exception ex) {
			rr.set(false, 12, "异常解析业务数据包", null, ex);
		}
		return rr;
	}

	@Override
	public String getDefaultDesc() {
		return ctx.getString(SdkR.string.nd_my_str_inner_req_error_20185);
	}
}
