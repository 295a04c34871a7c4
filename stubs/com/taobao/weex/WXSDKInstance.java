package com.taobao.weex;

import android.content.Context;

/**
 * Stand-in for the uni-app/weex host's page instance (stubs/, see README): it holds the Context
 * of the page that the module runs in.
 */
public class WXSDKInstance {
    private final Context context;

    public WXSDKInstance(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}
