/*
 * Covers friend requests, application lists, friend groups, the blacklist and the friend listener,
 * as seen by users switched in and out on one Host. The tests expect allowType on the target's own
 * profile to decide how an addFriend ends. Left unset, the friendship forms at once. With 1, the
 * target must confirm. With 2, the request is refused. Checks read relationType, resultCode and
 * code fields from the last delivery of each call.
 */
package io.dcloud.tencentim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class FriendTest {
    // alice and bob, friends both ways, with alice logged in
    private static Host friends() throws Exception {
        // bob logs in first so alice's request finds an existing user. He sets no allowType, so
        // her request completes without his confirmation.
        Host host = Host.login("bob$");
        host.relogin("alice$");
        host.call("addFriend", "{userID:'bob$'}");
        return host;
    }

    @Test
    public void aRequestToAUserWhoConfirmsIsAcceptedBothWaysWithTheRemark() throws Exception {
        Host host = Host.login("bob$");
        // allowType 1 makes later requests to bob wait for his answer.
        host.call("setSelfInfo", "{allowType:1}");
        host.relogin("alice$");
        JSONObject added = host.call("addFriend", "{userID:'bob$', friendRemark:'Bobby', addWording:'hi bob'}");
        // A request still waiting for bob answers a nonzero resultCode rather than 0.
        assertTrue(added.getJSONObject("result").getIntValue("resultCode") != 0);
        host.relogin("bob$");
        JSONObject applications = host.call("getFriendApplicationList", "{}");
        assertEquals(1, applications.getIntValue("unreadCount"));
        JSONObject application = applications.getJSONArray("applicationList").getJSONObject(0);
        assertEquals(host.id("alice$"), application.getString("userID"));
        assertEquals("hi bob", application.getString("addWording"));
        // type 1 marks an application received by the logged-in user. The refusal test reads type
        // 0 for the sender's own copy.
        assertEquals(1, application.getIntValue("type"));
        // After this call marks the applications read, the unread count reads 0 while the
        // application itself stays listed.
        host.call("setFriendApplicationRead", "{}");
        assertEquals(0, host.call("getFriendApplicationList", "{}").getIntValue("unreadCount"));
        // index 0 is alice's application, the first in the list just read. Accepting it empties
        // bob's list and puts alice among his friends.
        assertTrue(host.call("acceptFriendApplication", "{index:0, type:0}").getBoolean("status"));
        assertEquals(0, host.call("getFriendApplicationList", "{}").getJSONArray("applicationList").size());
        assertEquals(host.id("alice$"), host.call("getFriendList", "{}").getJSONArray("infoList").getJSONObject(0).getString("userID"));
        host.relogin("alice$");
        JSONObject bob = host.call("getFriendList", "{}").getJSONArray("infoList").getJSONObject(0);
        // The remark from alice's request stays on her side of the friendship.
        assertEquals("Bobby", bob.getString("friendRemark"));
        // relationType reads 0 after a two-way acceptance. The listener test reads 1 after a
        // one-way add, and the last test reads 3 after a refusal.
        assertEquals(0, host.call("checkFriend", "{userID:'bob$', checkType:0}").getJSONObject("result").getIntValue("relationType"));
        JSONObject info = host.call("getFriendsInfo", "{userIDList:['bob$']}").getJSONArray("resultList").getJSONObject(0);
        assertEquals("Bobby", info.getJSONObject("friendInfo").getString("friendRemark"));
    }

    @Test
    public void refusedAndDeletedRequestsLeaveNoFriendship() throws Exception {
        Host host = Host.login("bob$");
        host.call("setSelfInfo", "{allowType:1}");
        host.relogin("carol$");
        // carol's request is the first one bob receives, and alice's comes second.
        host.call("addFriend", "{userID:'bob$'}");
        host.relogin("alice$");
        host.call("addFriend", "{userID:'bob$'}");
        // alice's list shows her own outgoing request as type 0. Deleting it withdraws it, so bob
        // later lists only carol's.
        assertEquals(0, host.call("getFriendApplicationList", "{}").getJSONArray("applicationList").getJSONObject(0).getIntValue("type"));
        assertTrue(host.call("deleteFriendApplication", "{index:0}").getBoolean("status"));
        host.relogin("bob$");
        assertEquals(1, host.call("getFriendApplicationList", "{}").getJSONArray("applicationList").size());
        // Refusing carol's request leaves bob with no friends and an empty application list.
        assertTrue(host.call("refuseFriendApplication", "{index:0}").getBoolean("status"));
        assertEquals(0, host.call("getFriendList", "{}").getJSONArray("infoList").size());
        assertEquals(0, host.call("getFriendApplicationList", "{}").getJSONArray("applicationList").size());
    }

    @Test
    public void friendGroupsAreCreatedRenamedListedAndChanged() throws Exception {
        Host host = friends();
        // carol logs in once so she exists, but she is not alice's friend, and the second relogin
        // switches back to alice.
        host.relogin("carol$");
        host.relogin("alice$");
        // Creation succeeds as a whole. carol, who is not a friend, gets her own nonzero
        // resultCode at position 1, matching her place in userIDList.
        JSONObject created = host.call("createFriendGroup", "{groupName:'work', userIDList:['bob$', 'carol$']}");
        assertTrue(created.getBoolean("status"));
        assertTrue(created.getJSONArray("resultList").getJSONObject(1).getIntValue("resultCode") != 0);
        assertTrue(host.call("renameFriendGroup", "{oldName:'work', newName:'team'}").getBoolean("status"));
        JSONObject team = host.call("getFriendGroups", "{groupNameList:['team']}").getJSONArray("groupList").getJSONObject(0);
        assertEquals("team", team.getString("groupName"));
        // Only bob was added, so the renamed group counts one user and bob's friendGroups lists
        // it.
        assertEquals(1, team.getIntValue("userCount"));
        assertEquals("team", host.call("getFriendList", "{}").getJSONArray("infoList").getJSONObject(0).getJSONArray("friendGroups").getString(0));
        // Per-user results follow userIDList order: bob is removed with resultCode 0, and carol,
        // never in the group, gets a nonzero code.
        JSONArray deleted = host.call("deleteFriendsFromFriendGroup", "{groupName:'team', userIDList:['bob$', 'carol$']}").getJSONArray("resultList");
        assertEquals(0, deleted.getJSONObject(0).getIntValue("resultCode"));
        assertTrue(deleted.getJSONObject(1).getIntValue("resultCode") != 0);
        // An empty userIDList creates a group with no members.
        host.call("createFriendGroup", "{groupName:'other', userIDList:[]}");
        JSONArray added = host.call("addFriendsToFriendGroup", "{groupName:'other', userIDList:['bob$', 'carol$']}").getJSONArray("resultList");
        assertEquals(host.id("bob$"), added.getJSONObject(0).getString("userID"));
        assertTrue(added.getJSONObject(1).getIntValue("resultCode") != 0);
        assertEquals(1, host.call("getFriendGroups", "{groupNameList:['other']}").getJSONArray("groupList").size());
        // An empty groupNameList lists every group. team, emptied above, comes first, and other,
        // holding bob, comes second.
        JSONArray groups = host.call("getFriendGroups", "{groupNameList:[]}").getJSONArray("groupList");
        assertEquals(0, groups.getJSONObject(0).getIntValue("userCount"));
        assertEquals(host.id("bob$"), groups.getJSONObject(1).getJSONArray("friendList").getString(0));
        // Deleting both names at once leaves no groups.
        assertTrue(host.call("deleteFriendGroup", "{groupNameList:['team', 'other']}").getBoolean("status"));
        assertEquals(0, host.call("getFriendGroups", "{groupNameList:[]}").getJSONArray("groupList").size());
    }

    @Test
    public void blacklistingEndsTheFriendshipAndRefusesANewRequest() throws Exception {
        Host host = friends();
        host.relogin("bob$");
        // Blacklisting alice from bob's side also ends the friendship as alice sees it, and her
        // new addFriend is refused.
        host.call("addToBlackList", "{userIDList:['alice$']}");
        assertEquals(host.id("alice$"), host.call("getBlackList", "{}").getJSONArray("infoList").getJSONObject(0).getString("userID"));
        host.relogin("alice$");
        assertEquals(0, host.call("getFriendList", "{}").getJSONArray("infoList").size());
        assertTrue(host.call("addFriend", "{userID:'bob$'}").getJSONObject("result").getIntValue("resultCode") != 0);
        host.relogin("bob$");
        // Removing alice from the blacklist empties it but does not bring the friendship back.
        host.call("deleteFromBlackList", "{userIDList:['alice$']}");
        assertEquals(0, host.call("getBlackList", "{}").getJSONArray("infoList").size());
    }

    @Test
    public void theFriendListenerSeesEachChange() throws Exception {
        Host host = Host.login("bob$");
        host.relogin("alice$");
        List<JSONObject> events = host.calls("setFriendListener", "{}");
        // addType 1 makes a one-way add, which checkFriend reads back as relationType 1.
        host.call("addFriend", "{userID:'bob$', addType:1}");
        assertEquals(1, host.call("checkFriend", "{userID:'bob$', checkType:0}").getJSONObject("result").getIntValue("relationType"));
        host.call("setFriendInfo", "{userID:'bob$', friendRemark:'B'}");
        host.call("addToBlackList", "{userIDList:['bob$']}");
        host.call("deleteFromBlackList", "{userIDList:['bob$']}");
        host.call("addFriend", "{userID:'bob$'}");
        host.call("deleteFromFriendList", "{userIDList:['bob$'], deleteType:0}");
        // Blacklisting bob fires onFriendListDeleted before onBlackListAdd. Removing him from the
        // blacklist does not restore the friendship, so the second addFriend fires a new
        // onFriendListAdded, and the final delete fires onFriendListDeleted.
        assertEquals(List.of("onFriendListAdded", "onFriendInfoChanged", "onFriendListDeleted", "onBlackListAdd", "onBlackListDeleted",
                "onFriendListAdded", "onFriendListDeleted"), events.stream().map(e -> e.getString("eventType")).collect(Collectors.toList()));
        // The change event carries the updated friend info, remark included.
        assertEquals("B", events.get(1).getJSONArray("infoList").getJSONObject(0).getString("friendRemark"));
        host.call("removeFriendListener", "{}");
        host.call("addFriend", "{userID:'bob$'}");
        // The count stays at seven because the listener was removed before the last addFriend.
        assertEquals(7, events.size());
    }

    @Test
    public void aUserWhoAllowsNobodyRefusesAndARemarkNeedsAFriend() throws Exception {
        Host host = Host.login("bob$");
        // allowType 2 makes bob refuse every request.
        host.call("setSelfInfo", "{allowType:2}");
        host.relogin("alice$");
        assertTrue(host.call("addFriend", "{userID:'bob$'}").getJSONObject("result").getIntValue("resultCode") != 0);
        assertEquals(3, host.call("checkFriend", "{userID:'bob$', checkType:0}").getJSONObject("result").getIntValue("relationType"));
        // Setting a remark on someone who is not a friend is an error with a nonzero code.
        assertTrue(host.call("setFriendInfo", "{userID:'bob$', friendRemark:'B'}").getIntValue("code") != 0);
    }
}
