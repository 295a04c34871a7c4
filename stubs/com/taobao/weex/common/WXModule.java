package com.taobao.weex.common;

import com.taobao.weex.WXSDKInstance;

/**
 * Stand-in for the uni-app/weex host's module base class (stubs/, see README): the host sets
 * mWXSDKInstance before it calls a module's @JSMethods.
 */
public class WXModule {
    public WXSDKInstance mWXSDKInstance;
}
