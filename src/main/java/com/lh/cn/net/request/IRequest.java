package com.lh.cn.net.request;

/**
 * A request of the packet protocol: its bytes (header, body, signature).
 */
public interface IRequest {
    ReturnInfo<byte[]> getData();
}
