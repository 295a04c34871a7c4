/*
 * A per-viewer snapshot that V2TIMConversationManager fills in; getType answers 2 when groupID is
 * set and 1 otherwise.
 */
package com.tencent.imsdk.v2;

// Replacement for the IM SDK class of this name (stubs/, see README): in memory, no network.
public class V2TIMConversation {
    final String conversationID;
    final V2TIMMessage lastMessage;
    final int unreadCount;
    String userID;
    String groupID;
    String showName;
    String faceUrl;
    int recvOpt;
    String draftText;
    long draftTimestamp;

    V2TIMConversation(String conversationID, V2TIMMessage lastMessage, int unreadCount) {
        this.conversationID = conversationID;
        this.lastMessage = lastMessage;
        this.unreadCount = unreadCount;
    }

    public int getType() {
        return groupID == null ? 1 : 2;
    }

    public String getConversationID() {
        return conversationID;
    }

    public String getUserID() {
        return userID;
    }

    public String getGroupID() {
        return groupID;
    }

    public String getShowName() {
        return showName;
    }

    public String getFaceUrl() {
        return faceUrl;
    }

    public int getRecvOpt() {
        return recvOpt;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public V2TIMMessage getLastMessage() {
        return lastMessage;
    }

    public String getDraftText() {
        return draftText;
    }

    public long getDraftTimestamp() {
        return draftTimestamp;
    }
}
