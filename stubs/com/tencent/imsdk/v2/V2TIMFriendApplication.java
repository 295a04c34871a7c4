package com.tencent.imsdk.v2;

// Replacement for the IM SDK class of this name (stubs/, see README): in memory, no network.
public class V2TIMFriendApplication {
    // the other user, as the viewer sees it
    final String userID;
    final long addTime;
    final String addSource;
    final String addWording;
    // 1 received, 2 sent
    final int type;

    V2TIMFriendApplication(String userID, long addTime, String addSource, String addWording, int type) {
        this.userID = userID;
        this.addTime = addTime;
        this.addSource = addSource;
        this.addWording = addWording;
        this.type = type;
    }

    public String getUserID() {
        return userID;
    }

    public String getNickname() {
        return V2TIMManager.profile(userID).getNickName();
    }

    public String getFaceUrl() {
        return V2TIMManager.profile(userID).getFaceUrl();
    }

    public long getAddTime() {
        return addTime;
    }

    public String getAddSource() {
        return addSource;
    }

    public String getAddWording() {
        return addWording;
    }

    public int getType() {
        return type;
    }
}
