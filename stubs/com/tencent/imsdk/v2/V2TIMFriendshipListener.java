package com.tencent.imsdk.v2;

// Replacement for the IM SDK class of this name (stubs/, see README): in memory, no network.
import java.util.List;

public abstract class V2TIMFriendshipListener {
    public void onFriendApplicationListAdded(List<V2TIMFriendApplication> applicationList) {}

    public void onFriendApplicationListDeleted(List<String> userIDList) {}

    public void onFriendApplicationListRead() {}

    public void onFriendListAdded(List<V2TIMFriendInfo> friendList) {}

    public void onFriendListDeleted(List<String> userIDList) {}

    public void onBlackListAdd(List<V2TIMFriendInfo> infoList) {}

    public void onBlackListDeleted(List<String> userIDList) {}

    public void onFriendInfoChanged(List<V2TIMFriendInfo> infoList) {}
}
