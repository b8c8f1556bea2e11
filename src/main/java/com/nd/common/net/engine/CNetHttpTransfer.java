/*
 * Lazily creates one shared HttpTransferService behind the abstract type, using double-checked
 * locking.
 */
package com.nd.common.net.engine;

import android.content.Context;

import com.nd.common.net.request.BaseRequest;

/**
 * 网络传输引擎入口，实现为 HttpTransferService
 */
public abstract class CNetHttpTransfer {
    private static CNetHttpTransfer instance;

    public static CNetHttpTransfer getInstance() {
        // The unlocked check skips the lock once the instance exists; the second check inside
        // stops two threads from each creating one.
        if (instance == null) {
            synchronized (CNetHttpTransfer.class) {
                if (instance == null) {
                    instance = new HttpTransferService();
                }
            }
        }
        return instance;
    }

    /**
     * POST 请求，结果通过 request 的 onComplete/onProcessError 返回
     *
     * @return 请求句柄
     */
    public abstract int netPostGetData(Context ctx, BaseRequest request);
}
