/*
 * Adds asynchronous sending to RequestBase. req makes a fresh response with initResponse, posts
 * the packet from getData to Constant.API_URL and keeps the returned id in reqData. The
 * MessageHandler wired in the constructor routes completion, connect and error events back, and
 * drops any event whose id differs from reqData. Each matching path ends in callBack, which hands
 * the response's code and the response itself to the listener. The listeners write into mResponse,
 * so req must have run before any event for it arrives.
 */
package com.lh.cn.net.request;

import android.content.Context;

import com.lh.cn.net.Constant;
import com.lh.cn.net.NdCallbackListener;
import com.lh.cn.net.netengine.CNetHttpTransfer;
import com.lh.cn.net.netengine.MessageHandler;
import com.lh.cn.net.response.ResponseBase;
import com.lh.cn.net.response.ResponseFromInit;
import com.lh.cn.r.SdkR;

/**
 * 请求的扩展类，新增加一些当前项目需要的额外的功能
 */
public abstract class RequestCommonBase<T extends ResponseBase> extends RequestBase {

    protected final String TAG = getClass().getSimpleName();

    protected Context ctx;

    protected NdCallbackListener<T> callbackListener;

    private MessageHandler messageHandler;

    /**
     * Holds the id returned by the last req call; all three listeners compare event ids against it
     * so that events for other requests are ignored.
     */
    private int reqData;

    protected T mResponse;


    public RequestCommonBase(int requestType, long timeStamp, String sessionNumber, int siteFlat, int encodeType) {
        super(requestType, timeStamp, sessionNumber, siteFlat, encodeType);
        netListener();
    }

    public RequestCommonBase(int requestType, long timeStamp, String sessionNumber, int siteFlat, int encodeType, Context ctx, NdCallbackListener<T> listener) {
        super(requestType, timeStamp, sessionNumber, siteFlat, encodeType);
        this.ctx = ctx;
        this.callbackListener = listener;
        netListener();
    }

    private void netListener() {
        messageHandler = new MessageHandler();
        messageHandler.setOnProcessCompleteListener(new MessageHandler.OnProcessCompleteListener() {

            @Override
            public void onProcessComplete(int requestId, int requestType) {
                // For a request that is not itself an init request, a result of 20005 makes it
                // send a RequestFromInit first. The original response is then delivered only after
                // that init answers, whatever its return code. Init requests skip this branch, so
                // an init never starts another init.
                if (requestId == reqData) {

                    // 判断是否是初始化请求
                    if (!(RequestCommonBase.this instanceof RequestFromInit)) {
                        // 判断是否已经初始化
                        if (20005 == RequestCommonBase.this.mResponse.getResult()) {
                            // 开始进行APP初始化
                            RequestFromInit requestFromInit = new RequestFromInit(ctx,
                                    new NdCallbackListener<ResponseFromInit>() {
                                        @Override
                                        public void callback(int retCode, ResponseFromInit data) {
                                            // 无论初始化是否成功，都回调原请求的结果
                                            callBack(mResponse);
                                        }
                                    });
                            requestFromInit.req();
                        } else {
                            callBack(mResponse);
                        }
                    } else {
                        callBack(mResponse);
                    }

                }
            }

        });

        messageHandler.setOnBuildConnectListener(new MessageHandler.OnBuildConnectListener() {
            @Override
            public void onBuildConnect(int requestId, int result) {
                // A nonzero result means the connection failed, so the response gets code -1 and a
                // localized connect-failure text read through ctx.
                if (result != 0 && requestId == reqData) {
                    mResponse.setCode(-1);
                    mResponse.setDesc(ctx.getString(SdkR.string.nd_my_str_request_connect_fail));
                    callBack(mResponse);
                }
            }

        });
        messageHandler.setOnProcessErrorListener(new MessageHandler.OnProcessErrorListener() {
            @Override
            public void onProcessError(int requestId, int requestType, Exception error) {
                // Errors reported with request type 0 are skipped; matching errors get code -1 and
                // a localized network-error text.
                if (requestId == reqData && requestType != 0) {
                    mResponse.setCode(-1);
                    mResponse.setDesc(ctx.getString(SdkR.string.nd_my_str_net_work_error));
                    callBack(mResponse);
                }
            }
        });


    }


    protected void callBack(T data) {
        callBack(false, data);
    }

    /**
     * Passes data.getCode() as the listener's return code, so a code set above, such as -1,
     * reaches the caller unchanged.
     */
    protected void callBack(boolean isTimeOut, T data) {
        callbackListener.callback(data.getCode(), data);

    }

    protected abstract T initResponse();

    /**
     * 默认的请求方法
     */
    public int req() {
        // A new response is made on every call, so a reused request object does not carry an
        // earlier result; the same object is handed to the transfer along with the packet.
        mResponse = initResponse();
        reqData = CNetHttpTransfer.getInstance().netPostGetData(mResponse, Constant.API_URL, getData().getData(), null,
                messageHandler, ctx);
        return reqData;
    }

}
