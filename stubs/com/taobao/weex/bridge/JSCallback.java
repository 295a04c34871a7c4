package com.taobao.weex.bridge;

/**
 * Stand-in for the uni-app/weex host's JS callback (stubs/, see README): the host hands one in
 * with every call; invoke delivers once, invokeAndKeepAlive keeps it open for more deliveries.
 */
public interface JSCallback {
    void invoke(Object data);

    void invokeAndKeepAlive(Object data);
}
