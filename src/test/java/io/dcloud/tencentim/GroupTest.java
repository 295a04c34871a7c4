/*
 * Exercises group creation, info changes, member paging, join requests, roles, muting, kicking,
 * ownership transfer and the group listener through a Host that switches users. Group and user IDs
 * get the Host's tag in place of $, so a fixed ID such as g$ is distinct for each Host. Listener
 * events collect in the list returned by calls and are read afterwards by position or by
 * eventType.
 */
package io.dcloud.tencentim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class GroupTest {
    /**
     * Maps deliveries to their eventType strings, in delivery order, so whole event sequences can
     * be compared at once.
     */
    private static List<String> eventTypes(List<JSONObject> events) {
        return events.stream().map(e -> e.getString("eventType")).collect(Collectors.toList());
    }

    @Test
    public void aGroupCreatedWithoutAnIDAnswersTheIDItGot() throws Exception {
        Host host = Host.login("bob$");
        host.relogin("alice$");
        List<JSONObject> events = host.calls("setGroupListener", "{}");
        // No groupID is given, so the answer's groupID is the only handle on the new group.
        String groupID = host.call("createGroup", "{groupType:'Meeting', groupName:'chat'}").getString("groupID");
        assertNotNull(groupID);
        assertEquals("onGroupCreated", events.get(0).getString("eventType"));
        assertTrue(host.call("setGroupInfo", "{groupID:'" + groupID + "', groupName:'renamed'}").getBoolean("status"));
        JSONObject info = host.call("getGroupsInfo", "{groupIDList:['" + groupID + "']}").getJSONArray("groupResultList").getJSONObject(0);
        assertEquals("renamed", info.getJSONObject("groupInfo").getString("groupName"));
        // groupAddOpt reads 0 for this Meeting group, created without one. onlineCount 1 counts
        // alice, the only member, who is logged in.
        assertEquals(0, info.getJSONObject("groupInfo").getIntValue("groupAddOpt"));
        assertEquals(1, info.getJSONObject("groupInfo").getIntValue("onlineCount"));
        assertEquals("onGroupInfoChanged", events.get(1).getString("eventType"));
        // bob joins with role 1, and the filter 2 query below returns him. groupAddOpt 0 is given
        // here and read back unchanged.
        String withMembers = host.call("createGroupWithMemberList",
                "{groupInfo:{groupType:'Work', groupName:'w', groupAddOpt:0}, memberList:[{userID:'bob$', role:1}]}").getString("groupID");
        JSONArray joined = host.call("getJoinedGroupList", "{}").getJSONArray("groupList");
        // alice created both groups, so both are among her joined groups.
        assertEquals(2, joined.size());
        assertEquals(0, host.call("getGroupsInfo", "{groupIDList:['" + withMembers + "']}").getJSONArray("groupResultList")
                .getJSONObject(0).getJSONObject("groupInfo").getIntValue("groupAddOpt"));
        JSONArray admins = host.call("getGroupMemberList", "{groupID:'" + withMembers + "', filter:2, nextSeq:0}").getJSONArray("memberList");
        assertEquals(host.id("bob$"), admins.getJSONObject(0).getString("userID"));
        host.call("setReceiveMessageOpt", "{groupID:'" + groupID + "', opt:1}");
        // The first joined group is the Meeting group created first, and its recvOpt reflects the
        // opt 1 just set on it.
        assertEquals(1, host.call("getJoinedGroupList", "{}").getJSONArray("groupList").getJSONObject(0).getIntValue("recvOpt"));
    }

    @Test
    public void aMemberListLongerThanAPageAnswersWhereTheNextPageStarts() throws Exception {
        // Nobody is logged in at first. The loop logs in 100 users so each exists before the
        // invitation.
        Host host = Host.login(null);
        List<String> users = new ArrayList<>();
        for (int i = 0; i < 100; i++) {
            host.relogin("m" + i + "$");
            users.add("'m" + i + "$'");
        }
        host.relogin("alice$");
        host.call("createGroup", "{groupType:'Work', groupID:'g$', groupName:'crowd'}");
        // All 100 IDs go into one userIDList, quoted and joined with commas.
        host.call("inviteUserToGroup", "{groupID:'g$', userIDList:[" + String.join(",", users) + "]}");
        JSONObject first = host.call("getGroupMemberList", "{groupID:'g$', filter:0, nextSeq:0}");
        // alice plus 100 invitees make 101 members. The first page holds 100 and gives a nextSeq
        // past them. The second page holds the last member and answers nextSeq 0 to mark the end.
        assertEquals(100, first.getJSONArray("memberList").size());
        JSONObject last = host.call("getGroupMemberList", "{groupID:'g$', filter:0, nextSeq:" + first.getLongValue("nextSeq") + "}");
        assertEquals(1, last.getJSONArray("memberList").size());
        assertEquals(0, last.getLongValue("nextSeq"));
    }

    // bob asks to join alice's approval group g$ with message; alice, its owner, is logged in
    private static Host joinRequest(String message) throws Exception {
        Host host = Host.login("bob$");
        host.relogin("alice$");
        // A Public group takes join requests that wait for the owner. The role test expects
        // joinGroup on a Work group to fail.
        host.call("createGroup", "{groupType:'Public', groupID:'g$', groupName:'club'}");
        host.relogin("bob$");
        // joinGroup answers status true once the request is filed, before alice decides on it.
        assertTrue(host.call("joinGroup", "{groupID:'g$', msg:'" + message + "'}").getBoolean("status"));
        host.relogin("alice$");
        return host;
    }

    @Test
    public void aJoinRequestToAnApprovalGroupIsAcceptedByTheOwner() throws Exception {
        Host host = joinRequest("let me in");
        JSONObject applications = host.call("getGroupApplicationList", "{}");
        assertEquals(1, applications.getIntValue("unreadCount"));
        assertEquals("let me in", applications.getJSONArray("applicationList").getJSONObject(0).getString("requestMsg"));
        host.call("setGroupApplicationRead", "{}");
        // index 0 names the first application in the list just read.
        assertTrue(host.call("acceptGroupApplication", "{reason:'welcome', index:0}").getBoolean("status"));
        JSONObject handled = host.call("getGroupApplicationList", "{}").getJSONArray("applicationList").getJSONObject(0);
        // The handled application stays listed, with handleStatus 2 after acceptance. The refusal
        // test reads handleResult 1.
        assertEquals(2, handled.getIntValue("handleStatus"));
        assertEquals(0, host.call("getGroupApplicationList", "{}").getIntValue("unreadCount"));
        // filter 1 lists only bob, with role 2, and filter 3 also yields one member.
        JSONArray members = host.call("getGroupMemberList", "{groupID:'g$', filter:1, nextSeq:0}").getJSONArray("memberList");
        assertEquals(1, members.size());
        assertEquals(host.id("bob$"), members.getJSONObject(0).getString("userID"));
        assertEquals(2, members.getJSONObject(0).getIntValue("role"));
        assertEquals(1, host.call("getGroupMemberList", "{groupID:'g$', filter:3, nextSeq:0}").getJSONArray("memberList").size());
        // The listener is set after the acceptance, and the onApplicationProcessed event is looked
        // for after bob logs in, with alice as opUser.
        List<JSONObject> events = host.calls("setGroupListener", "{}");
        host.relogin("bob$");
        JSONObject processed = events.stream().filter(e -> e.getString("eventType").equals("onApplicationProcessed")).findFirst().get();
        assertEquals(host.id("alice$"), processed.getJSONObject("opUser").getString("userID"));
    }

    @Test
    public void memberChangesFireTheirEventsAndLeaveTipsInTheHistory() throws Exception {
        Host host = Host.login("bob$");
        host.relogin("carol$");
        host.relogin("alice$");
        host.call("createGroup", "{groupType:'Work', groupID:'g$', groupName:'team'}");
        List<JSONObject> events = host.calls("setGroupListener", "{}");
        // nobody$ never logged in, so its entry answers result 0, while bob's answers 1.
        JSONArray invited = host.call("inviteUserToGroup", "{groupID:'g$', userIDList:['bob$', 'carol$', 'nobody$']}").getJSONArray("resultList");
        assertEquals(1, invited.getJSONObject(0).getIntValue("result"));
        assertEquals(0, invited.getJSONObject(2).getIntValue("result"));
        assertTrue(host.call("setGroupMemberRole", "{groupID:'g$', userID:'bob$', role:1}").getBoolean("status"));
        // seconds 60 shows up as muteTime 60 in the member-info event and as a positive muteUntil
        // in the member's info.
        assertTrue(host.call("muteGroupMember", "{groupID:'g$', userID:'carol$', seconds:60}").getBoolean("status"));
        host.call("setGroupMemberInfo", "{groupID:'g$', info:{userID:'carol$', nameCard:'C'}}");
        JSONObject carol = host.call("getGroupMembersInfo", "{groupID:'g$', memberList:['carol$']}").getJSONArray("memberList").getJSONObject(0);
        assertEquals("C", carol.getString("nameCard"));
        assertTrue(carol.getLongValue("muteUntil") > 0);
        JSONArray kicked = host.call("kickGroupMember", "{groupID:'g$', memberList:['carol$'], reason:'bye'}").getJSONArray("resultList");
        assertEquals(1, kicked.getJSONObject(0).getIntValue("result"));
        assertTrue(host.call("transferGroupOwner", "{groupID:'g$', userID:'bob$'}").getBoolean("status"));
        // Five events arrive in this order. The name-card change adds none, and the ownership
        // transfer comes as onGroupInfoChanged, whose first info has type 4.
        assertEquals(List.of("onMemberInvited", "onGrantAdministrator", "onMemberInfoChanged", "onMemberKicked", "onGroupInfoChanged"), eventTypes(events));
        assertEquals(60, events.get(2).getJSONArray("infoList").getJSONObject(0).getLongValue("muteTime"));
        assertEquals(4, events.get(4).getJSONArray("infoList").getJSONObject(0).getIntValue("type"));
        JSONArray history = host.call("getGroupHistoryMessageList", "{groupID:'g$', count:10}").getJSONArray("messageList");
        // History comes newest first and holds five entries. Index 1 is the kick tip, type 3,
        // naming carol.
        assertEquals(5, history.size());
        JSONObject kickTips = history.getJSONObject(1).getJSONObject("elem");
        assertEquals(3, kickTips.getIntValue("type"));
        assertEquals(host.id("carol$"), kickTips.getJSONArray("memberList").getJSONObject(0).getString("userID"));
        // Once the transfer has made bob the owner, alice may quit. The next test expects the
        // owner's quit to be refused.
        assertTrue(host.call("quitGroup", "{groupID:'g$'}").getBoolean("status"));
        assertEquals("onQuitFromGroup", events.get(events.size() - 1).getString("eventType"));
        host.relogin("bob$");
        // bob, now the owner, sets a listener whose events are not checked. After he dismisses the
        // group, his joined-group list is empty.
        host.calls("setGroupListener", "{}");
        assertTrue(host.call("dismissGroup", "{groupID:'g$'}").getBoolean("status"));
        assertEquals(0, host.call("getJoinedGroupList", "{}").getJSONArray("groupList").size());
    }

    @Test
    public void outsidersOwnersAndMembersAreRefusedWhatTheirRoleDoesNotAllow() throws Exception {
        Host host = Host.login("bob$");
        host.relogin("alice$");
        host.call("createGroup", "{groupType:'Work', groupID:'g$', groupName:'team'}");
        // A second createGroup with the same ID fails, and the owner cannot quit the group.
        assertTrue(host.call("createGroup", "{groupType:'Work', groupID:'g$', groupName:'again'}").getIntValue("code") != 0);
        assertTrue(host.call("quitGroup", "{groupID:'g$'}").getIntValue("code") != 0);
        host.relogin("bob$");
        // bob may not join this Work group by request, and as an outsider he may not dismiss it.
        assertTrue(host.call("joinGroup", "{groupID:'g$', msg:'hi'}").getIntValue("code") != 0);
        assertTrue(host.call("dismissGroup", "{groupID:'g$'}").getIntValue("code") != 0);
        host.relogin("alice$");
        host.call("inviteUserToGroup", "{groupID:'g$', userIDList:['bob$']}");
        host.relogin("bob$");
        // As a plain member, bob still may neither dismiss the group nor kick its owner.
        assertTrue(host.call("dismissGroup", "{groupID:'g$'}").getIntValue("code") != 0);
        assertTrue(host.call("kickGroupMember", "{groupID:'g$', memberList:['alice$'], reason:'x'}").getIntValue("code") != 0);
    }

    @Test
    public void aRefusedRequestAddsNoMember() throws Exception {
        Host host = joinRequest("please");
        // The list is read before refusing, just as it is read before acceptance in the acceptance
        // test.
        host.call("getGroupApplicationList", "{}");
        assertTrue(host.call("refuseGroupApplication", "{reason:'no', index:0}").getBoolean("status"));
        assertEquals(1, host.call("getGroupApplicationList", "{}").getJSONArray("applicationList").getJSONObject(0).getIntValue("handleResult"));
        // After the refusal, alice is the only member.
        assertEquals(1, host.call("getGroupMemberList", "{groupID:'g$', filter:0, nextSeq:0}").getJSONArray("memberList").size());
    }
}
