/*
 * Checks conversation paging, unread counts, drafts, deletion and the conversation listener
 * through a Host. Each Host call runs a module @JSMethod by name and returns its last delivery.
 * Each test logs several users in and out on one Host, so messages sent by one user show up in
 * another user's conversation list.
 */
package io.dcloud.tencentim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ConversationTest {
    @Test
    public void conversationsPageNewestFirstWithUnreadCountsAndDrafts() throws Exception {
        // alice logs in first so she exists when bob and carol send to her. MessageTest expects a
        // send to a user who never logged in to end in onError.
        Host host = Host.login("alice$");
        host.relogin("bob$");
        host.call("sendC2CTextMessage", "{text:'one', userID:'alice$'}");
        host.call("sendC2CTextMessage", "{text:'two', userID:'alice$'}");
        host.relogin("carol$");
        host.call("setSelfInfo", "{nickName:'Carol'}");
        host.call("sendC2CTextMessage", "{text:'three', userID:'alice$'}");
        host.relogin("alice$");
        // With count 1 the list comes one conversation per page. carol sent last, so her
        // conversation comes first, and isFinished is false because bob's conversation remains.
        JSONObject page = host.call("getConversationList", "{nextSeq:0, count:1}");
        JSONObject carol = page.getJSONArray("conversationList").getJSONObject(0);
        assertEquals(host.id("c2c_carol$"), carol.getString("conversationId"));
        assertEquals("Carol", carol.getString("showName"));
        assertEquals(1, carol.getIntValue("unreadCount"));
        assertEquals("three", carol.getJSONObject("lastMessage").getJSONObject("elem").getString("text"));
        assertFalse(page.getBoolean("isFinished"));
        assertTrue(host.call("setConversationDraft", "{conversationID:'c2c_bob$', draftText:'later'}").getBoolean("status"));
        // The nextSeq from the first page resumes after carol. bob's conversation is the last one,
        // so isFinished turns true, and it shows his two unread messages and the new draft.
        page = host.call("getConversationList", "{nextSeq:" + page.getLongValue("nextSeq") + ", count:1}");
        JSONObject bob = page.getJSONArray("conversationList").getJSONObject(0);
        assertEquals(host.id("bob$"), bob.getString("userID"));
        assertEquals(2, bob.getIntValue("unreadCount"));
        assertEquals("later", bob.getString("draftText"));
        assertTrue(page.getBoolean("isFinished"));
        assertTrue(host.call("deleteConversation", "{conversationID:'c2c_bob$'}").getBoolean("status"));
        // After bob's conversation is deleted, only carol's is left.
        assertEquals(1, host.call("getConversationList", "{nextSeq:0, count:10}").getJSONArray("conversationList").size());
    }

    @Test
    public void theListenerSeesSyncANewConversationAndAChange() throws Exception {
        Host host = Host.login("bob$");
        // calls keeps the callback's list, so events the listener delivers later, even after
        // relogin, keep landing in it.
        List<JSONObject> events = host.calls("setConversationListener", "{}");
        host.relogin("alice$");
        // Logging in again delivers a sync start and a sync finish before any conversation events.
        assertEquals("onSyncServerStart", events.get(0).getString("eventType"));
        assertEquals("onSyncServerFinish", events.get(1).getString("eventType"));
        host.call("sendC2CTextMessage", "{text:'hi', userID:'bob$'}");
        assertEquals("onNewConversation", events.get(2).getString("eventType"));
        assertEquals(host.id("c2c_bob$"), events.get(2).getJSONArray("conversationList").getJSONObject(0).getString("conversationId"));
        host.call("setConversationDraft", "{conversationID:'c2c_bob$', draftText:'more'}");
        assertEquals("onConversationChanged", events.get(3).getString("eventType"));
        assertEquals("more", events.get(3).getJSONArray("conversationList").getJSONObject(0).getString("draftText"));
        host.call("removeConversationListener", "{}");
        host.call("sendC2CTextMessage", "{text:'again', userID:'bob$'}");
        // The count stays at four because the listener was removed before the second message.
        assertEquals(4, events.size());
    }

    @Test
    public void aDraftOnAnUnknownConversationIsAnError() throws Exception {
        Host host = Host.login("alice$");
        // An unknown conversation answers an error object with a nonzero code instead of status
        // true.
        assertTrue(host.call("setConversationDraft", "{conversationID:'c2c_nobody$', draftText:'x'}").getIntValue("code") != 0);
    }
}
