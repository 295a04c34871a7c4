/*
 * Keeps all groups, members and join applications in static in-memory collections shared by every
 * instance, where the real SDK asks its server. Most operations first check the logged-in user's
 * role through group(), then change the maps and answer the callback. Only after that do they send
 * listener events and a group tips message to the affected users.
 */
package com.tencent.imsdk.v2;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.function.Function;

// Replacement for the IM SDK class of this name (stubs/, see README): in memory, no network.
public class V2TIMGroupManager {
    private static final int OWNER = 400;
    private static final int ADMIN = 300;
    private static final int MEMBER = 200;
    private static final int PAGE = 100;

    static final Map<String, V2TIMGroupInfo> groups = new LinkedHashMap<>();
    static final List<V2TIMGroupApplication> applications = new ArrayList<>();
    private static int created;

    static V2TIMGroupMemberFullInfo member(String groupID, String userID) {
        V2TIMGroupInfo group = groups.get(groupID);
        return group == null ? null : group.members.get(userID);
    }

    // userID in group as viewer sees them; a bare member when userID has left
    static V2TIMGroupMemberFullInfo memberView(V2TIMGroupInfo group, String userID, String viewer) {
        V2TIMGroupMemberFullInfo member = group == null ? null : group.members.get(userID);
        V2TIMGroupMemberFullInfo view = member == null ? new V2TIMGroupMemberFullInfo() : (V2TIMGroupMemberFullInfo) member.copy();
        V2TIMUserFullInfo profile = V2TIMManager.profile(userID);
        view.userID = userID;
        view.nickName = profile.nickName;
        view.faceUrl = profile.faceUrl;
        view.friendRemark = V2TIMFriendshipManager.remark(viewer, userID);
        return view;
    }

    private static List<V2TIMGroupMemberInfo> memberViews(V2TIMGroupInfo group, Collection<String> userIDs, String viewer) {
        List<V2TIMGroupMemberInfo> list = new ArrayList<>();
        for (String userID : userIDs) {
            list.add(memberView(group, userID, viewer));
        }
        return list;
    }

    private static void event(Collection<String> touched, Function<String, Consumer<V2TIMGroupListener>> event) {
        V2TIMManager.event(touched, () -> V2TIMManager.groupListener, event);
    }

    private static Set<String> with(V2TIMGroupInfo group, Collection<String> others) {
        Set<String> users = new HashSet<>(group.members.keySet());
        users.addAll(others);
        return users;
    }

    // adds a tips message by the logged-in user to the group's history, seen by members and others
    private static void tips(V2TIMGroupInfo group, int type, Collection<String> memberIDs, List<V2TIMGroupChangeInfo> changes,
                             List<V2TIMGroupMemberChangeInfo> memberChanges, Collection<String> others) {
        String me = V2TIMManager.loginUser;
        V2TIMGroupTipsElem elem = new V2TIMGroupTipsElem(group.groupID, type, memberView(group, me, me), memberViews(group, memberIDs, me),
                changes, memberChanges, group.members.size());
        V2TIMMessageManager.deliver(V2TIMMessageManager.store(new V2TIMMessage(9, elem), me, null, group.groupID, with(group, others)));
    }

    private static void add(V2TIMGroupInfo group, String userID, int role) {
        V2TIMGroupMemberFullInfo member = new V2TIMGroupMemberFullInfo();
        member.userID = userID;
        member.role = role;
        member.joinTime = V2TIMManager.now();
        group.members.put(userID, member);
    }

    // the group, when it exists and the logged-in user holds at least role in it (0: any user)
    private static V2TIMGroupInfo group(String groupID, int role, BiConsumer<Integer, String> onError) {
        if (V2TIMManager.offline(onError)) {
            return null;
        }
        V2TIMGroupInfo group = groups.get(groupID);
        if (group == null) {
            onError.accept(V2TIMManager.ERR_NOT_FOUND, "unknown group " + groupID);
            return null;
        }
        V2TIMGroupMemberFullInfo member = group.members.get(V2TIMManager.loginUser);
        if (role > 0 && (member == null || member.role < role)) {
            onError.accept(V2TIMManager.ERR_NO_RIGHT, "not allowed in group " + groupID);
            return null;
        }
        return group;
    }

    private static int myRole(V2TIMGroupInfo group) {
        return group.members.get(V2TIMManager.loginUser).role;
    }

    public void createGroup(V2TIMGroupInfo info, List<V2TIMCreateGroupMemberInfo> memberList, V2TIMValueCallback<String> callback) {
        if (V2TIMManager.offline(callback::onError)) {
            return;
        }
        String groupID = info.groupID;
        if (groupID == null || groupID.isEmpty()) {
            do {
                // A generated ID here is a local counter behind the fixed prefix, skipping IDs
                // already in use; the real server assigns its own IDs.
                groupID = "@TGS#" + (++created);
            } while (groups.containsKey(groupID));
        } else if (groups.containsKey(groupID)) {
            callback.onError(V2TIMManager.ERR_INVALID, "group ID " + groupID + " is taken");
            return;
        }
        for (V2TIMCreateGroupMemberInfo member : memberList) {
            if (!V2TIMManager.users.containsKey(member.userID)) {
                callback.onError(V2TIMManager.ERR_NOT_FOUND, "unknown user " + member.userID);
                return;
            }
        }
        String me = V2TIMManager.loginUser;
        V2TIMGroupInfo group = info.view(me);
        group.groupID = groupID;
        group.owner = me;
        group.createTime = V2TIMManager.now();
        group.lastInfoTime = group.createTime;
        if (group.groupAddOpt < 0) {
            group.groupAddOpt = "Work".equals(group.groupType) ? 0 : "Public".equals(group.groupType) ? 1 : 2;
        }
        add(group, me, OWNER);
        for (V2TIMCreateGroupMemberInfo member : memberList) {
            if (!me.equals(member.userID)) {
                add(group, member.userID, member.role == ADMIN ? ADMIN : MEMBER);
            }
        }
        groups.put(groupID, group);
        callback.onSuccess(groupID);
        String id = groupID;
        event(group.members.keySet(), viewer -> listener -> listener.onGroupCreated(id));
    }

    void join(String groupID, String message, V2TIMCallback callback) {
        V2TIMGroupInfo group = group(groupID, 0, callback::onError);
        if (group == null) {
            return;
        }
        String me = V2TIMManager.loginUser;
        if (group.members.containsKey(me)) {
            callback.onError(V2TIMManager.ERR_INVALID, "already a member of group " + groupID);
            return;
        }
        if (group.groupAddOpt == 0) {
            callback.onError(V2TIMManager.ERR_REFUSED, "group " + groupID + " takes no join requests");
            return;
        }
        if (group.groupAddOpt == 1) {
            applications.add(new V2TIMGroupApplication(groupID, me, message, V2TIMManager.now()));
            callback.onSuccess();
            Set<String> managers = new HashSet<>();
            for (V2TIMGroupMemberFullInfo member : group.members.values()) {
                if (member.role >= ADMIN) {
                    managers.add(member.userID);
                }
            }
            event(managers, viewer -> {
                V2TIMGroupMemberInfo applicant = memberView(group, me, viewer);
                return listener -> listener.onReceiveJoinApplication(groupID, applicant, message);
            });
            return;
        }
        add(group, me, MEMBER);
        callback.onSuccess();
        event(group.members.keySet(), viewer -> {
            List<V2TIMGroupMemberInfo> entered = memberViews(group, Collections.singleton(me), viewer);
            return listener -> listener.onMemberEnter(groupID, entered);
        });
        tips(group, 1, Collections.singleton(me), null, null, Collections.emptySet());
    }

    void quit(String groupID, V2TIMCallback callback) {
        V2TIMGroupInfo group = group(groupID, MEMBER, callback::onError);
        if (group == null) {
            return;
        }
        String me = V2TIMManager.loginUser;
        if (myRole(group) == OWNER) {
            callback.onError(V2TIMManager.ERR_REFUSED, "the owner cannot quit; transfer or dismiss the group first");
            return;
        }
        group.members.remove(me);
        callback.onSuccess();
        event(Collections.singleton(me), viewer -> listener -> listener.onQuitFromGroup(groupID));
        event(group.members.keySet(), viewer -> {
            V2TIMGroupMemberInfo left = memberView(group, me, viewer);
            return listener -> listener.onMemberLeave(groupID, left);
        });
        tips(group, 3, Collections.singleton(me), null, null, Collections.singleton(me));
    }

    void dismiss(String groupID, V2TIMCallback callback) {
        V2TIMGroupInfo group = group(groupID, OWNER, callback::onError);
        if (group == null) {
            return;
        }
        groups.remove(groupID);
        callback.onSuccess();
        String me = V2TIMManager.loginUser;
        event(group.members.keySet(), viewer -> {
            V2TIMGroupMemberInfo opUser = memberView(group, me, viewer);
            return listener -> listener.onGroupDismissed(groupID, opUser);
        });
    }

    public void getJoinedGroupList(V2TIMValueCallback<List<V2TIMGroupInfo>> callback) {
        if (V2TIMManager.offline(callback::onError)) {
            return;
        }
        List<V2TIMGroupInfo> list = new ArrayList<>();
        for (V2TIMGroupInfo group : groups.values()) {
            if (group.members.containsKey(V2TIMManager.loginUser)) {
                list.add(group.view(V2TIMManager.loginUser));
            }
        }
        callback.onSuccess(list);
    }

    public void getGroupsInfo(List<String> groupIDList, V2TIMValueCallback<List<V2TIMGroupInfoResult>> callback) {
        if (V2TIMManager.offline(callback::onError)) {
            return;
        }
        List<V2TIMGroupInfoResult> list = new ArrayList<>();
        for (String groupID : groupIDList) {
            V2TIMGroupInfo group = groups.get(groupID);
            if (group == null) {
                V2TIMGroupInfo unknown = new V2TIMGroupInfo();
                unknown.groupID = groupID;
                list.add(new V2TIMGroupInfoResult(V2TIMManager.ERR_NOT_FOUND, "unknown group", unknown));
            } else {
                list.add(new V2TIMGroupInfoResult(0, "", group.view(V2TIMManager.loginUser)));
            }
        }
        callback.onSuccess(list);
    }

    public void setGroupInfo(V2TIMGroupInfo info, V2TIMCallback callback) {
        V2TIMGroupInfo group = group(info.groupID, ADMIN, callback::onError);
        if (group == null) {
            return;
        }
        List<V2TIMGroupChangeInfo> changes = new ArrayList<>();
        // Only the name and face URL are applied and reported. Notification, introduction,
        // all-muted and add option in info are ignored here, while the real setGroupInfo also
        // updates those fields.
        if (info.groupName != null && !info.groupName.equals(group.groupName)) {
            group.groupName = info.groupName;
            changes.add(new V2TIMGroupChangeInfo(1, info.groupName));
        }
        if (info.faceUrl != null && !info.faceUrl.equals(group.faceUrl)) {
            group.faceUrl = info.faceUrl;
            changes.add(new V2TIMGroupChangeInfo(4, info.faceUrl));
        }
        group.lastInfoTime = V2TIMManager.now();
        callback.onSuccess();
        if (!changes.isEmpty()) {
            event(group.members.keySet(), viewer -> listener -> listener.onGroupInfoChanged(group.groupID, changes));
            tips(group, 7, Collections.emptySet(), changes, null, Collections.emptySet());
        }
    }

    public void setReceiveMessageOpt(String groupID, int opt, V2TIMCallback callback) {
        V2TIMGroupInfo group = group(groupID, MEMBER, callback::onError);
        if (group == null) {
            return;
        }
        group.members.get(V2TIMManager.loginUser).recvOpt = opt;
        callback.onSuccess();
    }

    public void getGroupMemberList(String groupID, int filter, long nextSeq, V2TIMValueCallback<V2TIMGroupMemberInfoResult> callback) {
        V2TIMGroupInfo group = group(groupID, MEMBER, callback::onError);
        if (group == null) {
            return;
        }
        List<V2TIMGroupMemberFullInfo> matching = new ArrayList<>();
        for (V2TIMGroupMemberFullInfo member : group.members.values()) {
            int bit = member.role == OWNER ? 1 : member.role == ADMIN ? 2 : 4;
            if (filter == 0 || (filter & bit) != 0) {
                matching.add(memberView(group, member.userID, V2TIMManager.loginUser));
            }
        }
        // nextSeq is a plain index into the filtered list, and a page holds at most PAGE members;
        // in the real SDK nextSeq is an opaque cursor from the server.
        int from = (int) Math.min(Math.max(nextSeq, 0), matching.size());
        int to = Math.min(from + PAGE, matching.size());
        callback.onSuccess(new V2TIMGroupMemberInfoResult(matching.subList(from, to), to < matching.size() ? to : 0));
    }

    public void getGroupMembersInfo(String groupID, List<String> memberList, V2TIMValueCallback<List<V2TIMGroupMemberFullInfo>> callback) {
        V2TIMGroupInfo group = group(groupID, MEMBER, callback::onError);
        if (group == null) {
            return;
        }
        List<V2TIMGroupMemberFullInfo> list = new ArrayList<>();
        for (String userID : memberList) {
            if (group.members.containsKey(userID)) {
                list.add(memberView(group, userID, V2TIMManager.loginUser));
            }
        }
        callback.onSuccess(list);
    }

    public void setGroupMemberInfo(String groupID, V2TIMGroupMemberFullInfo info, V2TIMCallback callback) {
        V2TIMGroupInfo group = group(groupID, MEMBER, callback::onError);
        if (group == null) {
            return;
        }
        V2TIMGroupMemberFullInfo member = group.members.get(info.userID);
        if (member == null) {
            callback.onError(V2TIMManager.ERR_NOT_FOUND, info.userID + " is not a member");
            return;
        }
        if (!info.userID.equals(V2TIMManager.loginUser) && myRole(group) < ADMIN) {
            callback.onError(V2TIMManager.ERR_NO_RIGHT, "only the owner and admins change other members");
            return;
        }
        // Only the name card is applied; the real SDK also stores member custom info passed this
        // way.
        if (info.nameCard != null) {
            member.nameCard = info.nameCard;
        }
        callback.onSuccess();
    }

    public void muteGroupMember(String groupID, String userID, int seconds, V2TIMCallback callback) {
        V2TIMGroupInfo group = group(groupID, ADMIN, callback::onError);
        if (group == null) {
            return;
        }
        V2TIMGroupMemberFullInfo member = group.members.get(userID);
        if (member == null) {
            callback.onError(V2TIMManager.ERR_NOT_FOUND, userID + " is not a member");
            return;
        }
        if (member.role >= myRole(group)) {
            callback.onError(V2TIMManager.ERR_NO_RIGHT, "cannot mute " + userID);
            return;
        }
        member.muteUntil = seconds > 0 ? V2TIMManager.now() + seconds : 0;
        callback.onSuccess();
        List<V2TIMGroupMemberChangeInfo> changes = Collections.singletonList(new V2TIMGroupMemberChangeInfo(userID, seconds));
        event(group.members.keySet(), viewer -> listener -> listener.onMemberInfoChanged(groupID, changes));
        tips(group, 8, Collections.singleton(userID), null, changes, Collections.emptySet());
    }

    public void inviteUserToGroup(String groupID, List<String> userList, V2TIMValueCallback<List<V2TIMGroupMemberOperationResult>> callback) {
        V2TIMGroupInfo group = group(groupID, MEMBER, callback::onError);
        if (group == null) {
            return;
        }
        List<V2TIMGroupMemberOperationResult> results = new ArrayList<>();
        List<String> invited = new ArrayList<>();
        for (String userID : userList) {
            if (!V2TIMManager.users.containsKey(userID)) {
                results.add(new V2TIMGroupMemberOperationResult(userID, 0));
            } else if (group.members.containsKey(userID)) {
                results.add(new V2TIMGroupMemberOperationResult(userID, 2));
            } else {
                // Any member may add any known user straight into the group, whatever the group
                // type; the real SDK refuses invitations in some group types, such as AVChatRoom.
                add(group, userID, MEMBER);
                invited.add(userID);
                results.add(new V2TIMGroupMemberOperationResult(userID, 1));
            }
        }
        callback.onSuccess(results);
        if (!invited.isEmpty()) {
            String me = V2TIMManager.loginUser;
            event(group.members.keySet(), viewer -> {
                V2TIMGroupMemberInfo opUser = memberView(group, me, viewer);
                List<V2TIMGroupMemberInfo> members = memberViews(group, invited, viewer);
                return listener -> listener.onMemberInvited(groupID, opUser, members);
            });
            tips(group, 2, invited, null, null, Collections.emptySet());
        }
    }

    public void kickGroupMember(String groupID, List<String> memberList, String reason, V2TIMValueCallback<List<V2TIMGroupMemberOperationResult>> callback) {
        V2TIMGroupInfo group = group(groupID, ADMIN, callback::onError);
        if (group == null) {
            return;
        }
        List<V2TIMGroupMemberOperationResult> results = new ArrayList<>();
        List<String> kicked = new ArrayList<>();
        for (String userID : memberList) {
            V2TIMGroupMemberFullInfo member = group.members.get(userID);
            if (member == null) {
                results.add(new V2TIMGroupMemberOperationResult(userID, 2));
            } else if (member.role >= myRole(group)) {
                results.add(new V2TIMGroupMemberOperationResult(userID, 0));
            } else {
                group.members.remove(userID);
                kicked.add(userID);
                results.add(new V2TIMGroupMemberOperationResult(userID, 1));
            }
        }
        callback.onSuccess(results);
        if (!kicked.isEmpty()) {
            String me = V2TIMManager.loginUser;
            event(with(group, kicked), viewer -> {
                V2TIMGroupMemberInfo opUser = memberView(group, me, viewer);
                List<V2TIMGroupMemberInfo> members = memberViews(group, kicked, viewer);
                return listener -> listener.onMemberKicked(groupID, opUser, members);
            });
            tips(group, 4, kicked, null, null, kicked);
        }
    }

    public void setGroupMemberRole(String groupID, String userID, int role, V2TIMCallback callback) {
        V2TIMGroupInfo group = group(groupID, OWNER, callback::onError);
        if (group == null) {
            return;
        }
        V2TIMGroupMemberFullInfo member = group.members.get(userID);
        int newRole = role == 0 ? MEMBER : role;
        if (member == null || member.role == OWNER || (newRole != MEMBER && newRole != ADMIN)) {
            callback.onError(V2TIMManager.ERR_INVALID, "cannot give " + userID + " role " + role);
            return;
        }
        boolean changed = member.role != newRole;
        member.role = newRole;
        callback.onSuccess();
        if (changed) {
            String me = V2TIMManager.loginUser;
            event(group.members.keySet(), viewer -> {
                V2TIMGroupMemberInfo opUser = memberView(group, me, viewer);
                List<V2TIMGroupMemberInfo> members = memberViews(group, Collections.singleton(userID), viewer);
                if (newRole == ADMIN) {
                    return listener -> listener.onGrantAdministrator(groupID, opUser, members);
                }
                return listener -> listener.onRevokeAdministrator(groupID, opUser, members);
            });
            tips(group, newRole == ADMIN ? 5 : 6, Collections.singleton(userID), null, null, Collections.emptySet());
        }
    }

    public void transferGroupOwner(String groupID, String userID, V2TIMCallback callback) {
        V2TIMGroupInfo group = group(groupID, OWNER, callback::onError);
        if (group == null) {
            return;
        }
        V2TIMGroupMemberFullInfo member = group.members.get(userID);
        if (member == null || member.role == OWNER) {
            callback.onError(V2TIMManager.ERR_INVALID, "cannot make " + userID + " the owner");
            return;
        }
        member.role = OWNER;
        group.members.get(V2TIMManager.loginUser).role = MEMBER;
        group.owner = userID;
        callback.onSuccess();
        List<V2TIMGroupChangeInfo> changes = Collections.singletonList(new V2TIMGroupChangeInfo(5, userID));
        event(group.members.keySet(), viewer -> listener -> listener.onGroupInfoChanged(groupID, changes));
        tips(group, 7, Collections.emptySet(), changes, null, Collections.emptySet());
    }

    // the applications to groups that the logged-in user owns or administers
    private static List<V2TIMGroupApplication> managed() {
        List<V2TIMGroupApplication> list = new ArrayList<>();
        for (V2TIMGroupApplication application : applications) {
            V2TIMGroupMemberFullInfo member = member(application.groupID, V2TIMManager.loginUser);
            if (member != null && member.role >= ADMIN) {
                list.add(application);
            }
        }
        return list;
    }

    public void getGroupApplicationList(V2TIMValueCallback<V2TIMGroupApplicationResult> callback) {
        if (V2TIMManager.offline(callback::onError)) {
            return;
        }
        List<V2TIMGroupApplication> list = managed();
        int unread = 0;
        for (V2TIMGroupApplication application : list) {
            if (application.handleStatus == 0 && !application.readBy.contains(V2TIMManager.loginUser)) {
                unread++;
            }
        }
        callback.onSuccess(new V2TIMGroupApplicationResult(unread, list));
    }

    public void acceptGroupApplication(V2TIMGroupApplication application, String reason, V2TIMCallback callback) {
        handle(application, reason, true, callback);
    }

    public void refuseGroupApplication(V2TIMGroupApplication application, String reason, V2TIMCallback callback) {
        handle(application, reason, false, callback);
    }

    private static void handle(V2TIMGroupApplication application, String reason, boolean agree, V2TIMCallback callback) {
        if (V2TIMManager.offline(callback::onError)) {
            return;
        }
        if (application == null || !applications.contains(application)) {
            callback.onError(V2TIMManager.ERR_NOT_FOUND, "no such application");
            return;
        }
        V2TIMGroupInfo group = group(application.groupID, ADMIN, callback::onError);
        if (group == null) {
            return;
        }
        if (application.handleStatus != 0) {
            callback.onError(V2TIMManager.ERR_INVALID, "the application is handled already");
            return;
        }
        String me = V2TIMManager.loginUser;
        String applicant = application.fromUser;
        application.handleStatus = 2;
        application.handleResult = agree ? 1 : 0;
        application.handledMsg = reason;
        application.toUser = me;
        boolean enter = agree && !group.members.containsKey(applicant);
        if (enter) {
            add(group, applicant, MEMBER);
        }
        callback.onSuccess();
        event(Collections.singleton(applicant), viewer -> {
            V2TIMGroupMemberInfo opUser = memberView(group, me, viewer);
            return listener -> listener.onApplicationProcessed(group.groupID, opUser, agree, reason);
        });
        if (enter) {
            event(group.members.keySet(), viewer -> {
                List<V2TIMGroupMemberInfo> entered = memberViews(group, Collections.singleton(applicant), viewer);
                return listener -> listener.onMemberEnter(group.groupID, entered);
            });
            tips(group, 1, Collections.singleton(applicant), null, null, Collections.emptySet());
        }
    }

    public void setGroupApplicationRead(V2TIMCallback callback) {
        if (V2TIMManager.offline(callback::onError)) {
            return;
        }
        for (V2TIMGroupApplication application : managed()) {
            application.readBy.add(V2TIMManager.loginUser);
        }
        callback.onSuccess();
    }
}
