/*
 * Checks that setOfflinePushConfig, doBackground and doForeground each answer status true while a
 * user is logged in, and that each answers code 6014 once logout has run.
 */
package io.dcloud.tencentim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OfflinePushTest {
    @Test
    public void pushConfigBackgroundAndForegroundAnswerWhileLoggedIn() throws Exception {
        Host host = Host.login("alice$");
        assertTrue(host.call("setOfflinePushConfig", "{businessID:123, token:'t'}").getBoolean("status"));
        assertTrue(host.call("doBackground", "{unreadCount:3}").getBoolean("status"));
        assertTrue(host.call("doForeground", "{}").getBoolean("status"));
        // Logout is the only change between the two halves, so the 6014 answers below come from
        // the logged-out state alone.
        host.call("logout", "{}");
        assertEquals(6014, host.call("setOfflinePushConfig", "{businessID:123, token:'t'}").getIntValue("code"));
        assertEquals(6014, host.call("doBackground", "{unreadCount:3}").getIntValue("code"));
        assertEquals(6014, host.call("doForeground", "{}").getIntValue("code"));
    }
}
