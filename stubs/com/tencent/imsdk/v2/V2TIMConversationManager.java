/*
 * Builds conversations from V2TIMMessageManager's shared message list each time one is asked for.
 * A conversation exists for a viewer only while that viewer sees at least one message in it, its
 * unread count covers others' messages the viewer has not read, and drafts are kept in two maps
 * under the key viewer/conversationID.
 */
package com.tencent.imsdk.v2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;

// Replacement for the IM SDK class of this name (stubs/, see README): in memory, no network.
public class V2TIMConversationManager {
    static V2TIMConversationListener listener;
    // viewer + "/" + conversation ID -> draft text and the time it was set
    private static final Map<String, String> drafts = new HashMap<>();
    private static final Map<String, Long> draftTimes = new HashMap<>();

    // the newest message that viewer sees in conversationID, or null
    static V2TIMMessage last(String viewer, String conversationID) {
        for (int i = V2TIMMessageManager.messages.size() - 1; i >= 0; i--) {
            V2TIMMessage record = V2TIMMessageManager.messages.get(i);
            if (record.visibleTo(viewer) && record.conversationID(viewer).equals(conversationID)) {
                return record;
            }
        }
        return null;
    }

    // conversationID as viewer sees it, or null when viewer sees no message in it
    private static V2TIMConversation conversation(String viewer, String conversationID) {
        V2TIMMessage last = last(viewer, conversationID);
        if (last == null) {
            return null;
        }
        int unread = 0;
        for (V2TIMMessage record : V2TIMMessageManager.messages) {
            if (record.visibleTo(viewer) && !viewer.equals(record.sender) && !record.readBy.contains(viewer)
                    && record.conversationID(viewer).equals(conversationID)) {
                unread++;
            }
        }
        V2TIMConversation conversation = new V2TIMConversation(conversationID, last.view(viewer), unread);
        if (last.groupID != null) {
            V2TIMGroupInfo group = V2TIMGroupManager.groups.get(last.groupID);
            V2TIMGroupMemberFullInfo member = group == null ? null : group.members.get(viewer);
            conversation.groupID = last.groupID;
            conversation.showName = group == null ? last.groupID : group.groupName;
            conversation.faceUrl = group == null ? null : group.faceUrl;
            conversation.recvOpt = member == null ? 0 : member.recvOpt;
        } else {
            V2TIMUserFullInfo peer = V2TIMManager.profile(conversationID.substring("c2c_".length()));
            conversation.userID = peer.userID;
            conversation.showName = peer.nickName != null ? peer.nickName : peer.userID;
            conversation.faceUrl = peer.faceUrl;
        }
        String key = viewer + "/" + conversationID;
        conversation.draftText = drafts.get(key);
        conversation.draftTimestamp = draftTimes.getOrDefault(key, 0L);
        return conversation;
    }

    // tells viewer's listener that conversationID is new or changed, as viewer sees it now
    static void changed(String viewer, String conversationID, boolean fresh) {
        V2TIMConversation conversation = conversation(viewer, conversationID);
        if (conversation == null) {
            return;
        }
        V2TIMManager.event(viewer, () -> {
            if (listener == null) {
                return;
            }
            if (fresh) {
                listener.onNewConversation(Collections.singletonList(conversation));
            } else {
                listener.onConversationChanged(Collections.singletonList(conversation));
            }
        });
    }

    public void setConversationListener(V2TIMConversationListener listener) {
        V2TIMConversationManager.listener = listener;
    }

    public void getConversationList(long nextSeq, int count, V2TIMValueCallback<V2TIMConversationResult> callback) {
        if (V2TIMManager.offline(callback::onError)) {
            return;
        }
        String me = V2TIMManager.loginUser;
        List<String> ids = new ArrayList<>();
        for (int i = V2TIMMessageManager.messages.size() - 1; i >= 0; i--) {
            V2TIMMessage record = V2TIMMessageManager.messages.get(i);
            if (record.visibleTo(me) && !ids.contains(record.conversationID(me))) {
                ids.add(record.conversationID(me));
            }
        }
        // The stub treats nextSeq as an index into conversations ordered by newest message: with 5
        // conversations, nextSeq 3 and count 10 return positions 3 and 4, with nextSeq 5 and
        // finished true.
        int from = (int) Math.min(Math.max(nextSeq, 0), ids.size());
        int to = Math.min(from + Math.max(count, 0), ids.size());
        List<V2TIMConversation> page = new ArrayList<>();
        for (String id : ids.subList(from, to)) {
            page.add(conversation(me, id));
        }
        callback.onSuccess(new V2TIMConversationResult(page, to, to >= ids.size()));
    }

    // whether the logged-in user sees conversationID; answers an error when not
    private static boolean known(String conversationID, BiConsumer<Integer, String> onError) {
        if (V2TIMManager.offline(onError)) {
            return false;
        }
        if (last(V2TIMManager.loginUser, conversationID) == null) {
            onError.accept(V2TIMManager.ERR_NOT_FOUND, "unknown conversation " + conversationID);
            return false;
        }
        return true;
    }

    public void deleteConversation(String conversationID, V2TIMCallback callback) {
        if (!known(conversationID, callback::onError)) {
            return;
        }
        String me = V2TIMManager.loginUser;
        for (V2TIMMessage record : V2TIMMessageManager.messages) {
            if (record.visibleTo(me) && record.conversationID(me).equals(conversationID)) {
                record.hiddenFor.add(me);
            }
        }
        drafts.remove(me + "/" + conversationID);
        draftTimes.remove(me + "/" + conversationID);
        callback.onSuccess();
    }

    public void setConversationDraft(String conversationID, String draftText, V2TIMCallback callback) {
        if (!known(conversationID, callback::onError)) {
            return;
        }
        String me = V2TIMManager.loginUser;
        drafts.put(me + "/" + conversationID, draftText);
        draftTimes.put(me + "/" + conversationID, V2TIMManager.now());
        callback.onSuccess();
        changed(me, conversationID, false);
    }
}
