package com.lh.cn;

/**
 * Result of an account bind (NdBindAccountDialog, NdBindXGAccountDialog).
 */
public interface BindAccountCallback {
	void response(String account, String accountId);
}
