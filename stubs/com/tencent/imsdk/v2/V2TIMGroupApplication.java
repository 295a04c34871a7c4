/*
 * Holds one group application in memory, with its handling state and the users who have read it;
 * getType is fixed at 0 here.
 */
package com.tencent.imsdk.v2;

// Replacement for the IM SDK class of this name (stubs/, see README): in memory, no network.
import java.util.HashSet;
import java.util.Set;

public class V2TIMGroupApplication {
    final String groupID;
    final String fromUser;
    final String requestMsg;
    final long addTime;
    String toUser;
    String handledMsg;
    int handleStatus;
    int handleResult;
    // server side: who has read the application
    final Set<String> readBy = new HashSet<>();

    V2TIMGroupApplication(String groupID, String fromUser, String requestMsg, long addTime) {
        this.groupID = groupID;
        this.fromUser = fromUser;
        this.requestMsg = requestMsg;
        this.addTime = addTime;
    }

    public String getGroupID() {
        return groupID;
    }

    public String getFromUser() {
        return fromUser;
    }

    public String getFromUserNickName() {
        return V2TIMManager.profile(fromUser).getNickName();
    }

    public String getFromUserFaceUrl() {
        return V2TIMManager.profile(fromUser).getFaceUrl();
    }

    public String getToUser() {
        return toUser;
    }

    public long getAddTime() {
        return addTime;
    }

    public String getRequestMsg() {
        return requestMsg;
    }

    public String getHandledMsg() {
        return handledMsg;
    }

    public int getType() {
        return 0;
    }

    public int getHandleStatus() {
        return handleStatus;
    }

    public int getHandleResult() {
        return handleResult;
    }
}
