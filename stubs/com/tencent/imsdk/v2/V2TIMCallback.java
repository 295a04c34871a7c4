package com.tencent.imsdk.v2;

// Replacement for the IM SDK class of this name (stubs/, see README): in memory, no network.
public interface V2TIMCallback {
    void onError(int code, String desc);

    void onSuccess();
}
