/*
 * Simulates the friend relationship service for all users at once. Static maps hold each owner's
 * friends with remarks, black list and named friend groups, and one shared list holds the open
 * requests, so every public method works on the data of whoever is V2TIMManager.loginUser at the
 * moment of the call. Each public method first returns through the callback's onError when
 * V2TIMManager.offline says so, then reads or changes these maps and calls the callback directly
 * on the calling thread. Changes reach the single static listener through V2TIMManager.event,
 * which is given the users touched and a function that builds each viewer's call, so one request
 * shows as received to one side and as sent to the other.
 */
package com.tencent.imsdk.v2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;
import java.util.function.Function;

// Replacement for the IM SDK class of this name (stubs/, see README): in memory, no network.
public class V2TIMFriendshipManager {
    private static final int RESULT_PENDING = 30539;
    private static final int RESULT_REFUSED = 30516;
    private static final int RESULT_NOT_FRIEND = 31704;
    private static final int RESULT_NOT_LISTED = 31705;

    // owner -> friend ID -> the owner's remark for that friend (null for none), in the order added
    private static final Map<String, Map<String, String>> friends = new HashMap<>();
    private static final Map<String, Set<String>> blackLists = new HashMap<>();
    // owner -> friend group name -> friend IDs
    private static final Map<String, Map<String, Set<String>>> friendGroups = new HashMap<>();
    // the open friend requests, each from fromUser to userID
    private static final List<V2TIMFriendAddApplication> applications = new ArrayList<>();
    private static V2TIMFriendshipListener listener;

    private static Map<String, String> friendsOf(String owner) {
        return friends.computeIfAbsent(owner, key -> new LinkedHashMap<>());
    }

    private static Set<String> blackListOf(String owner) {
        return blackLists.computeIfAbsent(owner, key -> new LinkedHashSet<>());
    }

    private static Map<String, Set<String>> groupsOf(String owner) {
        return friendGroups.computeIfAbsent(owner, key -> new LinkedHashMap<>());
    }

    static String remark(String owner, String userID) {
        return friendsOf(owner).get(userID);
    }

    static boolean blocks(String owner, String userID) {
        return blackListOf(owner).contains(userID);
    }

    // 1 only in a's list, 2 only in b's, 3 both, 0 none
    private static int relation(String a, String b) {
        return (friendsOf(a).containsKey(b) ? 1 : 0) | (friendsOf(b).containsKey(a) ? 2 : 0);
    }

    // userID as owner sees them
    private static V2TIMFriendInfo info(String owner, String userID) {
        V2TIMFriendInfo info = new V2TIMFriendInfo();
        info.userID = userID;
        info.friendRemark = remark(owner, userID);
        for (Map.Entry<String, Set<String>> group : groupsOf(owner).entrySet()) {
            if (group.getValue().contains(userID)) {
                info.friendGroups.add(group.getKey());
            }
        }
        V2TIMUserFullInfo profile = V2TIMManager.users.get(userID);
        info.userProfile = profile == null ? null : (V2TIMUserFullInfo) profile.copy();
        return info;
    }

    private static List<V2TIMFriendInfo> infos(String owner, Collection<String> userIDs) {
        List<V2TIMFriendInfo> list = new ArrayList<>();
        for (String userID : userIDs) {
            list.add(info(owner, userID));
        }
        return list;
    }

    private static void event(Collection<String> touched, Function<String, Consumer<V2TIMFriendshipListener>> event) {
        V2TIMManager.event(touched, () -> listener, event);
    }

    private static void befriend(String owner, String userID, String remark) {
        if (!friendsOf(owner).containsKey(userID)) {
            friendsOf(owner).put(userID, remark);
            List<V2TIMFriendInfo> added = infos(owner, Collections.singleton(userID));
            event(Collections.singleton(owner), viewer -> l -> l.onFriendListAdded(added));
        }
    }

    private static void unfriend(String owner, String userID) {
        if (friendsOf(owner).containsKey(userID)) {
            friendsOf(owner).remove(userID);
            for (Set<String> group : groupsOf(owner).values()) {
                group.remove(userID);
            }
            event(Collections.singleton(owner), viewer -> l -> l.onFriendListDeleted(Collections.singletonList(userID)));
        }
    }

    private static void infoChanged(String owner, Collection<String> userIDs) {
        if (!userIDs.isEmpty()) {
            List<V2TIMFriendInfo> changed = infos(owner, userIDs);
            event(Collections.singleton(owner), viewer -> l -> l.onFriendInfoChanged(changed));
        }
    }

    private static V2TIMFriendAddApplication request(String from, String to) {
        for (V2TIMFriendAddApplication application : applications) {
            if (application.fromUser.equals(from) && application.userID.equals(to)) {
                return application;
            }
        }
        return null;
    }

    private static void dropRequest(V2TIMFriendAddApplication request) {
        applications.remove(request);
        event(Arrays.asList(request.fromUser, request.userID), viewer -> l -> l.onFriendApplicationListDeleted(Collections.singletonList(
                viewer.equals(request.fromUser) ? request.userID : request.fromUser)));
    }

    // the request as viewer sees it: received (1) or sent (2)
    private static V2TIMFriendApplication view(V2TIMFriendAddApplication request, String viewer) {
        boolean received = viewer.equals(request.userID);
        return new V2TIMFriendApplication(received ? request.fromUser : request.userID, request.addTime, request.addSource,
                request.addWording, received ? 1 : 2);
    }

    private static V2TIMFriendOperationResult result(String userID, int code) {
        String info = code == 0 ? "" : code == RESULT_PENDING ? "pending" : code == RESULT_REFUSED ? "refused"
                : code == RESULT_NOT_FRIEND ? "not a friend" : "not listed";
        return new V2TIMFriendOperationResult(userID, code, info);
    }

    public void setFriendListener(V2TIMFriendshipListener listener) {
        V2TIMFriendshipManager.listener = listener;
    }

    public void getFriendList(V2TIMValueCallback<List<V2TIMFriendInfo>> callback) {
        if (V2TIMManager.offline(callback::onError)) {
            return;
        }
        callback.onSuccess(infos(V2TIMManager.loginUser, friendsOf(V2TIMManager.loginUser).keySet()));
    }

    public void getFriendsInfo(List<String> userIDList, V2TIMValueCallback<List<V2TIMFriendInfoResult>> callback) {
        if (V2TIMManager.offline(callback::onError)) {
            return;
        }
        String me = V2TIMManager.loginUser;
        List<V2TIMFriendInfoResult> list = new ArrayList<>();
        for (String userID : userIDList) {
            boolean known = V2TIMManager.users.containsKey(userID);
            list.add(new V2TIMFriendInfoResult(known ? 0 : V2TIMManager.ERR_NOT_FOUND, known ? "" : "unknown user",
                    relation(me, userID), info(me, userID)));
        }
        callback.onSuccess(list);
    }

    public void setFriendInfo(V2TIMFriendInfo info, V2TIMCallback callback) {
        if (V2TIMManager.offline(callback::onError)) {
            return;
        }
        String me = V2TIMManager.loginUser;
        if (!friendsOf(me).containsKey(info.userID)) {
            callback.onError(V2TIMManager.ERR_NOT_FOUND, info.userID + " is not a friend");
            return;
        }
        if (info.friendRemark != null) {
            friendsOf(me).put(info.userID, info.friendRemark);
        }
        callback.onSuccess();
        infoChanged(me, Collections.singleton(info.userID));
    }

    public void addFriend(V2TIMFriendAddApplication application, V2TIMValueCallback<V2TIMFriendOperationResult> callback) {
        if (V2TIMManager.offline(callback::onError)) {
            return;
        }
        String me = V2TIMManager.loginUser;
        String to = application.userID;
        if (!V2TIMManager.users.containsKey(to) || me.equals(to)) {
            callback.onError(V2TIMManager.ERR_INVALID, "cannot add " + to);
            return;
        }
        int allowType = V2TIMManager.users.get(to).getAllowType();
        int code = 0;
        if (blocks(to, me) || allowType == 2) {
            code = RESULT_REFUSED;
        } else if (allowType == 1) {
            V2TIMFriendAddApplication old = request(me, to);
            if (old != null) {
                applications.remove(old);
            }
            application.fromUser = me;
            application.addTime = V2TIMManager.now();
            applications.add(application);
            event(Arrays.asList(me, to), viewer -> {
                List<V2TIMFriendApplication> added = Collections.singletonList(view(application, viewer));
                return l -> l.onFriendApplicationListAdded(added);
            });
            code = RESULT_PENDING;
        } else {
            befriend(me, to, application.friendRemark);
            if (application.addType != 1) {
                befriend(to, me, null);
            }
        }
        callback.onSuccess(result(to, code));
    }

    public void deleteFromFriendList(List<String> userIDList, int deleteType, V2TIMValueCallback<List<V2TIMFriendOperationResult>> callback) {
        if (V2TIMManager.offline(callback::onError)) {
            return;
        }
        String me = V2TIMManager.loginUser;
        List<V2TIMFriendOperationResult> results = new ArrayList<>();
        for (String userID : userIDList) {
            if (!friendsOf(me).containsKey(userID)) {
                results.add(result(userID, RESULT_NOT_FRIEND));
                continue;
            }
            unfriend(me, userID);
            if (deleteType == 2) {
                unfriend(userID, me);
            }
            results.add(result(userID, 0));
        }
        callback.onSuccess(results);
    }

    public void checkFriend(String userID, int checkType, V2TIMValueCallback<V2TIMFriendCheckResult> callback) {
        if (V2TIMManager.offline(callback::onError)) {
            return;
        }
        if (!V2TIMManager.users.containsKey(userID)) {
            callback.onError(V2TIMManager.ERR_NOT_FOUND, "unknown user " + userID);
            return;
        }
        int relation = relation(V2TIMManager.loginUser, userID);
        callback.onSuccess(new V2TIMFriendCheckResult(userID, checkType == 1 ? relation & 1 : relation));
    }

    public void getFriendApplicationList(V2TIMValueCallback<V2TIMFriendApplicationResult> callback) {
        if (V2TIMManager.offline(callback::onError)) {
            return;
        }
        String me = V2TIMManager.loginUser;
        List<V2TIMFriendApplication> list = new ArrayList<>();
        int unread = 0;
        for (V2TIMFriendAddApplication request : applications) {
            if (me.equals(request.userID) || me.equals(request.fromUser)) {
                list.add(view(request, me));
            }
            if (me.equals(request.userID) && !request.read) {
                unread++;
            }
        }
        callback.onSuccess(new V2TIMFriendApplicationResult(unread, list));
    }

    public void acceptFriendApplication(V2TIMFriendApplication application, int responseType, V2TIMValueCallback<V2TIMFriendOperationResult> callback) {
        if (V2TIMManager.offline(callback::onError)) {
            return;
        }
        String me = V2TIMManager.loginUser;
        V2TIMFriendAddApplication request = application == null ? null : request(application.userID, me);
        if (request == null || (responseType != 1 && responseType != 2)) {
            callback.onError(V2TIMManager.ERR_INVALID, "no such request, or an unknown response type");
            return;
        }
        befriend(request.fromUser, me, request.friendRemark);
        if (responseType == 2) {
            befriend(me, request.fromUser, null);
        }
        dropRequest(request);
        callback.onSuccess(result(request.fromUser, 0));
    }

    public void refuseFriendApplication(V2TIMFriendApplication application, V2TIMValueCallback<V2TIMFriendOperationResult> callback) {
        if (V2TIMManager.offline(callback::onError)) {
            return;
        }
        V2TIMFriendAddApplication request = application == null ? null : request(application.userID, V2TIMManager.loginUser);
        if (request == null) {
            callback.onError(V2TIMManager.ERR_NOT_FOUND, "no such request");
            return;
        }
        dropRequest(request);
        callback.onSuccess(result(request.fromUser, 0));
    }

    public void deleteFriendApplication(V2TIMFriendApplication application, V2TIMCallback callback) {
        if (V2TIMManager.offline(callback::onError)) {
            return;
        }
        String me = V2TIMManager.loginUser;
        V2TIMFriendAddApplication request = application == null ? null
                : application.type == 1 ? request(application.userID, me) : request(me, application.userID);
        if (request == null) {
            callback.onError(V2TIMManager.ERR_NOT_FOUND, "no such request");
            return;
        }
        dropRequest(request);
        callback.onSuccess();
    }

    public void setFriendApplicationRead(V2TIMCallback callback) {
        if (V2TIMManager.offline(callback::onError)) {
            return;
        }
        String me = V2TIMManager.loginUser;
        for (V2TIMFriendAddApplication request : applications) {
            if (me.equals(request.userID)) {
                request.read = true;
            }
        }
        callback.onSuccess();
        event(Collections.singleton(me), viewer -> V2TIMFriendshipListener::onFriendApplicationListRead);
    }

    public void addToBlackList(List<String> userIDList, V2TIMValueCallback<List<V2TIMFriendOperationResult>> callback) {
        if (V2TIMManager.offline(callback::onError)) {
            return;
        }
        String me = V2TIMManager.loginUser;
        List<V2TIMFriendOperationResult> results = new ArrayList<>();
        List<String> added = new ArrayList<>();
        for (String userID : userIDList) {
            if (!V2TIMManager.users.containsKey(userID)) {
                results.add(new V2TIMFriendOperationResult(userID, V2TIMManager.ERR_NOT_FOUND, "unknown user"));
                continue;
            }
            blackListOf(me).add(userID);
            unfriend(me, userID);
            unfriend(userID, me);
            added.add(userID);
            results.add(result(userID, 0));
        }
        callback.onSuccess(results);
        if (!added.isEmpty()) {
            List<V2TIMFriendInfo> listed = infos(me, added);
            event(Collections.singleton(me), viewer -> l -> l.onBlackListAdd(listed));
        }
    }

    public void deleteFromBlackList(List<String> userIDList, V2TIMValueCallback<List<V2TIMFriendOperationResult>> callback) {
        if (V2TIMManager.offline(callback::onError)) {
            return;
        }
        String me = V2TIMManager.loginUser;
        List<V2TIMFriendOperationResult> results = new ArrayList<>();
        List<String> removed = new ArrayList<>();
        for (String userID : userIDList) {
            boolean listed = blackListOf(me).remove(userID);
            if (listed) {
                removed.add(userID);
            }
            results.add(result(userID, listed ? 0 : RESULT_NOT_LISTED));
        }
        callback.onSuccess(results);
        if (!removed.isEmpty()) {
            event(Collections.singleton(me), viewer -> l -> l.onBlackListDeleted(removed));
        }
    }

    public void getBlackList(V2TIMValueCallback<List<V2TIMFriendInfo>> callback) {
        if (V2TIMManager.offline(callback::onError)) {
            return;
        }
        callback.onSuccess(infos(V2TIMManager.loginUser, blackListOf(V2TIMManager.loginUser)));
    }

    // puts the friends among userIDs into group, with a result for each ID
    private static List<V2TIMFriendOperationResult> addToGroup(Set<String> group, List<String> userIDs) {
        String me = V2TIMManager.loginUser;
        List<V2TIMFriendOperationResult> results = new ArrayList<>();
        List<String> added = new ArrayList<>();
        for (String userID : userIDs) {
            boolean friend = friendsOf(me).containsKey(userID);
            if (friend && group.add(userID)) {
                added.add(userID);
            }
            results.add(result(userID, friend ? 0 : RESULT_NOT_FRIEND));
        }
        infoChanged(me, added);
        return results;
    }

    public void createFriendGroup(String groupName, List<String> userIDList, V2TIMValueCallback<List<V2TIMFriendOperationResult>> callback) {
        if (V2TIMManager.offline(callback::onError)) {
            return;
        }
        Map<String, Set<String>> groups = groupsOf(V2TIMManager.loginUser);
        if (groupName == null || groupName.isEmpty() || groups.containsKey(groupName)) {
            callback.onError(V2TIMManager.ERR_INVALID, "friend group " + groupName + " exists or has no name");
            return;
        }
        Set<String> group = new LinkedHashSet<>();
        groups.put(groupName, group);
        callback.onSuccess(addToGroup(group, userIDList));
    }

    public void getFriendGroups(List<String> groupNameList, V2TIMValueCallback<List<V2TIMFriendGroup>> callback) {
        if (V2TIMManager.offline(callback::onError)) {
            return;
        }
        List<V2TIMFriendGroup> list = new ArrayList<>();
        for (Map.Entry<String, Set<String>> group : groupsOf(V2TIMManager.loginUser).entrySet()) {
            if (groupNameList.isEmpty() || groupNameList.contains(group.getKey())) {
                list.add(new V2TIMFriendGroup(group.getKey(), new ArrayList<>(group.getValue())));
            }
        }
        callback.onSuccess(list);
    }

    public void deleteFriendGroup(List<String> groupNameList, V2TIMCallback callback) {
        if (V2TIMManager.offline(callback::onError)) {
            return;
        }
        String me = V2TIMManager.loginUser;
        Set<String> members = new LinkedHashSet<>();
        for (String groupName : groupNameList) {
            Set<String> group = groupsOf(me).remove(groupName);
            if (group != null) {
                members.addAll(group);
            }
        }
        callback.onSuccess();
        infoChanged(me, members);
    }

    public void renameFriendGroup(String oldName, String newName, V2TIMCallback callback) {
        if (V2TIMManager.offline(callback::onError)) {
            return;
        }
        String me = V2TIMManager.loginUser;
        Map<String, Set<String>> groups = groupsOf(me);
        if (!groups.containsKey(oldName) || newName == null || newName.isEmpty() || groups.containsKey(newName)) {
            callback.onError(V2TIMManager.ERR_INVALID, "cannot rename friend group " + oldName + " to " + newName);
            return;
        }
        Set<String> group = groups.remove(oldName);
        groups.put(newName, group);
        callback.onSuccess();
        infoChanged(me, group);
    }

    public void addFriendsToFriendGroup(String groupName, List<String> userIDList, V2TIMValueCallback<List<V2TIMFriendOperationResult>> callback) {
        if (V2TIMManager.offline(callback::onError)) {
            return;
        }
        Set<String> group = groupsOf(V2TIMManager.loginUser).get(groupName);
        if (group == null) {
            callback.onError(V2TIMManager.ERR_NOT_FOUND, "unknown friend group " + groupName);
            return;
        }
        callback.onSuccess(addToGroup(group, userIDList));
    }

    public void deleteFriendsFromFriendGroup(String groupName, List<String> userIDList, V2TIMValueCallback<List<V2TIMFriendOperationResult>> callback) {
        if (V2TIMManager.offline(callback::onError)) {
            return;
        }
        String me = V2TIMManager.loginUser;
        Set<String> group = groupsOf(me).get(groupName);
        if (group == null) {
            callback.onError(V2TIMManager.ERR_NOT_FOUND, "unknown friend group " + groupName);
            return;
        }
        List<V2TIMFriendOperationResult> results = new ArrayList<>();
        List<String> removed = new ArrayList<>();
        for (String userID : userIDList) {
            boolean listed = group.remove(userID);
            if (listed) {
                removed.add(userID);
            }
            results.add(result(userID, listed ? 0 : RESULT_NOT_LISTED));
        }
        callback.onSuccess(results);
        infoChanged(me, removed);
    }
}
