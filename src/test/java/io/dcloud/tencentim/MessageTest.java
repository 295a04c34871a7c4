package io.dcloud.tencentim;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.List;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class MessageTest {
    // a real 30 x 20 PNG
    private static File png(Host host) throws Exception {
        File file = new File(host.docPath, "photo.png");
        // The pixels are all left at zero. Only the 30 by 20 size and the file bytes are compared
        // with what arrives.
        ImageIO.write(new BufferedImage(30, 20, BufferedImage.TYPE_INT_RGB), "png", file);
        return file;
    }

    private static File file(Host host, String name, String text) throws Exception {
        File file = new File(host.docPath, name);
        // getBytes uses the platform charset. The tests compare against the same call, so the
        // encoding cancels out.
        Files.write(file.toPath(), text.getBytes());
        return file;
    }

    private static byte[] downloaded(Host host, String jsPath) throws Exception {
        // Example: the path _doc/x.png drops its five-character prefix and resolves to
        // docPath/x.png.
        return Files.readAllBytes(new File(host.docPath, jsPath.substring("_doc/".length())).toPath());
    }

    private static JSONObject send(Host host, String create, String options, String to) throws Exception {
        // The create call must succeed first, since sendMessage sends what it staged. The last
        // sendMessage delivery, onSuccess or onError, is returned.
        assertTrue(host.call(create, options).getBoolean("status"));
        return host.call("sendMessage", to);
    }

    @Test
    public void textAndImageToOneselfArriveAtTheAdvancedListenerWithTheImageDownloaded() throws Exception {
        Host host = Host.login("alice$");
        // alice sends to herself, so every message also lands in this growing list.
        List<JSONObject> events = host.calls("setAdvancedMsgListener", "{}");
        JSONObject sent = send(host, "createTextMessage", "{text:'hi'}", "{receiver:'alice$'}");
        assertEquals("onSuccess", sent.getString("eventType"));
        // status 1 goes with onSuccess. The revoke test reads status 4 on a revoked message.
        assertEquals(1, sent.getJSONObject("message").getIntValue("status"));
        assertEquals("hi", events.get(0).getJSONObject("message").getJSONObject("elem").getString("text"));
        File png = png(host);
        assertTrue(host.call("createImageMessage", "{img:'" + png + "'}").getBoolean("status"));
        // An image send delivers onProgress before its final result, so calls keeps every delivery
        // instead of only the last.
        List<JSONObject> progress = host.calls("sendMessage", "{receiver:'alice$'}");
        assertEquals("onProgress", progress.get(0).getString("eventType"));
        JSONObject image = events.get(events.size() - 1).getJSONObject("message");
        assertEquals(3, image.getIntValue("elemType"));
        JSONArray images = image.getJSONObject("elem").getJSONArray("imageList");
        // One sent image comes back as three entries. The first carries the 30 by 20 size, and the
        // third has a path whose download matches the file byte for byte.
        assertEquals(3, images.size());
        assertEquals(30, images.getJSONObject(0).getIntValue("width"));
        assertEquals(20, images.getJSONObject(0).getIntValue("height"));
        assertArrayEquals(Files.readAllBytes(png.toPath()), downloaded(host, images.getJSONObject(2).getString("path")));
    }

    @Test
    public void everyMediaTypeArrivesWithItsFilesDownloaded() throws Exception {
        Host host = Host.login("alice$");
        List<JSONObject> events = host.calls("setAdvancedMsgListener", "{}");
        String self = "{receiver:'alice$'}";
        send(host, "createSoundMessage", "{path:'" + file(host, "a.amr", "sound") + "', duration:3}", self);
        File png = png(host);
        // The video's duration of 4.5 is read back as 4, and its snapshot keeps the PNG's height
        // and bytes.
        send(host, "createVideoMessage", "{videoFilePath:'" + file(host, "v.mp4", "video") + "', type:'mp4', duration:4.5, snapshotPath:'" + png + "'}", self);
        send(host, "createFileMessage", "{filePath:'" + file(host, "r.pdf", "report") + "', fileName:'x/report.pdf'}", self);
        send(host, "createLocationMessage", "{desc:'here', longitude:1.5, latitude:2.5}", self);
        send(host, "createFaceMessage", "{index:7, dataMsg:'smile'}", self);
        send(host, "createCustomMessage", "{customMsg:'{\"a\":1}'}", self);
        JSONObject sound = events.get(0).getJSONObject("message").getJSONObject("elem");
        assertArrayEquals("sound".getBytes(), downloaded(host, sound.getString("path")));
        // The filters read elemType from the event itself. Location and face then take elem
        // straight from the event, while video and file take it from the event's message.
        JSONObject video = events.stream().filter(e -> e.getIntValue("elemType") == 5).findFirst().get().getJSONObject("message").getJSONObject("elem");
        assertEquals(4, video.getIntValue("duration"));
        assertArrayEquals("video".getBytes(), downloaded(host, video.getString("path")));
        assertEquals(20, video.getJSONObject("snapshot").getIntValue("height"));
        assertArrayEquals(Files.readAllBytes(png.toPath()), downloaded(host, video.getJSONObject("snapshot").getString("path")));
        JSONObject file = events.stream().filter(e -> e.getIntValue("elemType") == 6).findFirst().get().getJSONObject("message").getJSONObject("elem");
        // The downloaded name ends in _report.pdf rather than x/report.pdf, and its bytes match
        // the sent file.
        assertTrue(file.getString("path").endsWith("_report.pdf"));
        assertArrayEquals("report".getBytes(), downloaded(host, file.getString("path")));
        JSONObject location = events.stream().filter(e -> e.getIntValue("elemType") == 7).findFirst().get().getJSONObject("elem");
        assertEquals(2.5, location.getDoubleValue("latitude"), 0);
        JSONObject face = events.stream().filter(e -> e.getIntValue("elemType") == 8).findFirst().get().getJSONObject("elem");
        assertEquals("smile", face.getString("data"));
        // The custom message was sent last, so it is the final event, and its JSON text arrives
        // unchanged.
        assertEquals("{\"a\":1}", events.get(events.size() - 1).getJSONObject("message").getJSONObject("elem").getString("customMsg"));
    }

    @Test
    public void theSimpleListenerGetsC2CTextAndCustomUntilRemovedAndEachListenerSetAgainOnceOrTwiceHandsAMessageOnce() throws Exception {
        Host host = Host.login("alice$");
        // The simple listener delivers flat text, customData and sender fields rather than a full
        // message object.
        List<JSONObject> events = host.calls("setSimpleMsgListener", "{}");
        assertTrue(host.call("sendC2CTextMessage", "{text:'hi', userID:'alice$'}").getBoolean("status"));
        host.call("sendC2CCustomMessage", "{customMsg:'data', userID:'alice$'}");
        assertEquals("hi", events.get(0).getString("text"));
        assertEquals(host.id("alice$"), events.get(0).getJSONObject("sender").getString("userID"));
        assertEquals("data", events.get(1).getString("customData"));
        host.call("removeSimpleMsgListener", "{}");
        host.call("sendC2CTextMessage", "{text:'again', userID:'alice$'}");
        // After removeSimpleMsgListener, the third message adds nothing, so two events remain.
        assertEquals(2, events.size());
        // The advanced listener is set and removed, then each listener is set twice. Each most
        // recent callback must still get the next message exactly once.
        host.call("setAdvancedMsgListener", "{}");
        host.call("removeAdvancedMsgListener", "{}");
        host.call("setSimpleMsgListener", "{}");
        List<JSONObject> simple = host.calls("setSimpleMsgListener", "{}");
        host.call("setAdvancedMsgListener", "{}");
        List<JSONObject> advanced = host.calls("setAdvancedMsgListener", "{}");
        host.call("sendC2CTextMessage", "{text:'once', userID:'alice$'}");
        assertEquals(1, simple.size());
        assertEquals(1, advanced.size());
    }

    @Test
    public void c2cHistoryPagesWithLastMsgID() throws Exception {
        Host host = Host.login("bob$");
        host.relogin("alice$");
        for (String text : new String[] {"one", "two", "three"}) {
            send(host, "createTextMessage", "{text:'" + text + "'}", "{receiver:'bob$'}");
        }
        // History comes newest first, so count 2 yields three, then two.
        JSONArray page = host.call("getC2CHistoryMessageList", "{userID:'bob$', count:2}").getJSONArray("messageList");
        assertEquals("three", page.getJSONObject(0).getJSONObject("elem").getString("text"));
        assertEquals("two", page.getJSONObject(1).getJSONObject("elem").getString("text"));
        String last = page.getJSONObject(1).getString("msgID");
        // lastMsgID continues after the given message, so only one remains.
        page = host.call("getC2CHistoryMessageList", "{userID:'bob$', count:2, lastMsgID:'" + last + "'}").getJSONArray("messageList");
        assertEquals(1, page.size());
        assertEquals("one", page.getJSONObject(0).getJSONObject("elem").getString("text"));
        host.relogin("bob$");
        page = host.call("getC2CHistoryMessageList", "{userID:'alice$', count:5}").getJSONArray("messageList");
        assertEquals(3, page.size());
        // From bob's side, the messages are not his own and name alice as userID.
        assertFalse(page.getJSONObject(0).getBoolean("isSelf"));
        assertEquals(host.id("alice$"), page.getJSONObject(0).getString("userID"));
    }

    @Test
    public void revokeMarkAsReadAndDelete() throws Exception {
        Host host = Host.login("bob$");
        host.relogin("alice$");
        String sent = send(host, "createTextMessage", "{text:'oops'}", "{receiver:'bob$'}").getJSONObject("message").getString("msgID");
        send(host, "createTextMessage", "{text:'read me'}", "{receiver:'bob$'}");
        List<JSONObject> events = host.calls("setAdvancedMsgListener", "{}");
        // Revoking delivers the revoked msgID to alice's advanced listener.
        assertTrue(host.call("revokeMessage", "{msgID:'" + sent + "', userID:'bob$'}").getBoolean("status"));
        assertEquals(sent, events.get(0).getString("msgID"));
        host.relogin("bob$");
        JSONArray history = host.call("getC2CHistoryMessageList", "{userID:'alice$', count:5}").getJSONArray("messageList");
        // Newest first: index 1 is the revoked oops with status 4, and index 0 is read me, unread
        // until markC2CMessageAsRead.
        assertEquals(4, history.getJSONObject(1).getIntValue("status"));
        assertFalse(history.getJSONObject(0).getBoolean("isRead"));
        assertTrue(host.call("markC2CMessageAsRead", "{userID:'alice$'}").getBoolean("status"));
        history = host.call("getC2CHistoryMessageList", "{userID:'alice$', count:5}").getJSONArray("messageList");
        assertTrue(history.getJSONObject(0).getBoolean("isRead"));
        String first = history.getJSONObject(0).getString("msgID");
        // Deleting from local storage leaves bob one message. alice still sees both, and the
        // newest is marked isPeerRead.
        assertTrue(host.call("deleteMessageFromLocalStorage", "{msgID:'" + first + "', userID:'alice$'}").getBoolean("status"));
        assertEquals(1, host.call("getC2CHistoryMessageList", "{userID:'alice$', count:5}").getJSONArray("messageList").size());
        host.relogin("alice$");
        history = host.call("getC2CHistoryMessageList", "{userID:'bob$', count:5}").getJSONArray("messageList");
        assertEquals(2, history.size());
        assertTrue(history.getJSONObject(0).getBoolean("isPeerRead"));
    }

    @Test
    public void aReadReceiptReachesTheAdvancedListener() throws Exception {
        Host host = Host.login("alice$");
        List<JSONObject> events = host.calls("setAdvancedMsgListener", "{}");
        host.call("sendC2CTextMessage", "{text:'note', userID:'alice$'}");
        // alice reads her own message, so the receipt comes back to her listener naming her.
        host.call("markC2CMessageAsRead", "{userID:'alice$'}");
        JSONObject receipt = events.get(events.size() - 1);
        assertEquals("onRecvC2CReadReceipt", receipt.getString("eventType"));
        assertEquals(host.id("alice$"), receipt.getJSONArray("receiptList").getJSONObject(0).getString("userID"));
    }

    @Test
    public void groupMessagesAndALocalInsertShowInTheGroupHistory() throws Exception {
        Host host = Host.login("bob$");
        host.relogin("alice$");
        host.call("createGroup", "{groupType:'Work', groupID:'g$', groupName:'team'}");
        host.call("inviteUserToGroup", "{groupID:'g$', userIDList:['bob$']}");
        assertTrue(host.call("sendGroupTextMessage", "{text:'hello team', groupID:'g$'}").getBoolean("status"));
        host.call("sendGroupCustomMessage", "{customMsg:'c', groupID:'g$', priority:1}");
        // The text message is created but never sent. The insert below puts it into the group
        // history with bob as sender, making it the newest entry.
        host.call("createTextMessage", "{text:'local note'}");
        assertTrue(host.call("insertGroupMessageToLocalStorage", "{groupID:'g$', sender:'bob$'}").getBoolean("status"));
        JSONArray history = host.call("getGroupHistoryMessageList", "{groupID:'g$', count:10}").getJSONArray("messageList");
        assertEquals("local note", history.getJSONObject(0).getJSONObject("elem").getString("text"));
        assertEquals(host.id("bob$"), history.getJSONObject(0).getString("sender"));
        // Index 1 holds the custom message, so the text sent first sits at index 2.
        assertEquals("hello team", history.getJSONObject(2).getJSONObject("elem").getString("text"));
        assertTrue(host.call("markGroupMessageAsRead", "{groupID:'g$'}").getBoolean("status"));
        host.relogin("bob$");
        history = host.call("getGroupHistoryMessageList", "{groupID:'g$', count:10}").getJSONArray("messageList");
        // For bob, the newest entry is the custom message, so alice's local insert is not in his
        // history.
        assertEquals("c", history.getJSONObject(0).getJSONObject("elem").getString("customMsg"));
    }

    @Test
    public void sendingToAnUnknownUserAndRevokingAnothersMessageAreErrors() throws Exception {
        Host host = Host.login("bob$");
        host.relogin("alice$");
        // nobody$ never logged in, so the send ends in onError.
        assertEquals("onError", send(host, "createTextMessage", "{text:'hi'}", "{receiver:'nobody$'}").getString("eventType"));
        host.call("sendC2CTextMessage", "{text:'mine', userID:'bob$'}");
        host.relogin("bob$");
        String msgID = host.call("getC2CHistoryMessageList", "{userID:'alice$', count:1}").getJSONArray("messageList").getJSONObject(0).getString("msgID");
        // bob may not revoke a message that alice sent.
        assertTrue(host.call("revokeMessage", "{msgID:'" + msgID + "', userID:'alice$'}").getIntValue("code") != 0);
    }

    /**
     * Answers every query with one row holding path in the DATA column, whatever the URI or
     * projection. The static field is set before the provider is registered.
     */
    public static class Gallery extends ContentProvider {
        static String path;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.MediaColumns.DATA});
            cursor.addRow(new Object[] {path});
            return cursor;
        }

        @Override
        public boolean onCreate() {
            // Returning true reports the provider as successfully created.
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    @Test
    public void createImageMessageResolvesAContentUriThroughTheResolver() throws Exception {
        Host host = Host.login("alice$");
        Gallery.path = png(host).getPath();
        Robolectric.setupContentProvider(Gallery.class, "gallery");
        assertTrue(host.call("createImageMessage", "{img:'content://gallery/images/1'}").getBoolean("status"));
        // A file URI that names no existing file gives status false.
        assertFalse(host.call("createImageMessage", "{img:'file:///no/such/file.png'}").getBoolean("status"));
    }
}
