/*
 * Group profile data, plus a members map that makes each instance double as this stub's
 * server-side record of the group; view() copies it into what one user gets back.
 */
package com.tencent.imsdk.v2;

// Replacement for the IM SDK class of this name (stubs/, see README): in memory, no network.
import java.util.LinkedHashMap;
import java.util.Map;

public class V2TIMGroupInfo implements Cloneable {
    String groupID;
    String groupType;
    String groupName;
    String notification;
    String introduction;
    String faceUrl;
    boolean allMuted;
    // -1 until set: createGroup then takes the default of the group type
    int groupAddOpt = -1;
    String owner;
    long createTime;
    long lastInfoTime;
    long lastMessageTime;
    int memberCount;
    int onlineCount;
    int role;
    int recvOpt;
    long joinTime;
    // server side: the members in the order they joined
    Map<String, V2TIMGroupMemberFullInfo> members = new LinkedHashMap<>();

    public void setGroupID(String groupID) {
        this.groupID = groupID;
    }

    public void setGroupType(String groupType) {
        this.groupType = groupType;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setNotification(String notification) {
        this.notification = notification;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public void setFaceUrl(String faceUrl) {
        this.faceUrl = faceUrl;
    }

    public void setAllMuted(boolean allMuted) {
        this.allMuted = allMuted;
    }

    public void setGroupAddOpt(int groupAddOpt) {
        this.groupAddOpt = groupAddOpt;
    }

    public String getGroupID() {
        return groupID;
    }

    public String getGroupType() {
        return groupType;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getNotification() {
        return notification;
    }

    public String getIntroduction() {
        return introduction;
    }

    public String getFaceUrl() {
        return faceUrl;
    }

    public boolean isAllMuted() {
        return allMuted;
    }

    public String getOwner() {
        return owner;
    }

    public long getCreateTime() {
        return createTime;
    }

    public int getGroupAddOpt() {
        return groupAddOpt;
    }

    public long getLastInfoTime() {
        return lastInfoTime;
    }

    public long getLastMessageTime() {
        return lastMessageTime;
    }

    public int getMemberCount() {
        return memberCount;
    }

    public int getOnlineCount() {
        return onlineCount;
    }

    public int getRole() {
        return role;
    }

    public int getRecvOpt() {
        return recvOpt;
    }

    public long getJoinTime() {
        return joinTime;
    }

    // this group as viewer sees it
    V2TIMGroupInfo view(String viewer) {
        V2TIMGroupInfo view;
        try {
            view = (V2TIMGroupInfo) clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
        V2TIMGroupMemberFullInfo member = members.get(viewer);
        view.role = member == null ? 0 : member.role;
        view.recvOpt = member == null ? 0 : member.recvOpt;
        view.joinTime = member == null ? 0 : member.joinTime;
        view.memberCount = members.size();
        // Online count here is just 1 when the logged-in user is a member, else 0, not presence
        // reported by a server.
        view.onlineCount = members.containsKey(V2TIMManager.loginUser) ? 1 : 0;
        view.members = new LinkedHashMap<>();
        return view;
    }
}
