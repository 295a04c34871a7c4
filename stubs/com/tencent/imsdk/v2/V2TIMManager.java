package com.tencent.imsdk.v2;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

/**
 * Replacement for the IM SDK's V2TIMManager (stubs/, see README): the SDK's native core and its
 * cloud server cannot run here, so this package keeps the server's state (users, messages, groups,
 * friendships, files) in memory for the whole process, and it outlives logout and unInitSDK.
 * Callbacks run on the calling thread before the call returns. Events for a user who is not logged
 * in are kept until that user's next login. The login is a sign-in stand-in.
 */
public class V2TIMManager {
    static final int ERR_NOT_LOGGED_IN = 6014;
    static final int ERR_INVALID = 6017;
    static final int ERR_NOT_FOUND = 10010;
    static final int ERR_NO_RIGHT = 10007;
    static final int ERR_REFUSED = 10004;

    private static final V2TIMManager instance = new V2TIMManager();
    private static final V2TIMMessageManager messageManager = new V2TIMMessageManager();
    private static final V2TIMGroupManager groupManager = new V2TIMGroupManager();
    private static final V2TIMConversationManager conversationManager = new V2TIMConversationManager();
    private static final V2TIMFriendshipManager friendshipManager = new V2TIMFriendshipManager();
    private static final V2TIMOfflinePushManager offlinePushManager = new V2TIMOfflinePushManager();

    static final Map<String, V2TIMUserFullInfo> users = new LinkedHashMap<>();
    static final List<V2TIMSimpleMsgListener> simpleMsgListeners = new ArrayList<>();
    static V2TIMGroupListener groupListener;
    static String loginUser;
    // the events for users who were not logged in, each user's in order, until their next login
    private static final Map<String, List<Runnable>> kept = new LinkedHashMap<>();
    private static int sdkAppID;
    private static V2TIMSDKListener sdkListener;
    private static long seq;

    public static V2TIMManager getInstance() {
        return instance;
    }

    public static V2TIMMessageManager getMessageManager() {
        return messageManager;
    }

    public static V2TIMGroupManager getGroupManager() {
        return groupManager;
    }

    public static V2TIMConversationManager getConversationManager() {
        return conversationManager;
    }

    public static V2TIMFriendshipManager getFriendshipManager() {
        return friendshipManager;
    }

    public static V2TIMOfflinePushManager getOfflinePushManager() {
        return offlinePushManager;
    }

    // answers an error and returns true when nobody is logged in
    static boolean offline(BiConsumer<Integer, String> onError) {
        if (loginUser == null) {
            onError.accept(ERR_NOT_LOGGED_IN, "not logged in");
            return true;
        }
        return false;
    }

    // runs event now when userID is logged in, else keeps it for userID's next login
    static void event(String userID, Runnable event) {
        if (userID.equals(loginUser)) {
            event.run();
        } else {
            kept.computeIfAbsent(userID, key -> new ArrayList<>()).add(event);
        }
    }

    // hands each touched user the event on the listener set when it runs, with its values taken now as that user sees them
    static <L> void event(Collection<String> touched, Supplier<L> listener, Function<String, Consumer<L>> event) {
        for (String userID : new ArrayList<>(touched)) {
            Consumer<L> now = event.apply(userID);
            event(userID, () -> {
                L current = listener.get();
                if (current != null) {
                    now.accept(current);
                }
            });
        }
    }

    static long nextSeq() {
        return ++seq;
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    // the profile of a user; a bare one for an unknown ID
    static V2TIMUserFullInfo profile(String userID) {
        V2TIMUserFullInfo info = users.get(userID);
        if (info == null) {
            info = new V2TIMUserFullInfo();
            info.userID = userID;
        }
        return info;
    }

    /**
     * context and config are ignored in this stub, while the SDK takes its log settings from
     * config.
     */
    public boolean initSDK(Context context, int sdkAppID, V2TIMSDKConfig config, V2TIMSDKListener listener) {
        if (sdkAppID <= 0) {
            return false;
        }
        V2TIMManager.sdkAppID = sdkAppID;
        sdkListener = listener;
        return true;
    }

    public void unInitSDK() {
        sdkAppID = 0;
        sdkListener = null;
        loginUser = null;
    }

    public void login(String userID, String userSig, V2TIMCallback callback) {
        if (sdkAppID <= 0) {
            callback.onError(ERR_INVALID, "SDK not initialized");
            return;
        }
        // Only the emptiness of userSig is checked here, while the SDK's server verifies the
        // signature against sdkAppID and userID and fails the login when it is invalid or expired.
        if (userID == null || userID.isEmpty() || userSig == null || userSig.isEmpty()) {
            callback.onError(ERR_INVALID, "userID and userSig must not be empty");
            return;
        }
        if (sdkListener != null) {
            sdkListener.onConnecting();
        }
        if (!users.containsKey(userID)) {
            users.put(userID, profile(userID));
        }
        loginUser = userID;
        if (sdkListener != null) {
            sdkListener.onConnectSuccess();
        }
        V2TIMConversationListener conversationListener = V2TIMConversationManager.listener;
        if (conversationListener != null) {
            conversationListener.onSyncServerStart();
            conversationListener.onSyncServerFinish();
        }
        callback.onSuccess();
        List<Runnable> missed = kept.remove(userID);
        for (Runnable event : missed == null ? new ArrayList<Runnable>() : missed) {
            event.run();
        }
    }

    public void logout(V2TIMCallback callback) {
        if (offline(callback::onError)) {
            return;
        }
        loginUser = null;
        callback.onSuccess();
    }

    public String getLoginUser() {
        return loginUser == null ? "" : loginUser;
    }

    /**
     * Only 1 (logged in) and 3 (logged out) occur here because login finishes within the call,
     * while the SDK also reports 2 while a login is under way.
     */
    public int getLoginStatus() {
        return loginUser == null ? 3 : 1;
    }

    public void getUsersInfo(List<String> userIDList, V2TIMValueCallback<List<V2TIMUserFullInfo>> callback) {
        if (offline(callback::onError)) {
            return;
        }
        List<V2TIMUserFullInfo> infoList = new ArrayList<>();
        for (String userID : userIDList) {
            if (users.containsKey(userID)) {
                infoList.add((V2TIMUserFullInfo) users.get(userID).copy());
            }
        }
        callback.onSuccess(infoList);
    }

    public void setSelfInfo(V2TIMUserFullInfo info, V2TIMCallback callback) {
        if (offline(callback::onError)) {
            return;
        }
        V2TIMUserFullInfo self = users.get(loginUser);
        // Only these five fields are taken from info, while the SDK's setSelfInfo also updates
        // fields such as birthday, level, role and custom info, which are ignored here.
        if (info.nickName != null) {
            self.nickName = info.nickName;
        }
        if (info.faceUrl != null) {
            self.faceUrl = info.faceUrl;
        }
        if (info.selfSignature != null) {
            self.selfSignature = info.selfSignature;
        }
        if (info.gender != null) {
            self.gender = info.gender;
        }
        if (info.allowType != null) {
            self.allowType = info.allowType;
        }
        callback.onSuccess();
        if (sdkListener != null) {
            sdkListener.onSelfInfoUpdated((V2TIMUserFullInfo) self.copy());
        }
    }

    public void addSimpleMsgListener(V2TIMSimpleMsgListener listener) {
        simpleMsgListeners.add(listener);
    }

    public void removeSimpleMsgListener(V2TIMSimpleMsgListener listener) {
        simpleMsgListeners.remove(listener);
    }

    public void sendC2CTextMessage(String text, String userID, V2TIMValueCallback<V2TIMMessage> callback) {
        messageManager.send(messageManager.createTextMessage(text), userID, null, callback);
    }

    public void sendC2CCustomMessage(byte[] customData, String userID, V2TIMValueCallback<V2TIMMessage> callback) {
        messageManager.send(messageManager.createCustomMessage(customData), userID, null, callback);
    }

    /**
     * priority is ignored here, while the SDK uses it to choose which group messages to drop when
     * the group's message rate is too high.
     */
    public void sendGroupTextMessage(String text, String groupID, int priority, V2TIMValueCallback<V2TIMMessage> callback) {
        messageManager.send(messageManager.createTextMessage(text), null, groupID, callback);
    }

    public void sendGroupCustomMessage(byte[] customData, String groupID, int priority, V2TIMValueCallback<V2TIMMessage> callback) {
        messageManager.send(messageManager.createCustomMessage(customData), null, groupID, callback);
    }

    public void setGroupListener(V2TIMGroupListener listener) {
        groupListener = listener;
    }

    public void createGroup(String groupType, String groupID, String groupName, V2TIMValueCallback<String> callback) {
        V2TIMGroupInfo info = new V2TIMGroupInfo();
        info.setGroupType(groupType);
        info.setGroupID(groupID);
        info.setGroupName(groupName);
        groupManager.createGroup(info, new ArrayList<>(), callback);
    }

    public void joinGroup(String groupID, String message, V2TIMCallback callback) {
        groupManager.join(groupID, message, callback);
    }

    public void quitGroup(String groupID, V2TIMCallback callback) {
        groupManager.quit(groupID, callback);
    }

    public void dismissGroup(String groupID, V2TIMCallback callback) {
        groupManager.dismiss(groupID, callback);
    }
}
