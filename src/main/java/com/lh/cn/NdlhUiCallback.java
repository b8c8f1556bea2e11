package com.lh.cn;

/**
 * Result of the phone bind pages. callType: 1 query result, 2 info page done, 3 info page
 * alternative, 4 bind done, -1 closed.
 */
public interface NdlhUiCallback {
	void callback(int callType, String data);
}
