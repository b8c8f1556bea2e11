/*
 * HTTP contract: post sends string parameters with no result callback, while each get reports the
 * response body or an error code to its listener.
 */
package com.obdetix.sdk.api.http;

import java.util.HashMap;

public interface Http {

	void post(String url, HashMap<String, String> params);

	void get(String url, RequestListener listener);

	void get(String url, WxQrRequestListener listener);

	interface RequestListener {

		void onSuccess(String response);

		void onFailure(int errorId);

	}

	interface WxQrRequestListener {

		void onSuccess(String response);

		void onFailure(int errorId);

	}

}
