package com.lh.cn;

/**
 * Reply of /AppChannelLimit.html: code 1 allowed, 0 refused, -1 no or unparsable reply.
 */
public interface AppChannelLimitResultCallback {
	void onResult(int code, String msg);
}
