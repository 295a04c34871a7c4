package com.tencent.imsdk.v2;

// Replacement for the IM SDK class of this name (stubs/, see README): in memory, no network.
public class V2TIMFriendAddApplication {
    final String userID;
    String friendRemark;
    String addWording;
    String addSource;
    int addType = 2;
    // server side: who sent the request, when, and whether the receiver has read it
    String fromUser;
    long addTime;
    boolean read;

    public V2TIMFriendAddApplication(String userID) {
        this.userID = userID;
    }

    public void setFriendRemark(String friendRemark) {
        this.friendRemark = friendRemark;
    }

    public void setAddWording(String addWording) {
        this.addWording = addWording;
    }

    public void setAddSource(String addSource) {
        this.addSource = addSource;
    }

    public void setAddType(int addType) {
        this.addType = addType;
    }
}
