package com.tencent.imsdk.v2;

import android.graphics.BitmapFactory;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

// Replacement for the IM SDK class of this name (stubs/, see README): in memory, no network.
public class V2TIMMessageManager {
    // every message on the server, oldest first
    static final List<V2TIMMessage> messages = new ArrayList<>();
    // the uploaded files, by UUID
    static final Map<String, byte[]> files = new HashMap<>();
    static final List<V2TIMAdvancedMsgListener> advancedMsgListeners = new ArrayList<>();

    // the width and height of an image file, decoded from its bounds only
    static BitmapFactory.Options bounds(File file) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), options);
        return options;
    }

    // the file at path, or null when there is none
    private static File file(String path) {
        File file = path == null ? null : new File(path);
        return file != null && file.isFile() ? file : null;
    }

    static V2TIMMessage find(String msgID) {
        for (V2TIMMessage record : messages) {
            if (record.msgID.equals(msgID)) {
                return record;
            }
        }
        return null;
    }

    public void addAdvancedMsgListener(V2TIMAdvancedMsgListener listener) {
        advancedMsgListeners.add(listener);
    }

    public void removeAdvancedMsgListener(V2TIMAdvancedMsgListener listener) {
        advancedMsgListeners.remove(listener);
    }

    public V2TIMMessage createTextMessage(String text) {
        return new V2TIMMessage(1, new V2TIMTextElem(text));
    }

    public V2TIMMessage createCustomMessage(byte[] data) {
        return new V2TIMMessage(2, new V2TIMCustomElem(data));
    }

    public V2TIMMessage createImageMessage(String imagePath) {
        File image = file(imagePath);
        return image == null ? null : new V2TIMMessage(3, new V2TIMImageElem(image));
    }

    public V2TIMMessage createSoundMessage(String soundPath, int duration) {
        File sound = file(soundPath);
        return sound == null ? null : new V2TIMMessage(4, new V2TIMSoundElem(sound, duration));
    }

    public V2TIMMessage createVideoMessage(String videoFilePath, String type, int duration, String snapshotPath) {
        File video = file(videoFilePath);
        File snapshot = file(snapshotPath);
        return video == null || snapshot == null ? null : new V2TIMMessage(5, new V2TIMVideoElem(video, duration, snapshot));
    }

    public V2TIMMessage createFileMessage(String filePath, String fileName) {
        File file = file(filePath);
        return file == null ? null : new V2TIMMessage(6, new V2TIMFileElem(file, fileName));
    }

    public V2TIMMessage createLocationMessage(String desc, double longitude, double latitude) {
        return new V2TIMMessage(7, new V2TIMLocationElem(desc, longitude, latitude));
    }

    public V2TIMMessage createFaceMessage(int index, byte[] data) {
        return new V2TIMMessage(8, new V2TIMFaceElem(index, data));
    }

    public void sendMessage(V2TIMMessage message, String receiver, String groupID, int priority, boolean onlineUserOnly,
                            V2TIMOfflinePushInfo offlinePushInfo, V2TIMSendCallback<V2TIMMessage> callback) {
        // priority, onlineUserOnly and offlinePushInfo are ignored here, so an online-only message
        // is still stored in history and kept for receivers who are not logged in, and no offline
        // push is sent, while the SDK neither stores such a message nor delivers it to offline
        // receivers.
        send(message, receiver, groupID, callback);
    }

    // sends message to receiver, or to the members of groupID when receiver is null
    void send(V2TIMMessage message, String receiver, String groupID, V2TIMValueCallback<V2TIMMessage> callback) {
        if (V2TIMManager.offline(callback::onError)) {
            return;
        }
        if (message == null) {
            callback.onError(V2TIMManager.ERR_INVALID, "message is null");
            return;
        }
        String me = V2TIMManager.loginUser;
        Set<String> to = new HashSet<>();
        to.add(me);
        if (receiver != null) {
            if (!V2TIMManager.users.containsKey(receiver)) {
                callback.onError(V2TIMManager.ERR_NOT_FOUND, "unknown user " + receiver);
                return;
            }
            if (V2TIMFriendshipManager.blocks(receiver, me)) {
                callback.onError(V2TIMManager.ERR_REFUSED, receiver + " has blacklisted the sender");
                return;
            }
            to.add(receiver);
        } else {
            V2TIMGroupInfo group = V2TIMGroupManager.groups.get(groupID);
            V2TIMGroupMemberFullInfo member = group == null ? null : group.members.get(me);
            if (member == null) {
                callback.onError(V2TIMManager.ERR_NOT_FOUND, "not a member of group " + groupID);
                return;
            }
            if (member.muteUntil > V2TIMManager.now() || group.allMuted && member.role == 200) {
                callback.onError(V2TIMManager.ERR_NO_RIGHT, "muted in group " + groupID);
                return;
            }
            for (V2TIMGroupMemberFullInfo other : group.members.values()) {
                if (other.recvOpt != 1) {
                    to.add(other.userID);
                }
            }
        }
        Map<String, byte[]> uploads = new HashMap<>();
        try {
            for (Map.Entry<String, String> part : message.elem.parts.entrySet()) {
                uploads.put(part.getKey(), Files.readAllBytes(new File(part.getValue()).toPath()));
            }
        } catch (IOException e) {
            message.status = 3;
            callback.onError(V2TIMManager.ERR_INVALID, e.toString());
            return;
        }
        files.putAll(uploads);
        // Progress is reported once, at 100, after every part has been read, while the SDK reports
        // upload progress in steps as the media uploads.
        if (callback instanceof V2TIMSendCallback) {
            ((V2TIMSendCallback<V2TIMMessage>) callback).onProgress(100);
        }
        V2TIMMessage record = store(message, me, receiver, groupID, to);
        callback.onSuccess(record.view(me));
        deliver(record);
    }

    // puts message on the server as sent by sender, seen by the users in to
    static V2TIMMessage store(V2TIMMessage message, String sender, String receiver, String groupID, Set<String> to) {
        V2TIMUserFullInfo profile = V2TIMManager.profile(sender);
        message.msgID = UUID.randomUUID().toString();
        message.seq = V2TIMManager.nextSeq();
        message.timestamp = V2TIMManager.now();
        message.sender = sender;
        message.nickName = profile.nickName;
        message.faceUrl = profile.faceUrl;
        message.receiver = receiver;
        message.groupID = groupID;
        message.status = 2;
        V2TIMMessage record = message.copy();
        record.to = new HashSet<>(to);
        record.readBy = new HashSet<>();
        record.hiddenFor = new HashSet<>();
        Set<String> fresh = new HashSet<>();
        for (String viewer : to) {
            if (V2TIMConversationManager.last(viewer, record.conversationID(viewer)) == null) {
                fresh.add(viewer);
            }
        }
        messages.add(record);
        if (groupID != null && V2TIMGroupManager.groups.containsKey(groupID)) {
            V2TIMGroupManager.groups.get(groupID).lastMessageTime = record.timestamp;
        }
        for (String viewer : to) {
            V2TIMConversationManager.changed(viewer, record.conversationID(viewer), fresh.contains(viewer));
        }
        return record;
    }

    // hands record to the listeners of each user who receives it, as that user sees it now
    static void deliver(V2TIMMessage record) {
        for (String viewer : record.to) {
            if (viewer.equals(record.receiver) || record.receiver == null && !viewer.equals(record.sender)) {
                deliver(record, viewer);
            }
        }
    }

    private static void deliver(V2TIMMessage record, String viewer) {
        V2TIMMessage view = record.view(viewer);
        V2TIMTextElem text = view.getTextElem();
        V2TIMCustomElem custom = view.getCustomElem();
        V2TIMUserInfo user = V2TIMManager.profile(record.sender).copy();
        V2TIMGroupMemberInfo member = record.groupID == null ? null
                : V2TIMGroupManager.memberView(V2TIMGroupManager.groups.get(record.groupID), record.sender, viewer);
        V2TIMManager.event(viewer, () -> {
            for (V2TIMAdvancedMsgListener listener : new ArrayList<>(advancedMsgListeners)) {
                listener.onRecvNewMessage(view);
            }
            for (V2TIMSimpleMsgListener listener : new ArrayList<>(V2TIMManager.simpleMsgListeners)) {
                if (record.groupID == null && text != null) {
                    listener.onRecvC2CTextMessage(record.msgID, user, text.getText());
                } else if (record.groupID == null && custom != null) {
                    listener.onRecvC2CCustomMessage(record.msgID, user, custom.getData());
                } else if (record.groupID != null && text != null) {
                    listener.onRecvGroupTextMessage(record.msgID, record.groupID, member, text.getText());
                } else if (record.groupID != null && custom != null) {
                    listener.onRecvGroupCustomMessage(record.msgID, record.groupID, member, custom.getData());
                }
            }
        });
    }

    public void getC2CHistoryMessageList(String userID, int count, V2TIMMessage lastMsg, V2TIMValueCallback<List<V2TIMMessage>> callback) {
        if (V2TIMManager.offline(callback::onError)) {
            return;
        }
        if (!V2TIMManager.users.containsKey(userID)) {
            callback.onError(V2TIMManager.ERR_NOT_FOUND, "unknown user " + userID);
            return;
        }
        callback.onSuccess(history("c2c_" + userID, count, lastMsg));
    }

    public void getGroupHistoryMessageList(String groupID, int count, V2TIMMessage lastMsg, V2TIMValueCallback<List<V2TIMMessage>> callback) {
        if (V2TIMManager.offline(callback::onError)) {
            return;
        }
        if (!V2TIMGroupManager.groups.containsKey(groupID)) {
            callback.onError(V2TIMManager.ERR_NOT_FOUND, "unknown group " + groupID);
            return;
        }
        callback.onSuccess(history("group_" + groupID, count, lastMsg));
    }

    // newest first, at most count, older than lastMsg when it is given
    private static List<V2TIMMessage> history(String conversationID, int count, V2TIMMessage lastMsg) {
        String me = V2TIMManager.loginUser;
        long before = lastMsg == null ? Long.MAX_VALUE : lastMsg.seq;
        List<V2TIMMessage> list = new ArrayList<>();
        for (int i = messages.size() - 1; i >= 0 && list.size() < count; i--) {
            V2TIMMessage record = messages.get(i);
            if (record.seq < before && record.visibleTo(me) && record.conversationID(me).equals(conversationID)) {
                list.add(record.view(me));
            }
        }
        return list;
    }

    public void revokeMessage(V2TIMMessage msg, V2TIMCallback callback) {
        if (V2TIMManager.offline(callback::onError)) {
            return;
        }
        V2TIMMessage record = msg == null ? null : find(msg.msgID);
        if (record == null) {
            callback.onError(V2TIMManager.ERR_INVALID, "no such message");
            return;
        }
        String me = V2TIMManager.loginUser;
        if (!me.equals(record.sender)) {
            callback.onError(V2TIMManager.ERR_NO_RIGHT, "only the sender can revoke a message");
            return;
        }
        // No age check is made, so a message of any age can be revoked here, while the SDK's
        // server refuses a revoke once the message is older than the revoke time limit set for the
        // app.
        record.status = 6;
        msg.status = 6;
        callback.onSuccess();
        for (String viewer : record.to) {
            if (record.visibleTo(viewer)) {
                V2TIMManager.event(viewer, () -> {
                    for (V2TIMAdvancedMsgListener listener : new ArrayList<>(advancedMsgListeners)) {
                        listener.onRecvMessageRevoked(record.msgID);
                    }
                });
                V2TIMConversationManager.changed(viewer, record.conversationID(viewer), false);
            }
        }
    }

    public void markC2CMessageAsRead(String userID, V2TIMCallback callback) {
        if (V2TIMManager.offline(callback::onError)) {
            return;
        }
        if (!V2TIMManager.users.containsKey(userID)) {
            callback.onError(V2TIMManager.ERR_NOT_FOUND, "unknown user " + userID);
            return;
        }
        markAsRead("c2c_" + userID);
        callback.onSuccess();
        // the peer gets the receipt
        List<V2TIMMessageReceipt> receipts = new ArrayList<>();
        receipts.add(new V2TIMMessageReceipt(V2TIMManager.loginUser, V2TIMManager.now()));
        V2TIMManager.event(userID, () -> {
            for (V2TIMAdvancedMsgListener listener : new ArrayList<>(advancedMsgListeners)) {
                listener.onRecvC2CReadReceipt(receipts);
            }
        });
    }

    public void markGroupMessageAsRead(String groupID, V2TIMCallback callback) {
        if (V2TIMManager.offline(callback::onError)) {
            return;
        }
        if (!V2TIMGroupManager.groups.containsKey(groupID)) {
            callback.onError(V2TIMManager.ERR_NOT_FOUND, "unknown group " + groupID);
            return;
        }
        markAsRead("group_" + groupID);
        callback.onSuccess();
    }

    // the others' messages in conversationID count as read by the logged-in user
    private static void markAsRead(String conversationID) {
        String me = V2TIMManager.loginUser;
        for (V2TIMMessage record : messages) {
            if (record.visibleTo(me) && !me.equals(record.sender) && record.conversationID(me).equals(conversationID)) {
                record.readBy.add(me);
            }
        }
        V2TIMConversationManager.changed(me, conversationID, false);
    }

    public void deleteMessageFromLocalStorage(V2TIMMessage msg, V2TIMCallback callback) {
        if (V2TIMManager.offline(callback::onError)) {
            return;
        }
        String me = V2TIMManager.loginUser;
        V2TIMMessage record = msg == null ? null : find(msg.msgID);
        if (record == null || !record.visibleTo(me)) {
            callback.onError(V2TIMManager.ERR_INVALID, "no such message");
            return;
        }
        // The hide is stored on the shared server record, so the message stays hidden for this
        // user after a logout and a new login, while the SDK removes only the copy in the device's
        // local storage.
        record.hiddenFor.add(me);
        callback.onSuccess();
        V2TIMConversationManager.changed(me, record.conversationID(me), false);
    }

    public void insertGroupMessageToLocalStorage(V2TIMMessage msg, String groupID, String sender, V2TIMValueCallback<V2TIMMessage> callback) {
        if (V2TIMManager.offline(callback::onError)) {
            return;
        }
        if (msg == null) {
            callback.onError(V2TIMManager.ERR_INVALID, "message is null");
            return;
        }
        if (!V2TIMGroupManager.groups.containsKey(groupID) || !V2TIMManager.users.containsKey(sender)) {
            callback.onError(V2TIMManager.ERR_NOT_FOUND, "unknown group or sender");
            return;
        }
        String me = V2TIMManager.loginUser;
        Set<String> to = new HashSet<>();
        to.add(me);
        callback.onSuccess(store(msg, sender, null, groupID, to).view(me));
    }
}
