/*
 * Contract for turning a server reply stream into a ReturnInfo result.
 */
package com.lh.cn.net.response;

import com.lh.cn.net.request.ReturnInfo;

import java.io.InputStream;

public interface IResponse {

	/**
	 * 解析推按返回数据
	 * @param inputStream
	 */
    ReturnInfo<Object> resolve(InputStream inputStream);
}
