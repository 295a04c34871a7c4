/*
 * Robolectric tests that drive the module through Host, where call returns the single JSON answer
 * to one method and calls registers a listener and returns a list that keeps growing as later
 * calls fire events. They cover init's option checks and side effects, how login, logout and
 * destroy move the login state, partial profile updates, connection events, the backlog delivered
 * at the next login, and the manifest's two WeChat pages. Several tests read events by position,
 * so they rely on the order in which the module fires them.
 */
package io.dcloud.tencentim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;

import io.eltebex.cn.wxapi.WXEntryActivity;
import io.eltebex.cn.wxapi.WXPayEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SdkTest {
    /**
     * Each init call is checked on its own: a missing docPath is refused first, then a zero
     * sdkAppID, and only the complete options succeed.
     */
    @Test
    public void initChecksItsOptionsMakesTheDownloadFolderAndAsksForPermissions() throws Exception {
        Host host = new Host();
        assertEquals(911, host.call("init", "{sdkAppID:1400000001}").getIntValue("code"));
        // docPath is valid here, so the -1 must come from sdkAppID 0 rather than from the path.
        assertEquals(-1, host.call("init", "{docPath:'" + host.docPath + "', sdkAppID:0}").getIntValue("code"));
        assertTrue(host.call("init", "{docPath:'" + host.docPath + "', sdkAppID:1400000001}").getBoolean("status"));
        assertTrue(new File(host.docPath, "tencentIM/download").isDirectory());
        // getLastRequestedPermission keeps only the most recent request, so CAMERA and
        // RECORD_AUDIO must be asked for together in one request; containsAll still lets that
        // request ask for more.
        List<String> asked = Arrays.asList(shadowOf(host.activity).getLastRequestedPermission().requestedPermissions);
        assertTrue(asked.containsAll(Arrays.asList(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)));
    }

    @Test
    public void loginSetsTheUserAndStatusAndRefusesAnEmptySigOrAnUninitialisedSdk() throws Exception {
        // Host.login(null) is relied on to leave the SDK ready but with nobody logged in:
        // getLoginUser answers -1 and getLoginStatus answers 2 before any login call.
        Host host = Host.login(null);
        assertEquals(-1, host.call("getLoginUser", "{}").getIntValue("code"));
        assertEquals(2, host.call("getLoginStatus", "{}").getIntValue("loginStatus"));
        // Only a non-zero code is required, so any error code for the empty userSig passes.
        assertTrue(host.call("login", "{userID:'alice$', userSig:''}").getIntValue("code") != 0);
        assertEquals("onSuccess", host.call("login", "{userID:'alice$', userSig:'sig'}").getString("eventType"));
        // The expected userID is taken from host.id instead of the literal 'alice$', since that is
        // the form the module reports.
        assertEquals(host.id("alice$"), host.call("getLoginUser", "{}").getString("userID"));
        assertEquals(0, host.call("getLoginStatus", "{}").getIntValue("loginStatus"));
        host.call("logout", "{}");
        // After logout the status is 2 again, the same as before any login.
        assertEquals(2, host.call("getLoginStatus", "{}").getIntValue("loginStatus"));
        host.call("destroy", "{}");
        // destroy undoes init, so even a good userSig is refused until init runs again.
        assertTrue(host.call("login", "{userID:'alice$', userSig:'sig'}").getIntValue("code") != 0);
    }

    /**
     * The two setSelfInfo calls should produce exactly the two recorded events, and the second
     * call, which sends only selfSignature, must leave the nickName and gender from the first call
     * in place.
     */
    @Test
    public void setSelfInfoChangesOnlyTheFieldsGivenAndFiresTheListener() throws Exception {
        Host host = Host.login("alice$");
        List<JSONObject> events = host.calls("setSDKListener", "{}");
        host.call("setSelfInfo", "{nickName:'Alice', gender:2}");
        assertTrue(host.call("setSelfInfo", "{selfSignature:'hi'}").getBoolean("status"));
        // An unknown ID is listed alongside the known one, but only the first entry, alice's, is
        // read.
        JSONObject info = host.call("getUsersInfo", "{userIDList:['alice$', 'nobody$']}").getJSONArray("infoList").getJSONObject(0);
        assertEquals("Alice", info.getString("nickName"));
        assertEquals(2, info.getIntValue("gender"));
        assertEquals("hi", info.getString("selfSignature"));
        assertEquals("onSelfInfoUpdated", events.get(1).getString("eventType"));
        assertEquals("hi", events.get(1).getJSONObject("info").getString("selfSignature"));
        host.call("removeSDKListener", "{}");
        host.relogin("alice$");
        // Logging in again fires connection events (see the next test), so a count that stays at 2
        // shows that removeSDKListener stopped delivery.
        assertEquals(2, events.size());
    }

    /**
     * The connection events must arrive in order: onConnecting first, then onConnectSuccess.
     */
    @Test
    public void theSdkListenerSeesTheConnection() throws Exception {
        Host host = Host.login(null);
        List<JSONObject> events = host.calls("setSDKListener", "{}");
        host.call("login", "{userID:'alice$', userSig:'sig'}");
        assertEquals("onConnecting", events.get(0).getString("eventType"));
        assertEquals("onConnectSuccess", events.get(1).getString("eventType"));
    }

    /**
     * Alice creates a group, then bob messages her and asks to join while she is away. The
     * listeners are registered before destroy and init and still receive events afterwards, so
     * they survive that reset. Nothing may arrive until alice logs in, and the backlog must not be
     * delivered a second time.
     */
    @Test
    public void whatOthersDidWhileLoggedOutArrivesOnceAtTheNextLogin() throws Exception {
        Host host = Host.login("alice$");
        List<JSONObject> simple = host.calls("setSimpleMsgListener", "{}");
        List<JSONObject> advanced = host.calls("setAdvancedMsgListener", "{}");
        List<JSONObject> group = host.calls("setGroupListener", "{}");
        host.call("createGroup", "{groupType:'Public', groupID:'g$', groupName:'club'}");
        host.relogin("bob$");
        host.call("sendC2CTextMessage", "{text:'hello', userID:'alice$'}");
        host.call("joinGroup", "{groupID:'g$', msg:'let me in'}");
        host.call("logout", "{}");
        host.call("destroy", "{}");
        host.call("init", "{docPath:'" + host.docPath + "', sdkAppID:1400000001}");
        // Between bob's logout and alice's login nobody is logged in, so neither message listener
        // may have fired yet.
        assertEquals(0, simple.size() + advanced.size());
        host.call("login", "{userID:'alice$', userSig:'sig'}");
        assertEquals("onRecvC2CTextMessage", simple.get(0).getString("eventType"));
        assertEquals(host.id("bob$"), simple.get(0).getJSONObject("sender").getString("userID"));
        assertEquals("hello", advanced.get(0).getJSONObject("message").getJSONObject("elem").getString("text"));
        // The join application is expected as the second group event; index 0 holds an earlier
        // one.
        JSONObject application = group.get(1);
        assertEquals("onReceiveJoinApplication", application.getString("eventType"));
        assertEquals(host.id("g$"), application.getString("groupID"));
        assertEquals(host.id("bob$"), application.getJSONObject("member").getString("userID"));
        assertEquals("let me in", application.getString("opReason"));
        // Counting every listener's events before and after one more relogin shows that the
        // backlog is handed over only once.
        int handed = simple.size() + advanced.size() + group.size();
        host.relogin("alice$");
        assertEquals(handed, simple.size() + advanced.size() + group.size());
    }

    /**
     * resolveActivity finds WXEntryActivity only if the manifest declares it under the
     * io.eltebex.cn package. Both WeChat pages must finish as soon as they are set up, the pay
     * page with RESULT_CANCELED, while a plain Activity stays open as a control.
     */
    @Test
    public void theManifestDeclaresBothWeChatPagesAndTheyFinishWhenStarted() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Intent intent = new Intent().setComponent(new ComponentName("io.eltebex.cn", "io.eltebex.cn.wxapi.WXEntryActivity"));
        assertEquals(WXEntryActivity.class.getName(), activity.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        assertTrue(Robolectric.buildActivity(WXEntryActivity.class).setup().get().isFinishing());
        WXPayEntryActivity pay = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
        assertTrue(pay.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(pay).getResultCode());
        assertFalse(activity.isFinishing());
    }
}
