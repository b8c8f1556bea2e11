/*
 * Base for HTTP requests: subclasses supply the URL and the request body, and the network layer
 * passes raw response bytes to onComplete or an error to onProcessError. onComplete parses the
 * bytes into status fields. It runs parseRsp and checkRspSign only when the status is "SUCCESS",
 * reports -4 or -7 otherwise, and routes every outcome to the registered callback.
 */
package com.nd.common.net.request;

import com.nd.common.net.engine.HttpResponse;

import java.util.HashMap;

/**
 * Http Request基类 子类实现构造组装post数据，实现回调接口 重载parseRsp实现数据从包中的解释
 */
public abstract class BaseRequest
{
	protected String status;
	protected String statusMsg;
	/**
	 * Holds the parsed response after onComplete, so parseRsp overrides can read their fields from
	 * it.
	 */
	protected HttpResponse mResponse;

	/**
	 * Optional: every callback path checks for null, so a request without a callback completes
	 * silently.
	 */
	private RequestCallback mCallback;

	/**
	 * 鉴权,true代表验证成功
	 *
	 * @return
	 */
	protected boolean checkRspSign()
	{
		return true;
	}

	/**
	 * 构造完整包体
	 *
	 * @return
	 */
	public abstract byte[] getByteBuffer();

	/**
	 * 获取post包的内容
	 *
	 * @return
	 */
	public HashMap<String, Object> getPostProperty()
	{
		return null;
	}

	/**
	 * 获取请求的Url
	 *
	 * @return
	 */
	public abstract String getUrl();

	/**
	 * 网络回调接口
	 *
	 * @param rspData
	 *            rsp原始字节串
	 */
	public void onComplete(byte[] rspData)
	{
		mResponse = new HttpResponse(rspData);
		status = mResponse.getValueByParam("status");
		statusMsg = mResponse.getValueByParam("statusMsg");

		// The constant is compared first, so a null status takes the -7 failure branch instead of
		// throwing.
		if ("SUCCESS".equals(status))
		{
			// parseRsp runs before the sign check, so overrides fill their fields even when the
			// check then reports -4.
			parseRsp();
			if (checkRspSign())
			{
				if (mCallback != null)
				{
					mCallback.onSuccess(status, statusMsg);
				}
			} else
			{
				// 签名校验失败
				if (mCallback != null)
					mCallback.onFailed(-4, new Exception("MD5 Invalid"));
			}
		} else
		{
			// 服务端返回非成功状态
			if (mCallback != null)
				mCallback.onFailed(-7, new Exception(status + "#" + statusMsg));
		}
	}

	/**
	 * 网络异常回调接口
	 *
	 * @param ioCode
	 *            异常错误码
	 * @param e
	 *            异常原因
	 */
	public void onProcessError(int ioCode, Exception e)
	{
		if (mCallback != null)
			mCallback.onFailed(ioCode, e);
	}

	/**
	 * 数据取出
	 */
	protected void parseRsp()
	{
	}

	/**
	 * 设置网络回调
	 *
	 * @param callback
	 */
	public void setCallback(RequestCallback callback)
	{
		this.mCallback = callback;
	}
}
