/*
 * Each message's what chooses one of three listeners, and arg1 and arg2 are passed on unchanged.
 * Because the handler is bound to the main looper, the listeners run on the main thread whichever
 * thread posted the message.
 */
package com.lh.cn.net.netengine;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Reports the steps of a CNetHttpTransfer request to its listeners on the main looper.
 */
public class MessageHandler extends Handler {

    /**
     * These constants are package-private, so only code in this package, such as CNetHttpTransfer,
     * posts them.
     */
    static final int MSG_PROCESS_COMPLETE = 1;
    static final int MSG_BUILD_CONNECT = 2;
    static final int MSG_PROCESS_ERROR = 3;

    /**
     * The handler holds one listener per kind, and each setter replaces the one before it.
     */
    private OnProcessCompleteListener onProcessCompleteListener;
    private OnBuildConnectListener onBuildConnectListener;
    private OnProcessErrorListener onProcessErrorListener;

    public MessageHandler() {
        super(Looper.getMainLooper());
    }

    public void setOnProcessCompleteListener(OnProcessCompleteListener listener) {
        onProcessCompleteListener = listener;
    }

    public void setOnBuildConnectListener(OnBuildConnectListener listener) {
        onBuildConnectListener = listener;
    }

    public void setOnProcessErrorListener(OnProcessErrorListener listener) {
        onProcessErrorListener = listener;
    }

    /** arg1 = the request id, arg2 = the request type (complete, error) or the connect result. */
    @Override
    public void handleMessage(Message msg) {
        // Any other what is ignored, and a report whose listener is unset is dropped.
        switch (msg.what) {
            case MSG_PROCESS_COMPLETE:
                if (onProcessCompleteListener != null) {
                    onProcessCompleteListener.onProcessComplete(msg.arg1, msg.arg2);
                }
                break;
            case MSG_BUILD_CONNECT:
                if (onBuildConnectListener != null) {
                    // Any exception carried in obj is not passed on here.
                    onBuildConnectListener.onBuildConnect(msg.arg1, msg.arg2);
                }
                break;
            case MSG_PROCESS_ERROR:
                if (onProcessErrorListener != null) {
                    // obj is the Exception that CNetHttpTransfer attaches, and a message posted
                    // without one gives null.
                    onProcessErrorListener.onProcessError(msg.arg1, msg.arg2, (Exception) msg.obj);
                }
                break;
        }
    }

    public interface OnProcessCompleteListener {
        void onProcessComplete(int requestId, int requestType);
    }

    /** result 0 = connected, any other value = the connection failed. */
    public interface OnBuildConnectListener {
        void onBuildConnect(int requestId, int result);
    }

    public interface OnProcessErrorListener {
        void onProcessError(int requestId, int requestType, Exception error);
    }
}
