package com.tencent.imsdk.v2;

// Replacement for the IM SDK class of this name (stubs/, see README): in memory, no network.
import java.util.HashSet;
import java.util.Set;

public class V2TIMMessage implements Cloneable {
    String msgID;
    long timestamp;
    // orders messages on the server; larger is newer
    long seq;
    String sender;
    String nickName;
    String friendRemark;
    String nameCard;
    String faceUrl;
    String groupID;
    String userID;
    // the C2C receiver, null for group messages
    String receiver;
    int status = 1;
    boolean isSelf;
    boolean isRead;
    boolean isPeerRead;
    final int elemType;
    final V2TIMElem elem;
    String localCustomData;
    int localCustomInt;
    // server side: who sees the message, who has read it, who deleted it locally
    Set<String> to = new HashSet<>();
    Set<String> readBy = new HashSet<>();
    Set<String> hiddenFor = new HashSet<>();

    V2TIMMessage(int elemType, V2TIMElem elem) {
        this.elemType = elemType;
        this.elem = elem;
    }

    public String getMsgID() {
        return msgID;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getSender() {
        return sender;
    }

    public String getNickName() {
        return nickName;
    }

    public String getFriendRemark() {
        return friendRemark;
    }

    public String getNameCard() {
        return nameCard;
    }

    public String getFaceUrl() {
        return faceUrl;
    }

    public String getGroupID() {
        return groupID;
    }

    public String getUserID() {
        return userID;
    }

    public int getStatus() {
        return status;
    }

    public boolean isSelf() {
        return isSelf;
    }

    public boolean isRead() {
        return isRead;
    }

    public boolean isPeerRead() {
        return isPeerRead;
    }

    public int getElemType() {
        return elemType;
    }

    public String getLocalCustomData() {
        return localCustomData;
    }

    public int getLocalCustomInt() {
        return localCustomInt;
    }

    public V2TIMTextElem getTextElem() {
        return elem(V2TIMTextElem.class);
    }

    public V2TIMCustomElem getCustomElem() {
        return elem(V2TIMCustomElem.class);
    }

    public V2TIMImageElem getImageElem() {
        return elem(V2TIMImageElem.class);
    }

    public V2TIMSoundElem getSoundElem() {
        return elem(V2TIMSoundElem.class);
    }

    public V2TIMVideoElem getVideoElem() {
        return elem(V2TIMVideoElem.class);
    }

    public V2TIMFileElem getFileElem() {
        return elem(V2TIMFileElem.class);
    }

    public V2TIMLocationElem getLocationElem() {
        return elem(V2TIMLocationElem.class);
    }

    public V2TIMFaceElem getFaceElem() {
        return elem(V2TIMFaceElem.class);
    }

    public V2TIMGroupTipsElem getGroupTipsElem() {
        return elem(V2TIMGroupTipsElem.class);
    }

    private <T extends V2TIMElem> T elem(Class<T> type) {
        return type.isInstance(elem) ? type.cast(elem) : null;
    }

    V2TIMMessage copy() {
        try {
            return (V2TIMMessage) clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    // whether viewer sees this message
    boolean visibleTo(String viewer) {
        return to.contains(viewer) && !hiddenFor.contains(viewer);
    }

    // the conversation this message belongs to, as viewer sees it
    String conversationID(String viewer) {
        if (groupID != null) {
            return "group_" + groupID;
        }
        return "c2c_" + (viewer.equals(sender) ? receiver : sender);
    }

    // this message as viewer sees it
    V2TIMMessage view(String viewer) {
        V2TIMMessage view = copy();
        view.isSelf = viewer.equals(sender);
        view.isRead = view.isSelf || readBy.contains(viewer);
        view.isPeerRead = view.isSelf && receiver != null && readBy.contains(receiver);
        view.userID = receiver == null ? null : view.isSelf ? receiver : sender;
        view.friendRemark = V2TIMFriendshipManager.remark(viewer, sender);
        V2TIMGroupMemberFullInfo member = groupID == null ? null : V2TIMGroupManager.member(groupID, sender);
        view.nameCard = member == null ? null : member.nameCard;
        return view;
    }
}
