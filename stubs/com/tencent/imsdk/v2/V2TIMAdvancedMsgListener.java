package com.tencent.imsdk.v2;

// Replacement for the IM SDK class of this name (stubs/, see README): in memory, no network.
import java.util.List;

public abstract class V2TIMAdvancedMsgListener {
    public void onRecvNewMessage(V2TIMMessage msg) {}

    public void onRecvC2CReadReceipt(List<V2TIMMessageReceipt> receiptList) {}

    public void onRecvMessageRevoked(String msgID) {}
}
