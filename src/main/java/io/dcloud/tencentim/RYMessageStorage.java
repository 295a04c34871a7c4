/*
 * Keeps an in-memory cache of Tencent IM messages as one ordered list per conversation ID in a
 * HashMap. Every lookup, replace and delete matches messages by message ID through checkExists,
 * which returns the first matching index or -1. Adding or updating a message whose ID is already
 * stored replaces it at the same position, so list order stays stable. Batch adds can either
 * prepend or append. No locking is done, and the lists are plain ArrayLists.
 */
package io.dcloud.tencentim;

import com.tencent.imsdk.v2.V2TIMMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RYMessageStorage {
    /**
     * Maps each conversation ID to that conversation's messages, kept in insertion order unless a
     * batch was prepended.
     */
    private Map<String, ArrayList<V2TIMMessage>> messageStore = new HashMap<>();

    public void addMessage(V2TIMMessage message, String conversationId) {
        ArrayList<V2TIMMessage> messages = messageStore.get(conversationId);
        if (messages == null) {
            messages = new ArrayList<V2TIMMessage>();
        }
        // Replacing at the found index keeps the message's position: with [A,B,C] and a new B
        // carrying the same ID, index 1 is removed and refilled, giving [A,B',C].
        int exists = checkExists(message, conversationId);
        if (exists == -1) {
            messages.add(message);
        } else {
            messages.remove(exists);
            messages.add(exists, message);
        }
        // Writing the list back is what registers a newly created list; an existing list is the
        // same object already in the map.
        messageStore.put(conversationId, messages);
    }

    public void deleteMessage(String msgId, String conversationId) {
        ArrayList<V2TIMMessage> messages = messageStore.get(conversationId);
        if (messages == null) {
            return;
        }
        for (V2TIMMessage message : messages) {
            if (message.getMsgID().equals(msgId)) {
                // The loop breaks right after removing, because continuing a for-each over the
                // list after remove would throw ConcurrentModificationException.
                messages.remove(message);
                break;
            }
        }
        messageStore.put(conversationId, messages);
    }

    public void updateMessage(V2TIMMessage message, String conversationId) {
        ArrayList<V2TIMMessage> messages = messageStore.get(conversationId);
        if (messages == null) {
            // When the conversation has no list yet, update behaves like add and creates one.
            this.addMessage(message, conversationId);
            return;
        }
        int exists = checkExists(message, conversationId);
        if (exists == -1) {
            messages.add(message);
        } else {
            messages.remove(exists);
            messages.add(exists, message);
        }
        messageStore.put(conversationId, messages);
    }

    public V2TIMMessage getMessage(String msgId, String conversationId) {
        ArrayList<V2TIMMessage> messages = messageStore.get(conversationId);
        if (messages == null) {
            return null;
        }
        V2TIMMessage foundMsg = null;
        for (V2TIMMessage message : messages) {
            if (message.getMsgID().equals(msgId)) {
                foundMsg = message;
                break;
            }
        }
        return foundMsg;
    }

    public void clearMessage(String conversationId) {
        ArrayList<V2TIMMessage> messages = messageStore.get(conversationId);
        if (messages == null) {
            return;
        }
        // A new empty list is swapped in only for a conversation already stored, so unknown IDs
        // get no entry.
        messages = new ArrayList<V2TIMMessage>();
        messageStore.put(conversationId, messages);
    }

    public void addMessageList(List<V2TIMMessage> messageList, String conversationId, Boolean insertHead) {
        ArrayList<V2TIMMessage> messages = messageStore.get(conversationId);
        ArrayList<V2TIMMessage> newMsg = new ArrayList<V2TIMMessage>();
        for (V2TIMMessage message:messageList) {
            // Duplicates are checked only against the stored list, not within messageList itself,
            // so two equal IDs in one batch are both added.
            if(checkExists(message, conversationId)  == -1) {
                newMsg.add(message);
            }
        }

        if (messages == null) {
            messages = new ArrayList<V2TIMMessage>();
        }
        // Prepending puts the batch, in its own order, ahead of the stored messages: stored [C,D]
        // plus batch [A,B] gives [A,B,C,D].
        if (insertHead) {
            messages.addAll(0, newMsg);
        } else {
            messages.addAll(newMsg);
        }
        messageStore.put(conversationId, messages);
    }

    public void deleteMessageList(List<V2TIMMessage> messageList, String conversationId) {
        ArrayList<V2TIMMessage> messages = messageStore.get(conversationId);
        for (V2TIMMessage message:messageList) {
            // The index is looked up again for each message, so removals that shift later entries
            // don't break the next lookup.
            int index = checkExists(message, conversationId);
            if (index > -1) {
                messages.remove(index);
            }
        }
        messageStore.put(conversationId, messages);
    }
    public int checkExists(V2TIMMessage message, String conversationId) {
        if (message == null) {
            return -1;
        }
        ArrayList<V2TIMMessage> messages = messageStore.get(conversationId);
        if (messages == null) {
            return -1;
        }
        String msgId = message.getMsgID();
        // A linear scan by message ID where the first match wins, so its cost grows with the
        // conversation's length.
        for (int i=0; i<messages.size(); i++) {
            V2TIMMessage _message = messages.get(i);
            if (_message.getMsgID().equals(msgId)) {
                return i;
            }
        }
        return -1;
    }
}
