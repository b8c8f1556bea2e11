package com.lh.cn.net.request;

/**
 * The outcome of a step of the packet protocol: success, a code, a message and the data it made.
 */
public class ReturnInfo<T> {
    private boolean success;
    private int code;
    private String message;
    private T data;
    private Exception exception;

    public void set(boolean success, int code, String message) {
        set(success, code, message, null, null);
    }

    public void set(boolean success, int code, String message, T data) {
        set(success, code, message, data, null);
    }

    public void set(boolean success, int code, String message, T data, Exception exception) {
        this.success = success;
        this.code = code;
        this.message = message;
        this.data = data;
        this.exception = exception;
    }

    public T getData() {
        return data;
    }
}
