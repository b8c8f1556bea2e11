package com.nd.common.net.request;

/**
 * 网络请求回调
 */
public interface RequestCallback
{
	/**
	 * 服务端返回SUCCESS且校验通过
	 */
	void onSuccess(String status, String statusMsg);

	/**
	 * 网络异常、服务端返回非成功状态或校验失败
	 */
	void onFailed(int code, Exception e);
}
